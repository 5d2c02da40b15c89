/*
 * Static helpers that read device, SIM and app package details from Android system services and
 * Build fields. They combine these into a device id string and a readable info report. getDeviceId
 * starts with the channel value from application meta-data, then adds the first non-empty
 * identifier among Wi-Fi MAC, IMEI, SIM serial and a UUID held by the app's session store. The
 * TelephonyManager reads depend on the READ_PHONE_STATE permission noted in the class.
 */
package fenbevex.com.flame.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;

/**
 * 手机系统信息
 */
public class PhoneUtil {

    /* 需要加上：
        <uses-permission android:name="android.permission.READ_PHONE_STATE" />
      TelephonyManager Requires Permission
    */

    /**
     * 获取手机硬件id
     * @param context
     * @return
     */
    public static String getIMEI(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the telephony service is unavailable; getSimSerialNumber below handles
        // the service in the same way.
        return tm == null ? null:tm.getDeviceId();
    }

    /**
     * 获取SIM卡序列号
     * @param context
     * @return
     */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null?null:tm.getSimSerialNumber();
    }

    /**
     * 手机硬件 名称
     * @return
     */
    public static String getModel(){
        String s = null;
        try {
            // The read is wrapped so that an exception leaves the result null instead of
            // propagating; getBrand and getVersion follow the same pattern.
            s= android.os.Build.MODEL;
        } catch (Exception e){

        }
        return s;
    }

    /**
     * 品牌
     * @return
     */
    public static String getBrand() {
        String s = null;
        try {
            s = android.os.Build.BRAND;
        } catch (Exception e){

        }
        return s;
    }

    /**
     * 版本
     * @return
     */
    public static String getVersion(){
        String s = null;
        try {
            s = Build.VERSION.RELEASE;
        } catch (Exception e){

        }
        return s;
    }

    /**
     * 获取手机MAC地址
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reads the MAC from the current Wi-Fi connection info; this value feeds the first-choice
        // branch of getDeviceId.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        // From Android 6 every app reads the same placeholder, which names no device.
        return "02:00:00:00:00:00".equals(mac) ? null : mac;
    }
    /**
     * Both version getters use the PackageInfo from getPackageInfo directly, so they rely on the
     * app's own package being found.
     */
    public static String getVersionName(Context context){
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context){
        return getPackageInfo(context).versionCode;
    }

    /**
     * 生成设备id
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Builds "<channel>-<kind>-<value>" from the first non-empty source, in the order MAC,
        // IMEI, SIM serial, session UUID. For example, channel "abc" with no MAC and IMEI "12345"
        // gives "abc-imei-12345". If every source is empty the result is just "abc-", and a null
        // channel is appended as the text "null".
        StringBuilder deviceId = new StringBuilder();
        //渠道标志
        String channel = PhoneUtil.getChannel(context);
        deviceId.append(channel);
        deviceId.append("-");
        try {
            String mac = getMacAddress(context);
            if (!StringUtil.isEmpty(mac)) {
                deviceId.append("mac-");
                deviceId.append(mac);
                return deviceId.toString();
            }

            String imei = getIMEI(context);
            if (!StringUtil.isEmpty(imei)) {
                deviceId.append("imei-");
                deviceId.append(imei);
                return deviceId.toString();
            }

            String sn = getSimSerialNumber(context);
            if (!StringUtil.isEmpty(sn)) {
                deviceId.append("sn-");
                deviceId.append(sn);
                return deviceId.toString();
            }

            String uuid = getUUID();
            if (!StringUtil.isEmpty(uuid)) {
                deviceId.append("id-");
                deviceId.append(uuid);
                return deviceId.toString();
            }
        } catch (Exception e) {
            // When a lookup throws, the builder still holds only "<channel>-". The result becomes
            // "<channel>-id-" plus the session UUID, and the later fallbacks are not tried.
            e.printStackTrace();
            deviceId.append("id-").append(getUUID());
        }
        return deviceId.toString();
    }

    //获取SessionUtil中的UUID
    private static String getUUID(){
        // Looks up the SessionUtil through the app model on each call and yields null when none is
        // set.
        SessionUtil sessionUtil = BaseApp.getAppModel().getSessionUtil();
        return  sessionUtil==null?null:sessionUtil.getUUID();
    }

    /**
     * Requests the app's own package with the GET_CONFIGURATIONS flag; any failure is printed and
     * null is returned.
     */
    private static PackageInfo getPackageInfo(Context context){
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * The channel comes from a fixed application meta-data key and is the prefix of every id from
     * getDeviceId.
     */
    public static String getChannel(Context context){
        return MetaUtil.getMetaDataInApplication(context,"UMENG_CHANNEL");
    }

    /**
     * 获取手机硬件信息
     * @param context
     * @return
     */
    public static String getDeviceInfoString(Context context){
        // Each entry starts with a newline, so the report begins with "\n" and has nine labelled
        // lines. The Build fields here are read directly, without the try/catch used by the
        // getters above.
        StringBuffer sb=new StringBuffer();
        sb.append("\n猎艳版本名：" + PhoneUtil.getVersionName(context));
        sb.append("\n猎艳版本号：" + PhoneUtil.getVersionCode(context));
        sb.append("\n渠道：" + PhoneUtil.getChannel(context));
        sb.append("\n安卓版本：" + PhoneUtil.getVersion());
        sb.append("\n系统定制商：" + Build.BRAND);
        sb.append("\n硬件名称：" + Build.HARDWARE);
        sb.append("\n硬件制造商：" + Build.MANUFACTURER);
        sb.append("\n版本：" + Build.MODEL);
        sb.append("\n手机制造商：" + Build.PRODUCT);
        return sb.toString();
    }
}
