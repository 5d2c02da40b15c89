/*
 * Accepts only 1 or 2 as a sex code and toggles a layout that serves as the error indicator.
 */
package fenbevex.com.flame.util.validator;

import android.view.View;
import android.widget.LinearLayout;

import fenbevex.com.flame.dao.User;

/**
 * 此类描述：性别验证器
 */
public class SexValidator {

    public static boolean isValid(Integer sex)
    {

        // Null and every other number, including 0, are invalid.
        return (sex != null && (sex == 2 || sex == 1));
    }

    public static boolean isSexComplete(User user)
    {
        return (user != null && isValid(user.getSex()));
    }

    public static void setSexErrorOrNot(LinearLayout linearLayout, int sex)
    {
        // The int is boxed for isValid, so the null case never arises here.
        if (!isValid(sex)) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

}
