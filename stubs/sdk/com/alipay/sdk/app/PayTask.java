package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment task: every payment is answered unpaid, with the result
 * string of a payment the user cancelled (resultStatus 6001). Only tests may set paidInTests, and
 * then a payment is answered paid (resultStatus 9000) with the order as its result.
 */
public class PayTask {
    /** Only tests set this. */
    public static boolean paidInTests = false;

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo, boolean isShowPayLoading) {
        if (paidInTests) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
