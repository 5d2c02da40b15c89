package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mob SMSSDK: an SMS gateway stand-in. Asking for a code (text or voice) makes a
 * random 4-digit code for the number and writes it to the log (tag SMSSDK), where the user reads
 * it instead of receiving a message. Submitting a code checks it against the last one made for
 * that number; a match uses the code up. Every answer reaches the registered EventHandlers on the
 * main thread: RESULT_COMPLETE, or RESULT_ERROR with a Throwable whose message says why.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    private static final String TAG = "SMSSDK";
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static Handler mainHandler;

    /** Read the code from the SMS that carries it; SMSReceiver calls it. */
    public interface VerifyCodeReadListener {
        void onReadVerifyCode(String verifyCode);
    }

    public static void initSDK(Context context, String appKey, String appSecret) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void getVerificationCode(String country, String phone) {
        sendCode(EVENT_GET_VERIFICATION_CODE, country, phone, "text");
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        sendCode(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone, "voice");
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String made = codes.get(key(country, phone));
        if (made == null) {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("请先获取验证码"));
        } else if (!made.equals(code == null ? null : code.trim())) {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
        } else {
            codes.remove(key(country, phone));
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        }
    }

    private static void sendCode(int event, String country, String phone, String kind) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(key(country, phone), code);
        Log.i(TAG, "SMS gateway stand-in, " + kind + " code for +" + country + " " + phone + ": " + code);
        answer(event, RESULT_COMPLETE, null);
    }

    private static String key(String country, String phone) {
        return country + "|" + phone;
    }

    private static void answer(final int event, final int result, final Object data) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
