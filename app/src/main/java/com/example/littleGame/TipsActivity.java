/*
 * Shows a static health reminder screen from R.layout.health_reminder_layout and has no logic of
 * its own.
 */
package com.example.littleGame;

import android.app.Activity;
import android.os.Bundle;

import com.calsanex.bbhlxj.R;

public class TipsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_reminder_layout);
    }
}
