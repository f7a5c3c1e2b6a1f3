/*
 * Shows a centred two-button prompt with a message. Callers store the message and the yes and no
 * listeners through the setters before show(). onCreate then finds the views, copies messageStr
 * into the tips text, wires the press animations and click handlers, and centres the window.
 * Because the setters only store values, a message set after the dialog has been created is not
 * displayed. Button taps only forward to the stored listeners, which are responsible for
 * dismissing the dialog.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bbhlxj.R;

public class PermissionDialog extends Dialog {

    private String titleStr;
    private String messageStr;
    private String yesStr;
    private String noStr;
    private onNoClickListener noOnClickListener;
    private onYesOnClickListener yesOnClickListener;
    private ImageView yes;
    private ImageView no;
    private TextView message;
    private Animation animation;

    /**
     * The constructor casts the context to Activity, so a non-Activity context throws
     * ClassCastException; getMetrics relies on that Activity's window manager.
     */
    private Activity mContext;
    private Window window = null;

    public interface onNoClickListener {
        void onNoClick();
    }

    public interface onYesOnClickListener {
        void onYesClick();
    }

    public PermissionDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = (Activity) context;
    }

    /**
     * The order matters: initView finds the views that initData and initEvent then use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
        windowDeploy();
    }

    private DisplayMetrics getMetrics() {
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, 80 dp gives 160.5, which truncates to
     * 160 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView() {
        yes = (ImageView) findViewById(R.id.yes);
        no = (ImageView) findViewById(R.id.no);
        message = (TextView) findViewById(R.id.tips);
    }

    private void initData() {
        // A null message leaves the layout's own text in place.
        if (messageStr != null) {
            message.setText(messageStr);
        }
    }

    private void initEvent() {

        // Scales down on press and back up on release; returning false lets the click listeners
        // below still run.
        yes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    yes.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    yes.startAnimation(animation);
                }
                return false;
            }
        });

        no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    no.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    no.startAnimation(animation);
                }
                return false;
            }
        });

        // With no listener set, a tap does nothing and the dialog stays open.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnClickListener != null) {
                    noOnClickListener.onNoClick();
                }
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnClickListener != null) {
                    yesOnClickListener.onYesClick();
                }
            }
        });

    }

    /**
     * Centres the dialog window; this runs last, after the content view is set.
     */
    private void windowDeploy() {
        window = getWindow();
        window.setGravity(Gravity.CENTER); // 设置窗口弹出位置
    }

    /**
     * A null label keeps the previous value, but the listener is replaced even when it is null.
     */
    public void setYesOnClickListener(String str, onYesOnClickListener onYesOnClickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnClickListener = onYesOnClickListener;
    }

    public void setNoOnClickListener(String str, onNoClickListener onNoOnClickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnClickListener = onNoOnClickListener;
    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    /**
     * Needs to be called before the first show, since initData reads the message only during
     * onCreate.
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }
}
