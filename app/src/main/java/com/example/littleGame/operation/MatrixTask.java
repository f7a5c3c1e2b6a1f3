/*
 * Shows the top matrix view inside the activity's R.id.main container when its countdown ends. It
 * does nothing on StartGameActivity, when the activity has been collected, or when that container
 * is missing.
 */
package com.example.littleGame.operation;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.littleGame.StartGameActivity;
import com.example.littleGame.ui.UIHelper;
import com.calsanex.bbhlxj.R;

class MatrixTask extends Task {
    public MatrixTask( Activity context, String taskName, long needTime) {
        super(context, taskName, needTime);
    }

    @Override
    public void onEvent() {
        Activity context = getContext();
        if(context != null && !(context instanceof StartGameActivity)){
            ViewGroup group = (ViewGroup) context.findViewById(R.id.main);
            if (group != null) {
                UIHelper.ShowTopMatrix(context,group);
            }
        }
    }
}
