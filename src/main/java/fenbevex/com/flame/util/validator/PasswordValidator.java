/*
 * Validates passwords as 6 to 15 characters, checks that a confirmation matches, and writes error
 * messages from string resources onto EditText fields.
 */
package fenbevex.com.flame.util.validator;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import fenbevex.com.flame.R;
import fenbevex.com.flame.dao.User;

/**
 * 此类描述：密码验证器
 */
public class PasswordValidator {

    /**
     * Both strings are checked by isValid before equals runs, so a null or empty pwd is rejected
     * before isEquals could dereference it.
     */
    public static boolean isValid(String pwd, String confirmPwd)
    {
        return isValid(pwd) && isValid(confirmPwd) && isEquals(pwd, confirmPwd);
    }

    public static boolean isEquals(String pwd, String confirmPwd)
    {
        return pwd.equals(confirmPwd);
    }

    public static boolean isValid(String pwd)
    {
        // The bounds are inclusive: 6 and 15 characters pass, 5 and 16 fail. isEmpty runs first,
        // so null never reaches length().
        return ((!PasswordValidator.isEmpty(pwd) && !(PasswordValidator.isTooShort(pwd)) && !(PasswordValidator.isTooLong(pwd))));

    }

    public static boolean isTooLong(String pwd)
    {
        return (pwd.length() > 15);
    }

    public static boolean isTooShort(String pwd)
    {
        return (pwd.length() < 6);
    }

    public static boolean isEmpty(String pwd)
    {
        return (TextUtils.isEmpty(pwd));
    }

    public static boolean isComplete(User user)
    {
        return (user != null && isValid(user.getPassword()));
    }

    public static String getValidString(Activity activity)
    {
        String template = activity.getResources().getString(R.string.invalid_password);
        // Fills the resource template with the same 6 and 15 used by isTooShort and isTooLong, so
        // these values must change together.
        return String.format(template, 6, 15);
    }

    public static void setEditTextViewError(Activity activity, EditText editText)
    {
        String result = "";
        String pwd = editText.getText().toString();
        // Empty input gets the empty-password message before the length message. A valid password
        // sets nothing, so an error already on the field stays.
        if (isEmpty(pwd)) {
            result = activity.getResources().getString(R.string.empty_password);
        } else if (PasswordValidator.isTooLong(pwd) || PasswordValidator.isTooShort(pwd)) {
            result = PasswordValidator.getValidString(activity);
        }


        if (!result.equals("")) {
            editText.setError(result);
        }
    }


    public static void setPwdConfirmError(Activity activity, EditText passwordEt, EditText confirmEt)
    {
        String result = "";
        String pwd = passwordEt.getText().toString();
        String confirmPwd = confirmEt.getText().toString();

        // Only equality is checked here; the length rules are reported by setEditTextViewError on
        // the first field.
        if (!PasswordValidator.isEquals(pwd, confirmPwd)) {
            result = activity.getResources().getString(R.string.password_not_equals);
        }

        if (!result.equals("")) {
            confirmEt.setError(result);
        }
    }
}
