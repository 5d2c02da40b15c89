/*
 * Keeps one shared helper over the application context for permission checks.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for MobTools' device helper: tells whether the app holds a permission.
 */
public class DeviceHelper {
    private static DeviceHelper instance;
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context);
        }
        return instance;
    }

    public boolean checkPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
