/*
 * Receives WeChat pay callbacks: the launching intent, and any later one, goes to a shared
 * WeixinPayUtil along with this activity as the event handler, and each response is passed back to
 * that util before the screen closes.
 */
package fenbevex.com.flame.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.util.pay.weixin.WeixinPayUtil;

public class WXPayEntryActivity extends BaseUi implements IWXAPIEventHandler{
    WeixinPayUtil weixinPayUtil;

    @Override
    protected String getPageName() {
        return "WXPayEntryActivity";
    }

    @Override
    protected BaseUi getActivityContext() {
        return this;
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.pay_result);
        // The util is stored here so onNewIntent can reuse it.
        weixinPayUtil = BaseApp.getAppModel().getWeixinPayUtil();
        weixinPayUtil.handleIntent(getIntent(), this);
        actionsCreator = BaseApp.getAppModel().getActionsCreator();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent returning the newest callback intent.
        setIntent(intent);
        weixinPayUtil.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
    @Override
    public void onResp(BaseResp resp) {
        // Re-fetching covers a response arriving while the field is still unset.
        if (weixinPayUtil == null){
            weixinPayUtil = BaseApp.getAppModel().getWeixinPayUtil();
        }
        weixinPayUtil.onResp(resp);
        // The activity closes after each response is passed on.
        finish();
    }
}
