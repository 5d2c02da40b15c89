package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's user-info request: for a signed-in token it answers the listener,
 * on the main thread, with the local identity's profile (ret, nickname, gender, province, city),
 * read from the system properties "flame.qq.nickname", "flame.qq.gender", "flame.qq.province" and
 * "flame.qq.city" (defaults: QQ用户, 男, 广东, 深圳). Without a valid session it answers onError.
 */
public class UserInfo {
    private final QQToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, "not signed in", ""));
                }
            });
            return;
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("nickname", System.getProperty("flame.qq.nickname", "QQ用户"));
            answer.put("gender", System.getProperty("flame.qq.gender", "男"));
            answer.put("province", System.getProperty("flame.qq.province", "广东"));
            answer.put("city", System.getProperty("flame.qq.city", "深圳"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }
}
