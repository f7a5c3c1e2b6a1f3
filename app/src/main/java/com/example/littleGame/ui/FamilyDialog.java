/*
 * Dialog showing a row of games taken from DataManager.getRandomNavigateList, each launching its
 * game through GameManager when tapped, plus yes and no image buttons that forward clicks to
 * listeners set by the caller. onCreate builds it in a fixed order: layout and game row, an empty
 * data step, button events, and then centring the window. The context is held weakly and must be
 * an Activity, because getMetrics casts it to read the screen size.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.littleGame.game.GameManager;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.view.Item;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class FamilyDialog extends Dialog {

    /**
     * Weak, so the dialog does not keep the activity alive; every use calls get() afresh.
     */
    private WeakReference<Context> mContextReference;

    private ImageView no;
    private ImageView yes;
    private TextView message;

    /**
     * Button labels, kept by the listener setters whenever the given name is not null.
     */
    private String yesStr, noStr;
    private String titleStr;
    private String messageStr;

    private onNoClickListener noOnClickListener;
    private onYesOnClickListener yesOnClickListener;
    /**
     * Holds the last scale animation started on either button; both touch listeners overwrite it.
     */
    private Animation animation;
    private Window window = null;

    public FamilyDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContextReference = new WeakReference<Context>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_family);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
        windowDeploy();
    }

    /**
     * Reads the default display's size in pixels through the activity's WindowManager; the
     * landscape row width comes from it.
     */
    private DisplayMetrics getMetrics(){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContextReference.get()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 25 dp at density 1.5 is 37.5, and
     * adding 0.5 before the cast gives 38 rather than 37.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    private void initView() {
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        message = findViewById(R.id.message);

        LinearLayout family_container = findViewById(R.id.item_container);
        // Asks DataManager for 5 entries, passing null as the second argument.
        List<Map<String,String>> list = DataManager.getInstance().getRandomNavigateList(5,null);
        ViewGroup.LayoutParams lp = family_container.getLayoutParams();
        DisplayMetrics dm = getMetrics();
        // In portrait the row fills its parent; in landscape its width becomes the screen height
        // in pixels, the shorter side there. In both cases it is 80 dp tall.
        if(mContextReference.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = dip2px(mContextReference.get(),80);
            family_container.setLayoutParams(lp);
        }else{
            lp.width = dm.heightPixels;
            lp.height = dip2px(mContextReference.get(),80);
            family_container.setLayoutParams(lp);
        }

        // Each entry becomes an Item bound to its map. Its click reads the map's "id", registers
        // the map with DataManager, records and runs the game, then closes the dialog.
        for(Map<String,String> map: list){
            Item item = new Item(mContextReference.get());
            item.setNavigateData(map);
            item.setOnClickListener((v)->{
                String game_id = map.get("id");
                DataManager.getInstance().addGameInfo(map);
                GameManager gameManager = new GameManager(mContextReference.get(),game_id);
                gameManager.setGameHistory(game_id);
                gameManager.runGame();
                dismiss();
            });
            // Every item gets the row's width setting and the same weight of 1.
            family_container.addView(item, new LinearLayout.LayoutParams(lp.width,LinearLayout.LayoutParams.WRAP_CONTENT,1));
        }
    }

    private void initData() {
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(yesOnClickListener!=null)
                    yesOnClickListener.onYesClick();
            }
        });
        // Plays scale_down on press and scale_up on release; returning false lets the event
        // continue, so the click listener still fires.
        yes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    v.startAnimation(animation);
                }
                return false;
            }
        });
        no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    v.startAnimation(animation);
                }
                return false;
            }
        });
        // Clicking before a listener is set does nothing, thanks to the null check.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(noOnClickListener!=null)
                    noOnClickListener.onNoClick();
            }
        });
    }

    private void windowDeploy() {
        // Runs after setContentView in onCreate, so the window already holds the dialog's layout.
        window = getWindow();
        window.setGravity(Gravity.CENTER); //设置窗口显示位置
    }


    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown; a
     * null name keeps the earlier label.
     */
    public void setYesOnClickListener(String name, onYesOnClickListener onYesOnClickListener) {
        if (name != null) {
            yesStr = name;
        }
        this.yesOnClickListener = onYesOnClickListener;
    }

    public void setNoOnClickListener(String name, onNoClickListener onNoClickListener) {
        if (name != null) {
            noStr = name;
        }
        this.noOnClickListener = onNoClickListener;
    }

    /**
     * This String overload only stores the text in titleStr and does not call Dialog's own
     * setTitle.
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    /**
     * Callback for the yes button's click; the no button has its own interface below.
     */
    public interface onYesOnClickListener {
        void onYesClick();
    }

    public interface onNoClickListener {
        void onNoClick();
    }
}
