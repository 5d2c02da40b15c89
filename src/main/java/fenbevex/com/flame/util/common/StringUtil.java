package fenbevex.com.flame.util.common;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import fenbevex.com.flame.R;

public class StringUtil {

    /**
     * Only null and "" count as empty; blank text is not trimmed here.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isSet(String str) {
        return !isEmpty(str);
    }

    /**
     * null becomes "", so callers can read the length right away.
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * A url without a scheme gets "http://" in front; a url with one is kept.
     */
    public static String preUrl(String url) {
        if (isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static String getStringUnfilled(Context context) {
        return context.getString(R.string.unfilled);
    }

    public static String getCurrencySymbol(Context context) {
        return context.getString(R.string.currency_symbol);
    }

    public static String getPhotoTooSmallString(Context context) {
        return context.getString(R.string.photo_too_small);
    }

    /**
     * The string resource is formatted with args and read as HTML.
     */
    public static Spanned getHtmlText(Context context, int resId, Object... args) {
        return Html.fromHtml(context.getString(resId, args));
    }

    /**
     * Two decimals with a point, no grouping, e.g. 1234.5 gives "1234.50".
     */
    public static String getMoneyFormat(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * Keeps the first length characters and marks the cut with "...". null stays null.
     */
    public static String subString(String str, int length) {
        if (str == null || str.length() <= length) {
            return str;
        }
        return str.substring(0, length) + "...";
    }

    /**
     * Groups a mobile number as 3-4-4, e.g. "13800000000" gives "138 0000 0000".
     */
    public static String splitPhoneNum(String phone) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            if (i >= 3 && (i - 3) % 4 == 0) {
                sb.append(' ');
            }
            sb.append(phone.charAt(i));
        }
        return sb.toString();
    }

    /**
     * The current time in the given pattern.
     */
    public static String getDataTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time shown as "HH:mm" today, "MM-dd HH:mm" this year and
     * "yyyy-MM-dd HH:mm" before. Text that does not parse is returned as it is.
     */
    public static String friendlyTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        return friendlyTime(date);
    }

    /**
     * A time shown as "HH:mm" today, "MM-dd HH:mm" this year and "yyyy-MM-dd HH:mm" before.
     */
    public static String friendlyTime(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern = "yyyy-MM-dd HH:mm";
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
