package fenbevex.com.flame.util.common;

import android.content.Context;

import com.bigkoo.alertview.AlertView;

import fenbevex.com.flame.R;

public class DialogUtil {

    public static void showNotComplateDialog(Context context, int msgStringRes) {
        showNotComplateDialog(context, context.getString(msgStringRes));
    }

    /**
     * A tip alert with the message and one OK button that only closes it.
     */
    public static void showNotComplateDialog(Context context, String msg) {
        String title = context.getString(R.string.tip);
        String ok = context.getString(R.string.ok);
        new AlertView(title, msg, ok, new String[]{}, null, context, AlertView.Style.Alert, null)
                .setCancelable(true).show();
    }
}
