/*
 * Gathers one action-record event (action key, current user, device id, target uid and extra text)
 * and writes it into request parameter maps. The constructor reads the app context, the current
 * user and the device id once, when the record is created. getPhpParam writes plain keys plus a
 * KEY_RECORD marker, and getPhpParamForCommon writes action_-prefixed keys into a map the caller
 * passes in. Both return the map unchanged when the record is incomplete.
 */
package fenbevex.com.flame.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.util.common.PhoneUtil;
import fenbevex.com.flame.util.common.StringUtil;

public class RecordModel {

    private Context context;
    private UserModel userModel;
    private String machineId;
    private String actionKey;
    private Long toUid;
    private String name;
    private String other;

    private String tag;
    private String funName;


    public RecordModel(String actionKey, String tag, String funName, Long toUid, String name, String other) {
        this.context = BaseApp.instanse;
        this.userModel = BaseApp.getAppModel().getUserStore().getUser();
        this.actionKey = actionKey;
        this.toUid = toUid;
        this.machineId = PhoneUtil.getDeviceId(context);
        this.name = name;
        this.other = other;
        this.tag = tag;
        this.funName = funName;
    }


    /**
     * Requires an action key plus either a user id or a device id; for example, a logged-out user
     * with a device id still passes.
     */
    public boolean isComplate() {
        return !StringUtil.isEmpty(actionKey) && (userModel != null && userModel.getUid() != null || !StringUtil.isEmpty(machineId));
    }

    public Map<String, String> getPhpParam(Map<String, String> params) {

        if (!isComplate()) return params;

        // A new map is created only after the completeness check passes, so an incomplete record
        // given null params returns null.
        if (params == null) params = new HashMap<String, String>();
        params.put("key", "KEY_RECORD");
        params.put("actionKey", actionKey);
        // Each optional value is added only when it is non-null, so a missing value leaves any
        // existing entry under that key untouched.
        if (userModel != null && userModel.getUid() != null)
            params.put("uid", String.valueOf(userModel.getUid()));
        if (toUid != null)
            params.put("toUid", String.valueOf(toUid));
        if (machineId != null)
            params.put("machineId", machineId);
        if (name != null)
            params.put("name", name);
        if (other != null)
            params.put("other", other);

        if (tag != null)
            params.put("tag", tag);

        if (funName != null)
            params.put("funName", funName);
        return params;
    }

    public Map<String, String> getPhpParamForCommon(Map<String, String> params) {


        // Unlike getPhpParam, this never creates a map, so null params come back as null; the
        // action_ prefix keeps these keys distinct from the unprefixed ones the map may already
        // hold.
        if (!isComplate() || params == null) return params;
        params.put("action_actionKey", actionKey);
        if (userModel != null && userModel.getUid() != null)
            params.put("action_uid", String.valueOf(userModel.getUid()));
        if (toUid != null)
            params.put("action_toUid", String.valueOf(toUid));

        if (machineId != null)
            params.put("action_machineId", machineId);

        if (name != null)
            params.put("action_name", name);

        if (other != null)
            params.put("action_other", other);

        if (tag != null)
            params.put("action_tag", tag);

        if (funName != null)
            params.put("action_funName", funName);
        return params;
    }
}
