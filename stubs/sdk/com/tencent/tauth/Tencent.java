package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Stand-in for the QQ open SDK's entry point: a sign-in stand-in for one local identity. login()
 * signs that identity in without any screen and answers the listener on the main thread with its
 * openid, a fresh access token and expires_in, as the SDK hands them. The openid is the system
 * property "flame.qq.openid" when set, otherwise derived stably from the app id and the device's
 * ANDROID_ID. logout() ends the session.
 */
public class Tencent {
    static final String EXPIRES_IN_SECONDS = "7776000";

    private final QQToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            String openId = localOpenId(activity);
            String accessToken = new BigInteger(128, new SecureRandom()).toString(16).toUpperCase();
            token.setOpenId(openId);
            token.setAccessToken(accessToken, EXPIRES_IN_SECONDS);
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", accessToken);
            answer.put("expires_in", EXPIRES_IN_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    private String localOpenId(Context context) {
        String openId = System.getProperty("flame.qq.openid");
        if (openId != null && !openId.isEmpty()) {
            return openId;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((token.getAppId() + ":" + device).getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
