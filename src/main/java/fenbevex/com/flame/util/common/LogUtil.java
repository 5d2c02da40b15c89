/*
 * Logging helpers that write to both standard output and android.util.Log under the tag FLAME_LOG.
 * The d, s and p methods emit only when C.DEBUG is true, while the e methods always log. The
 * className and funcName overloads format messages as ::Class#func()::message before delegating to
 * the simpler forms.
 */
package fenbevex.com.flame.util.common;

import android.util.Log;

import fenbevex.com.flame.constant.C;

/**
 * 工具类
 */

public class LogUtil {
    // log打印
    public static void d(String log) {
        if (C.DEBUG) {
            p(log);

            Log.d("FLAME_LOG", log);
        }
    }

    public static void p(String log) {
        if (C.DEBUG) {
            System.out.println(log);
        }
    }

    public static void d(String className, String log) {
        d(className, "", log);
    }

    public static void d(String className, String funcName, String log) {
        // Example: d("Foo", "bar", "x") produces "::Foo#bar()::x".
        String strLog = "::" + className + "#" + funcName + "()::" + log;

        p(strLog);

        d(strLog);
    }

    public static void s(String log) {
        if (C.DEBUG) {
            p(log);

            d(log);
        }
    }

    public static void s(String className, String log) {
        if (C.DEBUG) {
            d(className, log);
        }
    }

    public static void e(String log) {
        p("ERROR:" + log);

        Log.e("FLAME_LOG", log);
    }

    /**
     * Error overloads ignore C.DEBUG, and those taking an exception also print its stack trace.
     */
    public static void e(Exception e) {
        p("Exception:" + e.toString());

        Log.e("FLAME_LOG", e.toString());
        e.printStackTrace();
    }

    public static void e(String className, Exception e) {
        p("Exception:" + e.toString());

        Log.e("FLAME_LOG", className + "::" + e.toString());

        e.printStackTrace();
    }

    public static void e(String className, String funcName, Exception e) {
        // The combined Class::func() string becomes the className prefix of the logged message.
        e(className + "::" + funcName + "()", e);
    }

    public static void e(String className, String log) {
        LogUtil.e(className, "", log);
    }

    public static void e(String className, String funcName, String log) {
        log = "::" + className + "#" + funcName + "()::" + log;

        p("ERROR:" + log);

        Log.e("FLAME_LOG", log);
    }
}
