package com.example.littleGame;

import android.os.Bundle;

import com.example.littleGame.game.GameUtil;

/**
 * Launcher: waits for the login data, then shows the landscape agreement or goes to the game hall.
 */
public class PermissionActivityLand extends PermissionBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window-count limit is set before init, which passes true for landscape.
        GameUtil.initMaxWindowCount(this);
        init(true);
    }
}
