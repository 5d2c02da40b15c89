package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API: sends requests to the (stand-in) WeChat app and reads its
 * answers back from the Intent that starts the app's wxapi activities.
 */
public interface IWXAPI {
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    int getWXAppSupportAPI();
}
