/*
 * Shows a VIP purchase prompt by replacing everything inside the activity's free_dialog_parent
 * container with the eg_guide_pay_dialog layout. When it is built, it asks DataManager for a
 * random recharge index, and that one index picks both the goods image and the price text. The buy
 * button asks the activity to start the purchase. The close button first checks whether the free
 * play time is over; if so, it either clears the mini-game activities or opens the mall, depending
 * on the activity type. Either button then calls close, which empties the container and clears
 * UIHelper.isDialogShowing.
 */
package com.example.littleGame.ui;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.MainGameActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.game.ActivityStack;
import com.example.littleGame.model.DataManager;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 引导购买VIP的弹窗
 */
public class GuigdeBuyVIPDialog implements View.OnClickListener {
    ViewGroup layout;
    WeakReference<BaseActivity> activityWeakReference;
    int targetIndex = 0;
    TextView priceText;
    /**
     * Goods images by recharge index: index 0 shows goods1 and index 1 shows goods2, so
     * randomRechargeIndex has to return a value below this list's size for the get call in the
     * constructor.
     */
    ArrayList<Integer> resouce=new ArrayList<Integer>(){{
        add(R.drawable.goods1);
        add(R.drawable.goods2);
    }};
    public GuigdeBuyVIPDialog(BaseActivity baseActivity){
        activityWeakReference = new WeakReference<>(baseActivity);
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.eg_guide_pay_dialog, null);
        layout = (ViewGroup) baseActivity.findViewById(R.id.free_dialog_parent);
        // Clearing the container first leaves this dialog as its only child.
        layout.removeAllViews();
        layout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        layout.findViewById(R.id.vip_buy_btn).setOnClickListener(this);
        layout.findViewById(R.id.vip_guide_close).setOnClickListener(this);

        setClickAction(layout.findViewById(R.id.vip_buy_btn));
        setClickAction(layout.findViewById(R.id.vip_guide_close));

        ImageView imageView = layout.findViewById(R.id.vip_goods);
        priceText = layout.findViewById(R.id.goods_price_text);
        targetIndex = DataManager.getInstance().randomRechargeIndex();
        String price = DataManager.getInstance().getGoodsPrice(targetIndex);
        imageView.setImageResource(resouce.get(targetIndex));
        priceText.setText(price);
        // A price of "0" hides the price text, but INVISIBLE keeps its space in the layout.
        if(price.equals("0")){
            priceText.setVisibility(View.INVISIBLE);
        }

        // Consuming every touch on the dialog's root stops taps from reaching the views underneath
        // it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    Animation animation = null;
    /**
     * Returning false lets the touch go on to normal click handling, so the press and release
     * scale animations run alongside onClick instead of replacing it.
     */
    public void setClickAction(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if(event.getAction()==MotionEvent.ACTION_UP){
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
                    view.startAnimation(animation);
                }
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){

                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The purchase is requested with a one-based index; for example, targetIndex 0 is passed
        // as 1. Any view other than the buy button is treated as the close button.
        if(v.getId()==R.id.vip_buy_btn){
            //启动购买流程
            activityWeakReference.get().BuyDingyueVip(targetIndex+1);
        }else{
            //判断退出条件，目前是免费时长结束就退出游戏
            BaseActivity baseActivity =  activityWeakReference.get();
            // The dialog only leaves the current screen when the free time is over: mini-game
            // activities are cleared from ActivityStack, and MainGameActivity opens the common
            // mall. Otherwise the dialog just closes.
            if(baseActivity.getGameUtil().isFreeGameTimeOver()){
                if(baseActivity instanceof MiniGameLandscape || baseActivity instanceof MiniGamePortrait){
                    ActivityStack.getInstance().clearAllMinigame();
                }else if(baseActivity instanceof MainGameActivity){
                    baseActivity.openCommonMall();
                }
            }
        }
        // Runs for both buttons, so the dialog is also dismissed right after a purchase is
        // requested.
        close();
    }

    public void close(){
        layout.removeAllViews();
        UIHelper.isDialogShowing = false;
    }
}
