/*
 * Sends user statistics through a NetRequestUtil: time-field updates for a user's last login and
 * last pause, and action records built into a RecordModel. Results are the booleans NetRequestUtil
 * returns, except that invalid update arguments give false with no request.
 */
package fenbevex.com.flame.util.common;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.RecordModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.volley.NetRequestUtil;

public class StatisticsUtil {
    NetRequestUtil netRequestUtil;

    /**
     * Lets callers supply the request helper; the no-argument constructor takes it from the app
     * model instead.
     */
    public StatisticsUtil(NetRequestUtil netRequestUtil) {
        this.netRequestUtil = netRequestUtil;
    }

    public StatisticsUtil() {
        this.netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
    }

    /**
     * 用户上次登陆时间更新
     * @param userModel
     * @return
     */
    public boolean updateLastLoginTime(UserModel userModel) {
        return updateTimeField(userModel, "last_login_time");
    }

    /**
     * 上次用户退出应用时间更新
     * @param userModel
     * @return
     */
    public boolean updateLastPauseTime(UserModel userModel) {
        return updateTimeField(userModel, "last_pause_time");
    }

    /**
     * 用户行为记录
     * @return
     */
    public boolean record(String actionKey, String tag, String funName, Long toUid, String name, String other) {
        // All six arguments go into the RecordModel unchecked, and the helper's result is returned
        // as is.
        RecordModel recordModel = new RecordModel(actionKey, tag, funName, toUid, name, other);
        return this.netRequestUtil.record(recordModel);
    }

    /**
     * 以当前时间更新指定字段
     * @param userModel
     * @param fieldName
     * @return
     */
    private boolean updateTimeField(UserModel userModel, String fieldName) {
        //参数检验
        if (userModel == null ||
                userModel.getUid() == null ||
                StringUtil.isEmpty(fieldName)) {
            // A null user, a null uid or an empty field name is rejected before any network call.
            return false;
        }
        return updateTimeField(userModel.getUid(), fieldName);
    }

    /**
     * 以当前时间更新指定字段
     * @param uid
     * @param fieldName
     * @return
     */
    private boolean updateTimeField(Long uid, String fieldName) {
        // Only the uid and field name are passed on; no timestamp is computed in this class.
        return this.netRequestUtil.updateTimeField(uid, fieldName);
    }
}
