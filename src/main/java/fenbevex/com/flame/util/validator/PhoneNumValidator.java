/*
 * Checks mobile numbers against an 11-digit pattern and shows an error on the input field.
 */
package fenbevex.com.flame.util.validator;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import fenbevex.com.flame.R;

/**
 * 此类描述：手机号验证器
 */
public class PhoneNumValidator {

    public static boolean isValid(String mobiles)
    {
        // 手机号码：1开头，第二位为3、5或8，共11位数字
        String telRegex = "[1][358]\\d{9}";
        // For example, "13812345678" passes, while "14812345678" or any 10-digit number fails.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches(telRegex);
    }

    public static String trim(String s)
    {
        // Removes every whitespace character, not just those at the ends, so "138 1234 5678"
        // becomes "13812345678".
        return s.trim().replaceAll("\\s*", "");
    }

    /**
     * 设置提示消息
     *
     * @param activity
     * @param editText
     */
    public static void setEditTextViewError(Activity activity, EditText editText)
    {
        String result = "";
        // Whitespace is stripped first, so input typed in groups still validates and
        // whitespace-only input counts as empty.
        String phone = PhoneNumValidator.trim(editText.getText().toString());
        if (phone.length() == 0) {
            result = activity.getResources().getString(R.string.input_phone_num);
        } else if (!PhoneNumValidator.isValid(phone)) {

            result = activity.getResources().getString(R.string.invalid_phone_num);
        }
        if (!result.equals("")) {
            editText.setError(result);
        }
    }


}
