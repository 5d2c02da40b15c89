/*
 * Offers phone calling and SMS sending. Each instance builds one AlertView up front with an extra
 * layout holding a message field; sendSMSDialog records the target number and shows that dialog,
 * and the OK button reads the field and calls sendSMS. The phoneNo field carries the number from
 * sendSMSDialog to the button handler, so sendSMSDialog must run before the dialog is confirmed.
 * callPhone is static and needs no instance.
 */
package fenbevex.com.flame.util.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import fenbevex.com.flame.R;

public class ContactUtil {
    Context context;
    /**
     * 发送短信的弹窗
     */
    private AlertView mAlertViewExt;
    /**
     * 输入短信的输入框
     */
    private EditText etName;
    /**
     * 负责监听键盘输入的管理
     */
    private InputMethodManager imm;

    /**
     * Set by sendSMSDialog and read when OK is tapped; null until then.
     */
    String phoneNo;

    public ContactUtil(final Context context) {
        this.context = context;

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        final String title = StringUtil.getString(context, R.string.send_sms);
        final String cancel = StringUtil.getString(context, R.string.cancel);
        final String ok = StringUtil.getString(context, R.string.ok);
        final String tip = StringUtil.getString(context, R.string.please_enter_the_message_content);
        final String errorMsg = StringUtil.getString(context, R.string.message_content_is_empty);

        mAlertViewExt = new AlertView(title, tip, cancel, null, new String[]{ok}, context, AlertView.Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                // Runs for every button, cancel included, so the keyboard is closed and the margin
                // reset either way.
                closeKeyboard();

                // Only this dialog's OK button sends; an empty message shows a toast and sends
                // nothing.
                if (o == mAlertViewExt && position != AlertView.CANCELPOSITION) {
                    String content = etName.getText().toString();

                    if (content.isEmpty()) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        sendSMS(phoneNo, content);
                    }
                }
            }
        });

        //添加自定义布局
        ViewGroup extView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alertext_form, null);
        // etName is assigned after the AlertView is built, but the click handler reads it only at
        // click time, by when it is set.
        etName = (EditText) extView.findViewById(R.id.etName);

        etName.setHint(R.string.please_enter_the_message_content);
        // Input is capped at 70 characters.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开

                // Lifts the dialog by 120 while the field has focus and the input method reports
                // active, otherwise resets the margin to 0.
                int offset = isOpen && hasFocus ? 120 : 0;

                mAlertViewExt.setMarginBottom(offset);

                System.out.println(isOpen);
            }
        });

        mAlertViewExt.addExtView(extView);
    }

    /**
     * 打电话
     *
     * @param activity
     * @param phoneno
     */
    public static void callPhone(Activity activity, String phoneno) {
        // Without CALL_PHONE granted the method does nothing: no request, no log, no call.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {//判断权限
            // Null, empty or whitespace-only numbers are logged and no call is started.
            if (phoneno != null && !"".equals(phoneno.trim())) {//判断电话号码不能为null
                // ACTION_CALL starts the call directly, which is why the permission check comes
                // first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneno));

                activity.startActivity(intent);

                // 埋点
                StatisticsUtil statisticsUtil = new StatisticsUtil();
                // The recorded event carries the dialed number.
                statisticsUtil.record("callPhone", "CommunicationUtil", "callPhone", null, "打电话", phoneno);
            } else {
                LogUtil.e("CommunicationUtil", "callPhone", "没有电话号码");
            }
        }
    }

    /**
     * 打开发送短信的弹窗
     *
     * @param phoneNo
     */
    public void sendSMSDialog(String phoneNo) {
        // Stores the number for the OK handler before showing the dialog.
        this.phoneNo = phoneNo;

        mAlertViewExt.show();
    }

    /**
     * 发送短信
     *
     * @param phoneno
     * @param text
     */
    public void sendSMS(String phoneno, String text) {
        SmsManager smsManager = SmsManager.getDefault();

        // Sends one text with no sent or delivery callbacks, so the toast below only confirms
        // handing the message to SmsManager, not delivery.
        smsManager.sendTextMessage(phoneno, null, text, null, null);

        String successMsg = StringUtil.getString(context, R.string.send_sms_success);

        Toast.makeText(context, successMsg, Toast.LENGTH_SHORT).show();

        // 埋点
        StatisticsUtil statisticsUtil = new StatisticsUtil();
        // The record holds the number and the full message text joined by a colon.
        statisticsUtil.record("sendSMS", "CommunicationUtil", "sendSMS", null, "发短信", phoneno + ":" + text);
    }

    /**
     * 收起键盘
     */
    private void closeKeyboard() {
        // Uses the message field's window token and drops the margin set by the focus listener.
        imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
        mAlertViewExt.setMarginBottom(0);
    }
}
