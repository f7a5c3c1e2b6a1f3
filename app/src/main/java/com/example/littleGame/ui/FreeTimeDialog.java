/*
 * On-screen overlay, not an Android Dialog, placed inside the activity's free_dialog_parent
 * container, with a sound played through MediaPlayer. The constructor replaces any earlier
 * overlay, adds the new one at full size, shows free_tips, hides lock and plays the sound. Clicks
 * switch between the tips and the lock. free_btn closes the overlay and opens the activity's
 * common mall half a second later. close removes the overlay and releases the player.
 */
package com.example.littleGame.ui;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.littleGame.BaseActivity;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;

public class FreeTimeDialog implements View.OnClickListener {
    /**
     * Weak, so the overlay does not keep the activity alive; the delayed mall call reads it again.
     */
    WeakReference<BaseActivity> activityWeakReference;
    ViewGroup layout;
    MediaPlayer mp;
    View lock;
    View tipsLayer;
    public FreeTimeDialog(BaseActivity activity){
        activityWeakReference = new WeakReference<>(activity);
        @SuppressLint("InflateParams") View view
                = LayoutInflater.from(activity).inflate(R.layout.free_time_layout,null);
        // Each overlay creates its own player, which close releases.
        mp = MediaPlayer.create(activityWeakReference.get(),R.raw.jiesuo);
        layout = (ViewGroup) activity.findViewById(R.id.free_dialog_parent);
        // Clears any earlier overlay so only one is shown at a time; an earlier free-time overlay
        // (its view tagged with its dialog) is closed, so its player is released.
        if (layout.getChildCount() > 0 && layout.getChildAt(0).getTag() instanceof FreeTimeDialog) {
            ((FreeTimeDialog) layout.getChildAt(0).getTag()).close();
        }
        layout.removeAllViews();
        // The tag lets a later overlay find this one and call close on it.
        view.setTag(this);
        layout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Swallow touches so they don't reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.lock = activity.findViewById(R.id.lock);
        this.tipsLayer = activity.findViewById(R.id.free_tips);
        lock.setVisibility(View.INVISIBLE);
        // lock and free_tips are looked up through the activity, so they must be in its view tree
        // once the overlay is added.
        tipsLayer.setVisibility(View.VISIBLE);

        lock.setOnClickListener(this);
        view.findViewById(R.id.free_btn).setOnClickListener(this);
        view.findViewById(R.id.close_tips).setOnClickListener(this);
        playAudio();
    }

    void playAudio(){
        mp.start();
    }

    @Override
    public void onClick(View v) {
        // Tapping lock replays the sound and brings the tips back; close_tips does the reverse.
        if(v.getId() == R.id.lock){
            playAudio();
            lock.setVisibility(View.INVISIBLE);
            tipsLayer.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.free_btn){
            // Closing first stops the sound and removes the overlay; the mall opens 500 ms later.
            close();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activityWeakReference.get().openCommonMall();
                }
            },500);
        }else if(v.getId() == R.id.close_tips){
            tipsLayer.setVisibility(View.INVISIBLE);
            lock.setVisibility(View.VISIBLE);
        }
    }
    public void close(){
        // Removes every view in the container, not only this overlay's own view.
        layout.removeAllViews();
        if(mp!= null){
            mp.stop();
            mp.release();
        }
    }
}
