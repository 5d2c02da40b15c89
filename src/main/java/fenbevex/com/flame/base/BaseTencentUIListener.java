/*
 * Adapts the QQ SDK listener to three hooks: doComplete for non-empty JSON results, doError for
 * failures and null responses, and doCancel for cancellation. While mIsCaneled is true, all three
 * SDK callbacks return without doing anything.
 */
package fenbevex.com.flame.base;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import fenbevex.com.flame.util.common.LogUtil;

/**
 * 根据QQ登录返回三种状态不同，进行错误的处理
 */
public abstract class BaseTencentUIListener implements IUiListener{
    /**
     * 在调用Andoid QQ登录SDK成功后的回调，解析拉取json用户信息
     * 需要实现的方法
     */
    public abstract void doComplete(JSONObject values);

    public void doError(UiError e) {
        LogUtil.e("BaseTencentUIListener::doError", e.toString() + ":errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail);
    }

    public void doCancel(){}

    private boolean mIsCaneled;
    @Override
    public void onComplete(Object response) {
        if (mIsCaneled) {
            return;
        }
        if (response == null) {

            // A null response is reported as a UiError with code 0, so subclasses handle it like
            // any other failure.
            UiError ui = new UiError(0, "返回数据为空" , "");
            LogUtil.e("BaseTencentUIListener", "response为空");
            doError(ui);

        } else {
            JSONObject userInfoJson = (JSONObject) response;

            // An empty JSON object is only logged; neither doComplete nor doError is called.
            if (userInfoJson != null && userInfoJson.length() == 0) {
                LogUtil.e("BaseTencentUIListener", "返回数据为空");
            } else {
                doComplete(userInfoJson);
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (mIsCaneled) {
            return;
        }
        LogUtil.e("BaseTencentUIListener", "onFailed");
        doError(uiError);
    }

    @Override
    public void onCancel() {
        if (mIsCaneled) {
            return;
        }
        doCancel();
    }
}
