/*
 * Full-screen prompt that animates three images and sends the user to the app market page for
 * gotoPackgeName. The jump happens when the install button is pressed or after 3 seconds.
 * jumpToMarket opens the market once, then finishes the screen and removes its task.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.example.littleGame.utils.UUtils;
import com.calsanex.bbhlxj.R;

public class DownloadTipsActivity extends Activity {

    /**
     * Package name handed to UUtils.goToMarketSimple; it is public static, so other code can
     * change it before this screen starts.
     */
    public static String gotoPackgeName = "com.calsanex.txmxhz";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsxz);
        ((ImageView)findViewById(R.id.tsxz_tu)).setScaleType(ImageView.ScaleType.FIT_XY);
        // One animation object is attached to all three views, so they move in step, and a single
        // start runs it for all of them.
        TranslateAnimation dd = (TranslateAnimation)AnimationUtils.loadAnimation(this,R.anim.anim_dd);
        findViewById(R.id.tuzidu).setAnimation(dd);
        findViewById(R.id.tuzitou).setAnimation(dd);
        findViewById(R.id.tuzishou).setAnimation(dd);
        dd.start();
        findViewById(R.id.installbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMarket();
            }
        });
        // Whichever comes first, the button or the 3 s timer, jumps; the other finds the screen finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMarket();
            }
        },3000);
    }
    void  jumpToMarket(){
        // Returns early once the screen is finishing, so only the first caller opens the market.
        if (isFinishing()) return;
        UUtils.goToMarketSimple(this,gotoPackgeName);
        finishAndRemoveTask();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, as is home whenever it is delivered, so these keys do not close
        // the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

}
