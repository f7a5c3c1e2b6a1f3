/*
 * Shows a modal confirm-or-cancel box and reports the choice to a listener.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.AlertDialog;

/** A message box with a confirm and a cancel button. */
public class ShowDialog {
    public interface OnBottomClickListener {
        void positive();
        void negative();
    }

    public void show(Activity activity, String message, OnBottomClickListener listener) {
        // Because the box is not cancelable, back or an outside tap cannot close it, so the answer
        // comes from one of its two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (d, w) -> listener.positive())
                .setNegativeButton("取消", (d, w) -> listener.negative())
                .show();
    }
}
