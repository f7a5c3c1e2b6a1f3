/*
 * Runs ZipUtils.unZipByStream off the main thread and hands the outcome to the bridge handler in
 * onPostExecute.
 */
package com.example.littleGame.utils;

import android.os.AsyncTask;

import java.io.FileInputStream;

import wendu.dsbridge.CompletionHandler;

/** Unpacks a zip file in the background: execute(zipPath, destDir); complete(null) on success, else complete(error text). */
public class Unzip extends AsyncTask<String, Integer, String> {
    private final CompletionHandler<String> handler;

    public Unzip(CompletionHandler<String> handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Any exception, a missing zip file included, becomes its toString text instead of
            // being thrown, so the handler is answered on both success and failure.
            ZipUtils.unZipByStream(new FileInputStream(params[0]), params[1]);
            return null;
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        handler.complete(result);
    }
}
