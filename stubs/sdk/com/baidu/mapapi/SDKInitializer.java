package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer: the stand-in map and searches need no set-up, so
 * initialize does nothing.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
