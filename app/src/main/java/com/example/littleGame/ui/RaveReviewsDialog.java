/*
 * Shows a rating prompt as a full-size overlay view added to the activity's R.id.main layout,
 * rather than as a Dialog. The constructor does all the work: it inflates the view, makes it
 * swallow every touch so the content underneath cannot be tapped, attaches it, and wires two
 * buttons. The go_rave button opens this app's store page, records that a rating was requested,
 * and removes the overlay. The no_rave button only removes it.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.littleGame.model.PersistenceData;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;

public class RaveReviewsDialog {

    WeakReference<Activity> activityWeakReference;
    ViewGroup layout = null;
    View curView;

    public RaveReviewsDialog(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        curView = LayoutInflater.from(activity).inflate(R.layout.rave_reviews, null);
        curView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops taps from reaching views beneath the overlay.
                return true;
            }
        });
        layout = (ViewGroup) activity.findViewById(R.id.main);
        layout.removeView(curView);

        layout.addView(curView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        curView.findViewById(R.id.go_rave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + activityWeakReference.get().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityWeakReference.get().startActivity(intent);
                    PersistenceData.getInstance().saveRaveReviewsStatus();
                } catch (Exception e) {
                    Log.d("DIALOG", "onClick: 3");
                }
                close();
            }
        });

        curView.findViewById(R.id.no_rave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Detaches the overlay from the same layout it was added to.
     */
    void close() {
        layout.removeView(curView);
    }
}
