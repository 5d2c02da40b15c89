/*
 * Mutable bag of login-stage and profile fields that callers read and write directly; every field
 * is public and starts with a default value.
 */
package fenbevex.com.flame.model;

public class NavModel {
    public String loginStage = "LOGIN_STAGE_CHECK_SESSION";
    public String currentOpenId = "";
    public String uname = "";
    public String gender = "男";
    public String province = "";
    public String city = "";
    public String plan = "";
    public String avatar_big = "";
    public UserModel dbUser = null;
    public boolean fromQQlogin = false;

}
