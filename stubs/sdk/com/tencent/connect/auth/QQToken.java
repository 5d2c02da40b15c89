package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's session token: app id, openid, access token and when it expires.
 */
public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn is in seconds from now, as the sign-in answer gives it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = accessToken == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}
