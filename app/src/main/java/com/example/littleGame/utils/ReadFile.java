/*
 * Reads a text file on a background thread and hands its content to a bridge completion handler on
 * the main thread. Paths starting with /data are read from the file system as UTF-8, and any other
 * path is read from the app's assets.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import wendu.dsbridge.CompletionHandler;

class ReadFile extends AsyncTask<String, Integer, String> {
    CompletionHandler<String> mhandler;
    /**
     * Weak, so a pending read does not hold the context; asset reads need it to still be alive.
     */
    WeakReference<Context> contextWeakReference;

    public ReadFile(CompletionHandler<String> handler, Context context) {
       this.mhandler = handler;
       this.contextWeakReference = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is used, so execute must be given at least one path.
        String cocosPath = params[0];
        if (cocosPath.startsWith("/data")){
            return FileInner.ReadFile(cocosPath, "utf-8");
        }
        else {
            return FileInner.readAssetFile(contextWeakReference.get(), cocosPath);
        }

    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread and passes on whatever FileInner returned.
        mhandler.complete(result);
    }

}
