package com.example.littleGame;

import android.app.Application;

import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.HttpUtils;

/**
 * Process start: gives PersistenceData its context and starts the Android login that every
 * HttpUtils.registerLoginCallback waits for.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the login call, so PersistenceData has its context from its first use on.
        PersistenceData.getInstance().setContext(this);
        HttpUtils.androidLogin(null);
    }
}
