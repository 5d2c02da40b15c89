package fenbevex.com.flame.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.error.CrashHandler;

/**
 * Started with the app: logs the crash reports CrashHandler wrote in earlier runs, deletes them
 * and stops.
 */
public class ExceptionService extends Service {
    private static final String TAG = "ExceptionService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File[] files = CrashHandler.getCrashDir(this).listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    DataInputStream in = new DataInputStream(new FileInputStream(file));
                    byte[] data = new byte[(int) file.length()];
                    in.readFully(data);
                    in.close();
                    LogUtil.e(TAG, "onStartCommand", new String(data, "UTF-8"));
                } catch (Exception e) {
                    LogUtil.e(TAG, "onStartCommand", e);
                }
                file.delete();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
