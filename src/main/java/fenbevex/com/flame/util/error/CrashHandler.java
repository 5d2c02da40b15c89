/*
 * Installs itself as the process-wide default uncaught exception handler and remembers the
 * previous one. On a crash it builds a report of time, thread name, device info and stack trace,
 * logs it, and writes it as UTF-8 to a timestamped file under files/crash. It then passes the
 * exception to the previous handler or, when there is none, kills the process. Nothing is caught
 * until init has run on the instance from getInstance.
 */
package fenbevex.com.flame.util.error;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.PhoneUtil;

/**
 * Writes every uncaught exception, with the device info, to a file in the crash directory and
 * then hands it on to the handler that was there before. ExceptionService reads the files.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    /**
     * The application context is kept, not the caller's, so the handler does not hold on to an
     * activity.
     */
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Read before the replacement below, so the earlier handler can still be called after the
        // report is written.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        String report = time + " " + thread.getName() + PhoneUtil.getDeviceInfoString(context) + "\n" + stack;
        LogUtil.e(TAG, "uncaughtException", report);
        try {
            File dir = getCrashDir(context);
            // The result of mkdirs is not checked. If the directory is missing, the stream below
            // throws and the catch logs it.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + time + ".log"));
            out.write(report.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // A failed write is only logged, so the exception still reaches the previous handler.
            LogUtil.e(TAG, "uncaughtException", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the process is ended here instead of going on after the
            // crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
