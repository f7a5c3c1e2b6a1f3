// Stand-in for the GroMore ad SDK's entry class GMMediationAdSdk. No network is mediated: every load
// answers with a plain "AD" creative, asynchronously on the main looper, as the SDK calls back.
// loadError is the failure switch for tests; the other statics are the stand-in's own plumbing.
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;

public class GMMediationAdSdk {
    /** Off (null) by default; a test sets it to make every ad load report this error. */
    public static AdError loadError;

    /**
     * Ignores context and config, unlike the SDK, which starts up with them.
     */
    public static void initialize(Context context, GMAdConfig config) {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * A coloured "AD" view; with closeText, a corner button that runs close. shown runs once, when
     * the view first reaches the screen.
     */
    public static View creative(Context c, String closeText, View.OnClickListener click,
                                View.OnClickListener close, Runnable shown) {
        FrameLayout box = new FrameLayout(c);
        TextView ad = new TextView(c);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(40, 40, 40, 40);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(0xFFFFC107);
        ad.setOnClickListener(click);
        box.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (closeText != null) {
            TextView x = new TextView(c);
            x.setText(closeText);
            x.setPadding(16, 8, 16, 8);
            x.setOnClickListener(close);
            box.addView(x, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (shown != null) {
            box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                boolean done;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!done) {
                        done = true;
                        shown.run();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return box;
    }

    /** Shows a creative full screen; closed runs when it goes (its "×" or back, when closable). */
    public static Dialog showDialog(Activity a, View.OnClickListener click, boolean closable, Runnable closed) {
        Dialog d = new Dialog(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.setCancelable(closable);
        d.setContentView(creative(a, closable ? "×" : null, click, v -> d.dismiss(), null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        d.setOnDismissListener(x -> closed.run());
        d.show();
        return d;
    }
}
