/*
 * Normalizes a country code and a phone number and joins them as "+code number" for display.
 */
package fenbevex.com.flame.model;

import fenbevex.com.flame.util.common.StringUtil;

public class PhoneNumModel {


    public PhoneNumModel() {
    }


    public PhoneNumModel(String code, String phone) {
        setCode(code);
        setPhone(phone);

    }

    String phone;
    String code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // Strips whitespace inside the number as well as at its ends, so "138 0013 8000" becomes
        // "13800138000"; a null argument throws.
        this.phone = phone.trim().replaceAll("\\s*", "");
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        // Drops one leading plus before trimming, so " +86" keeps its plus while "+86" and "86"
        // both store "86".
        this.code = code.startsWith("+") ? code.substring(1) : code;
        this.code = this.code.trim();

    }

    public String getFormatedPhone() {
        return code != null && phone != null ? "+" + code + " " + StringUtil.splitPhoneNum(phone) : "";
    }
}
