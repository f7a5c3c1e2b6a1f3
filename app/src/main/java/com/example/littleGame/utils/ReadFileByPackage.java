/*
 * Reads a file through the given GamePackageManager on a background thread and passes the content
 * to a bridge completion handler on the main thread.
 */
package com.example.littleGame.utils;

import android.os.AsyncTask;

import com.example.littleGame.game.GamePackageManager;

import wendu.dsbridge.CompletionHandler;

public class ReadFileByPackage extends AsyncTask<String, Integer, String> {
    CompletionHandler<String> mhandler;
    GamePackageManager gamePackageManager;

    public ReadFileByPackage(CompletionHandler<String> handler, GamePackageManager gamePackageManager) {
        mhandler = handler;
        this.gamePackageManager = gamePackageManager;
    }

    @Override
    protected String doInBackground(String... params) {
        String cocosPath = params[0];
        // The package manager resolves the path; only the first argument is read.
        return this.gamePackageManager.ReadFileByCocosPath(cocosPath);
    }

    @Override
    protected void onPostExecute(String result) {
        // Called on the main thread with the package manager's result.
        mhandler.complete(result);
    }

}
