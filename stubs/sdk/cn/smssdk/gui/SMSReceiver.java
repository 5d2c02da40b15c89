package cn.smssdk.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.smssdk.SMSSDK;

/**
 * Stand-in for the Mob SMSSDK's SMS receiver: for each received SMS it hands the first 4-digit
 * code in the text to the listener. The stand-in gateway logs its codes instead of sending SMS,
 * so this only fires for a real message.
 */
public class SMSReceiver extends BroadcastReceiver {
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");
    private final SMSSDK.VerifyCodeReadListener listener;

    public SMSReceiver(SMSSDK.VerifyCodeReadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            String body = message == null ? null : message.getMessageBody();
            Matcher m = body == null ? null : CODE.matcher(body);
            if (m != null && m.find()) {
                listener.onReadVerifyCode(m.group());
                return;
            }
        }
    }
}
