package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK's factory, and the WeChat app behind it. A payment is answered
 * unpaid (ERR_USER_CANCEL); a share is answered sent (ERR_OK). The answer reaches the app the way
 * the WeChat app hands it: by starting <app package>.wxapi.WXPayEntryActivity (payments) or
 * .wxapi.WXEntryActivity (shares) with the answer in the Intent, which handleIntent reads back and
 * passes to the handler's onResp.
 */
public class WXAPIFactory {
    /** Only tests set this: when true a payment is answered paid (ERR_OK). */
    public static boolean paidInTests = false;

    static final String EXTRA_TYPE = "wx_stand_in_type";
    static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    static final String EXTRA_ERR_STR = "wx_stand_in_err_str";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String activity;
            int type;
            int errCode;
            if (req instanceof PayReq) {
                activity = ".wxapi.WXPayEntryActivity";
                type = ConstantsAPI.COMMAND_PAY_BY_WX;
                errCode = paidInTests ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            } else if (req instanceof SendMessageToWX.Req) {
                activity = ".wxapi.WXEntryActivity";
                type = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
                errCode = BaseResp.ErrCode.ERR_OK;
            } else {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? null : "user cancelled");
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return Build.PAY_SUPPORTED_SDK_INT;
        }
    }
}
