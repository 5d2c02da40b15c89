/*
 * Validates a nickname as 2 to 20 characters and reports errors on its EditText.
 */
package fenbevex.com.flame.util.validator;

import android.app.Activity;
import android.widget.EditText;

import fenbevex.com.flame.R;
import fenbevex.com.flame.dao.User;

/**
 * 此类描述：用户名验证器
 */
public class UnameValidator {

    public static boolean isValid(CharSequence uname)
    {

        // Counts char units with inclusive bounds, so "ab" and a 20-character name pass while "a"
        // fails.
        return (uname != null && uname.length() >= 2 && uname.length() <= 20);
    }

    public static String getValidString(Activity activity)
    {
        String template = activity.getResources().getString(R.string.invalid_nick_name);
        // Uses the same 2 and 20 as isValid, so the two must change together.
        return String.format(template, 2, 20);
    }

    public static boolean isUnameComplete(User user)
    {
        return (user != null && user.getUname() != null && UnameValidator.isValid(user.getUname()));
    }

    public static void setEditTextViewError(Activity activity, EditText nicknameEt)
    {
        String result = "";
        // The empty message takes priority over the length message. A valid name sets no error, so
        // an existing one stays in place.
        if (nicknameEt.getText().length() == 0) {
            result = activity.getResources().getString(R.string.empty_nick_name);
        } else if (!UnameValidator.isValid(nicknameEt.getText())) {

            result = UnameValidator.getValidString(activity);
        }
        if (!result.equals("")) {
            nicknameEt.setError(result);
        }
    }
}
