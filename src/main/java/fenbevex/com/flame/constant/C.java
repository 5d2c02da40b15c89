package fenbevex.com.flame.constant;

import android.content.Context;

import fenbevex.com.flame.R;

/**
 * App-wide flags and settings.
 * Settings read from system properties (defaults in brackets):
 * flame.socket - socket.io server URL ["http://127.0.0.1:8081", this machine];
 * flame.loginByPhone - "false" switches to QQ login [phone login].
 */
public class C {

    /** Set by BaseApp from R.bool.isDebug. */
    public static boolean DEBUG = false;

    /** Set by BaseApp from the UMENG_CHANNEL meta-data. */
    public static String FLAVOR = "";

    /** Tests set this to keep NavUtil from acting on nav changes. */
    public static boolean InTest_DontStartNavUtil = false;

    /** Debug switches of the setup screen: pay 0.01 instead of the amount / credit 6 yuan. */
    public static boolean isPay1Jiao = false;
    public static boolean isMockPay6Yuan = false;

    /** Shown on a card as the date budget when the user has not set one. */
    public static final int NULL_DATE_MONEY_DISPALY = 0;

    /** With too few online results, also search offline users over HTTP. */
    public static boolean alwaysSearchNotOnlineUser = true;

    /** Cards left at or below this number ask for more; the server's config may change it. */
    private static int min_card_data_stack = 3;

    /** Whether offline users may be searched; the server's config sets it. */
    private static boolean isSearchNotOnlineUser = true;

    private static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

    public static boolean isLoginByPhone() {
        return !"false".equals(System.getProperty("flame.loginByPhone"));
    }

    public static boolean isDebug(Context context) {
        return context.getResources().getBoolean(R.bool.isDebug);
    }

    public static int getMin_card_data_stack() {
        return min_card_data_stack;
    }

    public static void setMin_card_data_stack(int min_card_data_stack) {
        C.min_card_data_stack = min_card_data_stack;
    }

    public static boolean isSearchNotOnlineUser() {
        return isSearchNotOnlineUser;
    }

    public static void setIsSearchNotOnlineUser(boolean isSearchNotOnlineUser) {
        C.isSearchNotOnlineUser = isSearchNotOnlineUser;
    }

    public static String getTencentAppId() {
        return TENCENT_APP_ID;
    }

    public static String getSocketServerUrl() {
        return System.getProperty("flame.socket", "http://127.0.0.1:8081");
    }
}
