/*
 * Combines the field validators into completeness checks for a user at different stages. Each
 * check uses && and stops at the first failure. The user must not be null, because every combined
 * check starts by calling one of its getters.
 */
package fenbevex.com.flame.util.validator;

import com.google.common.base.Strings;

import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.UserModel;

/**
 * 此类描述：信息验证器，用于检查信息的完整性
 */
public class Validator {

    /**
     * 上传昵称和密码的Activity检测登陆信息的完整性
     */
    public static boolean checkUserComplateBeforeUploadNickNameAndPwdActivity(UserModel user)
    {
        return isOpenIdComplate(user);
    }

    /**
     * 上传用户信息的Activity检测登陆信息的完整性
     */
    public static boolean checkUserComplateBeforeUploadInfoActivity(UserModel user)
    {
        // The openId check comes first. City and province are required only when
        // C.isLoginByPhone() returns false.
        return checkUserComplateBeforeUploadNickNameAndPwdActivity(user)
                && UnameValidator.isUnameComplete(user)
                && SexValidator.isSexComplete(user)
                && PasswordValidator.isComplete(user)
                && (C.isLoginByPhone() || (isCityComplate(user) && isProvinceComplate(user)));
    }

    /**
     * 检查用户信息是否完整
     */
    public static boolean isUserComplate(User user)
    {
        // Unlike the upload checks, this one requires a valid age and ignores city and province.
        return AgeValidator.isAgeComplate(user)
                && UnameValidator.isUnameComplete(user)
                && isOpenIdComplate(user)
                && SexValidator.isSexComplete(user)
                && PasswordValidator.isComplete(user);
    }

    /**
     * 检查用户的openId是否完整
     */
    public static boolean isOpenIdComplate(User user)
    {
        // Any openId of at least one character counts as complete; its content is not checked.
        return (user.getOpenId() != null && user.getOpenId().length() >= 1);
    }

    /**
     * 检查用户的市级代码名字信息是否完整
     */
    public static boolean isCityComplate(User user)
    {
        // Guava's isNullOrEmpty treats null and "" alike, so a whitespace-only name still passes.
        return !Strings.isNullOrEmpty(user.getCity());
    }

    /**
     * 检查用户的省级代码名字信息是否完整
     */
    public static boolean isProvinceComplate(User user)
    {
        return !Strings.isNullOrEmpty(user.getProvince());
    }
}
