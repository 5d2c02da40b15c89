package fenbevex.com.flame.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.util.pay.weixin.WeixinSendUtil;

/**
 * Receives WeChat share callbacks and hands each result to the shared send helper, whose listener
 * gives the share reward.
 */
public class WXEntryActivity extends BaseUi implements IWXAPIEventHandler {
    WeixinSendUtil weixinSendUtil;

    @Override
    protected String getPageName() {
        return "WXEntryActivity";
    }

    @Override
    protected BaseUi getActivityContext() {
        return this;
    }

    @Override
    protected void setRootView() {
        weixinSendUtil = BaseApp.getAppModel().getWeixinSendUtil();
        weixinSendUtil.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        weixinSendUtil.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        weixinSendUtil.onResp(resp);
        // Closes the screen once the share result has been passed on.
        finish();
    }
}
