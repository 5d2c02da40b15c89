/*
 * Reads one string from the application's manifest meta-data, finding the application info through
 * Global.getPackageName; it returns null when the key is absent or any step throws, and logs the
 * failure.
 */
package fenbevex.com.flame.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.open.utils.Global;

public class MetaUtil {
    public static String getMetaDataInApplication(Context context, String sKey) {
        String value = null;

        try {
            PackageManager pm = context.getPackageManager();

            ApplicationInfo info = pm.getApplicationInfo(Global.getPackageName(), PackageManager.GET_META_DATA);

            // metaData is null when the application declares none; the resulting exception is
            // caught and null is returned.
            value = info.metaData.getString(sKey);

            LogUtil.d("MetaUtil", "getMetaDataInApplication", sKey + "=" + value);
        } catch (Exception e) {
            LogUtil.e("MetaUtil", "getMetaDataInApplication", e);
        }

        return value;
    }
}
