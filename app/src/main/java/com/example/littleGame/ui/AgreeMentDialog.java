/*
 * Modal agreement dialog with links to two protocol pages, a quit option and a two-step accept
 * flow. It cannot be closed by touching outside or by back, so the user leaves only through its
 * buttons. Pressing next stores the agreement through PersistenceData. When SdkManager reports
 * that permissions are needed, it then switches to a second panel whose confirm button asks the
 * hosting PermissionBaseActivity to check and request permissions. Otherwise it closes and asks
 * that activity to jump to the main game and initialise the SDK.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.littleGame.PermissionBaseActivity;
import com.example.littleGame.model.PersistenceData;
import com.calsanex.bbhlxj.R;

import org.cocos2dx.javascript.ProtocolWebViewActivity;
import org.cocos2dx.javascript.service.SdkManager;

public class AgreeMentDialog extends Dialog {
    /**
     * Selects the landscape layout in onCreate; only the two-argument constructor sets it.
     */
    boolean LANDSCAPE = false;

    /**
     * 主要用来给Dialog提供Context上下文对象，以供内部调用
     */
    private Context mContext;

    /**
     * 协议Dialog中的协议说明布局
     */
    private RelativeLayout layout_xieyi;

    /**
     * 协议Dialog中的确认按钮布局
     */
    private RelativeLayout layout_next;

    /**
     * 协议中的隐私协议文本指定
     */
    private TextView text_pri;

    /**
     * 协议中的用户协议文本指定
     */
    private TextView text_user;

    /**
     * 协议中的退出文本指定
     */
    private TextView text_quit;

    /**
     * 协议Dialog中的下一步按钮指定
     */
    private Button next;

    /**
     * 协议Dialog中的同意更新确认按钮指定
     */
    private Button confirm;
    public AgreeMentDialog(Context mContext) {
        super(mContext, R.style.CustomDialog);
        this.mContext = mContext;
    }

    public AgreeMentDialog(Context mContext,boolean h) {
        super(mContext, R.style.CustomDialog);
        this.mContext = mContext;
        LANDSCAPE = h;
    }
    /**
     * A fresh back press is consumed before Dialog's own key handling, which is what would begin
     * back-to-cancel; other keys and auto-repeats go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        }else
        {
            return super.onKeyDown(keyCode,event);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain every view ID that initView looks up.
        if(LANDSCAPE){ //横竖屏控制
            setContentView(R.layout.dialog_agreement_land);
        }else{
            setContentView(R.layout.dialog_agreement);
        }

        setCanceledOnTouchOutside(false);
        initView();
        // Records a time through PersistenceData each time the dialog is created, before the user
        // has chosen anything.
        PersistenceData.getInstance().saveRejectUserAgreementTime();
    }
    /**
     * 初始化协议Dialog中的布局和事件绑定一级特定的跳转功能
     */
    private void initView() {
        layout_xieyi = findViewById(R.id.xieyi_shuoming);
        layout_next = findViewById(R.id.xieyi_next);
        text_pri = findViewById(R.id.text_private);
        text_user = findViewById(R.id.text_user);
        text_quit = findViewById(R.id.text_quit);
        next = findViewById(R.id.confirm_button);
        confirm = findViewById(R.id.confirm2_button);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement status is saved before branching, so the later
                // isConfirmUserAgreement check reads the stored state.
                PersistenceData.getInstance().saveUserAgreementStaus();

                if(SdkManager.getInstance().isNeedGetPermissions()){
                    // Swaps the explanation panel for the confirm panel while keeping the dialog
                    // open; the flow continues in confirm's listener.
                    layout_xieyi.setVisibility(View.INVISIBLE);
                    layout_next.setVisibility(View.VISIBLE);
                }else {
                    AgreeMentDialog.this.dismiss();
                    // The jump happens only when the hosting context is a PermissionBaseActivity;
                    // from any other context the dialog simply closes.
                    if (PersistenceData.getInstance().isConfirmUserAgreement()&&(mContext instanceof Activity)&&(mContext instanceof PermissionBaseActivity))
                    {
                        ((PermissionBaseActivity)mContext).jumpToMainGameAndInitSdk();
                    }
                }
            }
        });

        text_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // ProtocolWebViewActivity gets protocolType 2 here and 1 from text_user; if
                    // starting it throws, the exception is swallowed and the dialog stays open.
                    Intent intent = new Intent(mContext,ProtocolWebViewActivity.class);
                    intent.putExtra("protocolType",2);
                    mContext.startActivity(intent);
                }catch (Exception e){
                }
            }
        });

        text_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Intent intent = new Intent(mContext,ProtocolWebViewActivity.class);
                    intent.putExtra("protocolType",1);
                    mContext.startActivity(intent);
                }catch (Exception e){
                }
            }
        });

        text_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog first, then leaves the quit decision to the activity's
                // checkQuitApp.
                if(mContext instanceof Activity){
                    AgreeMentDialog.this.dismiss();
                    ((PermissionBaseActivity)mContext).checkQuitApp();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog before the permission request, so the dialog is off screen
                // when permissions are asked for.
                AgreeMentDialog.this.dismiss();
                if (PersistenceData.getInstance().isConfirmUserAgreement()&&(mContext instanceof Activity)&&(mContext instanceof PermissionBaseActivity))
                {
                    ((PermissionBaseActivity)mContext).checkAndRequestPermissions();
                }
            }
        });
    }
}
