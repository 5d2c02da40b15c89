/*
 * Checks that an age is between 18 and 99, either as text or as a user's stored number.
 */
package fenbevex.com.flame.util.validator;

import java.util.regex.Pattern;

import fenbevex.com.flame.dao.User;

/**
 * 此类描述：年龄验证器
 */
public class AgeValidator {

    /**
     * matches() must cover the whole input, so "18" to "99" pass while "17", "100" and "5" fail.
     */
    public static final Pattern AGE_PATTERN = Pattern.compile(
            // 范围在18 - 99 之间
            "[2-9]\\d|18|19"
    );

    public static boolean isValidAge(CharSequence age)
    {
        return (age != null && AGE_PATTERN.matcher(age).matches());
    }

    public static boolean isAgeComplate(User user)
    {
        return (user.getAge() != null && user.getAge() <= 99 && user.getAge() >= 18);
    }
}
