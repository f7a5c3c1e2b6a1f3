package com.example.littleGame;

import android.os.Bundle;

/**
 * Launcher: waits for the login data, then shows the landscape agreement or goes to the game hall.
 */
public class PermissionActivityLand extends PermissionBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(true);
    }
}
