package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Getui push SDK: a plain push service that starts (initialize) and accepts
 * message receipts (sendFeedbackMessage), but delivers no pushes of its own.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;
    private boolean initialized;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        initialized = true;
        Log.d(TAG, "push stand-in started for " + context.getPackageName());
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d(TAG, "receipt " + actionId + " for task " + taskId + ", message " + messageId);
        return initialized;
    }
}
