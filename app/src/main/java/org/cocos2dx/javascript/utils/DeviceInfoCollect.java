package org.cocos2dx.javascript.utils;

/**
 * Receives every permission result. Nothing is cached from it: UUtils reads the device info
 * when it builds the login payload.
 */
public class DeviceInfoCollect {
    /**
     * Any request code reaches here; the body reads none of its arguments.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
