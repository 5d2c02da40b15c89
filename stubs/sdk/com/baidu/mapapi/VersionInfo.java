package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's version info: names the stand-in as the API version.
 */
public class VersionInfo {
    public static String getApiVersion() {
        return "stand-in";
    }
}
