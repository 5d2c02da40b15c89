/*
 * Handles broadcasts from the igexin push SDK, choosing a branch by the integer "action" extra.
 * For payload messages it sends a feedback receipt through PushManager and collects the text in
 * the static payloadData buffer. For online state and tag-setting results it only logs. Other
 * action codes are ignored.
 */
package fenbevex.com.flame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

import fenbevex.com.flame.util.common.LogUtil;

/**
 * 个推的消息接收器
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * 保存收到的透传消息
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Assumes the intent carries extras; the action code is read once for the log line and
        // again for the switch.
        Bundle bundle = intent.getExtras();
        LogUtil.d("PushReceiver", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                // taskid and messageid identify the delivered message and are passed back in the
                // feedback call below, whose outcome is only printed.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                // Bytes are decoded with the platform default charset. Each payload is appended
                // with a trailing newline, so payloadData grows into a newline-separated log
                // across broadcasts; this receiver never clears it.
                if (payload != null) {
                    String data = new String(payload);
                    LogUtil.d("PushReceiver", "receiver payload : " + data);
                    payloadData.append(data);
                    payloadData.append("\n");

                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                break;

            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                LogUtil.d("PushReceiver", "online = " + online);

                break;

            case 10009:

                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                // Fallback message for any code not matched below.
                String text = "设置标签失败, 未知异常";

                // code must be a numeric string; Integer.valueOf throws for null or non-digits,
                // which ends onReceive with that exception.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                // The tag result is only logged and is not reported anywhere else.
                LogUtil.d("PushReceiver", "settag result sn = " + sn + ", code = " + code);
                LogUtil.d("PushReceiver", "settag result sn = " + text);
                break;

            default:
                break;
        }
    }
}
