/*
 * A singleton holding this build's fixed channel answers and its runtime permission check. Every
 * ad switch is a constant, and only isGromoreAd returns true. The permission helpers compare
 * PERMISSIONS with what has been granted, either to tell whether a request is needed or to request
 * the missing ones.
 */
package org.cocos2dx.javascript.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.model.PersistenceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel switches of this build (GroMore: the ad module it holds) and the permissions asked for
 * after the agreement (request code 100, answered in PermissionBaseActivity).
 */
public class SdkManager {
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * For example, with READ_PHONE_STATE granted and storage not granted, only
     * WRITE_EXTERNAL_STORAGE is requested.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static SdkManager instance;

    /**
     * synchronized, so calls racing on first use still create a single instance.
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) instance = new SdkManager();
        return instance;
    }

    public boolean isVivoAd() { return false; }

    public boolean isATAd() { return false; }

    public boolean isAdScope() { return false; }

    public boolean isOPPOAd() { return false; }

    public boolean isGromoreAd() { return true; }

    public boolean isXiaomiAd() { return false; }

    public boolean needTTMonitorSdk() { return false; }

    public boolean isMomoyuChannel() { return false; }

    public boolean isNeedGetPermissions() {
        // Uses the context held by PersistenceData, which must already be set. The result is true
        // when at least one of the two permissions is missing.
        return !missingPermissions(PersistenceData.getInstance().getContext()).isEmpty();
    }

    /**
     * Asks for the permissions not yet granted; with none missing, runs onGranted at once.
     */
    public void checkAndRequestPermissions(Activity activity, Runnable onGranted) {
        List<String> missing = missingPermissions(activity);
        if (missing.isEmpty()) {
            // onGranted runs synchronously on the caller's thread. When a request is made instead,
            // it is not run here, and carrying on after the user answers is left to the code that
            // receives the result.
            onGranted.run();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS_CODE);
        }
    }

    private static List<String> missingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        for (String perm : PERMISSIONS) {
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) missing.add(perm);
        }
        return missing;
    }
}
