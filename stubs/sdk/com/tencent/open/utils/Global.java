package com.tencent.open.utils;

import android.content.Context;

/**
 * Stand-in for the QQ open SDK's global state: the application context given to
 * Tencent.createInstance, and its package name.
 */
public class Global {
    private static Context context;

    public static void setContext(Context context) {
        Global.context = context == null ? null : context.getApplicationContext();
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
