/*
 * Parses a payment-verification response into three nullable fields. Each field is set only when
 * its key exists, is not JSON null and reads as the expected type; otherwise it stays null.
 * isComplate checks that all three were read, and isRight also requires both flags to be true and
 * the total to be positive.
 */
package fenbevex.com.flame.model;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.LogUtil;

/**
 *
 * 支付类
 */
public class VerifyPayModel {
    public Boolean success;
    public Double totalMonney;
    public Boolean insertMoneyRes;

    public VerifyPayModel(NetResponseMode netResponseMode) {
        // A null response or null data leaves all three fields null, so isRight returns false.
        if (netResponseMode != null && netResponseMode.data != null) {
            JSONObject res = netResponseMode.data;

            if (res.has("success") && !res.isNull("success")) {
                try {
                    success = res.getBoolean("success");
                } catch (JSONException e) {

                }
            }
            if (res.has("totalMonney") && !res.isNull("totalMonney")) {
                try {
                    totalMonney = res.getDouble("totalMonney");
                } catch (JSONException e) {

                }
            }
            if (res.has("insertMoneyRes") && !res.isNull("insertMoneyRes")) {
                try {
                    insertMoneyRes = res.getBoolean("insertMoneyRes");
                } catch (JSONException e) {

                }
            }
        }

    }

    public boolean isComplate() {
        return success != null && insertMoneyRes != null && totalMonney != null;
    }

    public boolean isRight() {
        LogUtil.d("VerifyPayModel", "isRight", "isComplate()=" + isComplate() + " success=" + success + " insertMoneyRes=" + insertMoneyRes + " totalMonney=" + totalMonney);

        // isComplate runs first, so the unboxing that follows never meets null. A total of 0 fails
        // the check.
        return isComplate() && success && insertMoneyRes && totalMonney > 0;
    }
}
