/*
 * Pulls a sign string and a content string out of a reply's data object; isComplate is true only
 * when both are non-empty.
 */
package fenbevex.com.flame.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignModel {
    public String sign;
    public String content;

    public SignModel(NetResponseMode netResponseMode) {
        // A null reply, or a reply whose data was an array, gives a model with both fields null.
        if (netResponseMode != null && netResponseMode.data != null) {
            JSONObject data = netResponseMode.data;

            // A missing or JSON-null key leaves the field null, which isComplate treats as empty.
            if (data.has("sign") && !data.isNull("sign")) {
                try {
                    sign = data.getString("sign");
                } catch (JSONException e) {
                }
            }

            if (data.has("content") && !data.isNull("content")) {
                try {

                    content = data.getString("content");
                } catch (JSONException e) {

                }
            }
        }
    }


    public boolean isComplate() {
        return !TextUtils.isEmpty(content) && !TextUtils.isEmpty(sign);
    }

}
