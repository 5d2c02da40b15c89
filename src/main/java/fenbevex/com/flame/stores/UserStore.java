package fenbevex.com.flame.stores;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.ChatDataAllModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SystemSettingModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.UserProfileModel;
import fenbevex.com.flame.model.UserProfileSettingModel;
import fenbevex.com.flame.model.VerifyPayModel;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.json.UserJsonParseUtil;

/**
 * Holds the signed-in user and what data_all brings with it (profile settings, system settings).
 * It applies the data_all, date-setting and photo responses itself; the login and spend-money
 * responses are handed in by NavUtil and MainActivityAction.
 */
public class UserStore extends BaseStore {
    private final String TAG = "UserStore";

    private UserModel user;
    private UserProfileSettingModel userProfileSettingModel;
    public SystemSettingModel systemSettingModel;
    /**
     * True once a data_all reply has been applied. The socket logs in directly only after that.
     */
    public boolean haveReceivedDataAll = false;
    /**
     * True when the user changed and has not been saved and redrawn yet. MainActivity clears it
     * after doing both.
     */
    public boolean changed = false;
    private boolean ishaveError = false;
    /**
     * Tells MainActivity what the last ChangeEvent was about: GET_CHAT_DATA_ALL,
     * KEY_UPLOAD_PHOTO or ACTION_CHANGE_USER_INFO.
     */
    private String actionKey = "";

    private static UserStore instance;

    protected UserStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    public static UserStore get(Dispatcher dispatcher, AppModel appModel) {
        if (instance == null) {
            instance = new UserStore(dispatcher, null, appModel);
        }
        return instance;
    }

    //---------- getter and setter ----------

    public UserModel getUser() {
        return user;
    }

    /**
     * Takes a plain dao.User (from the local table) as well as a UserModel. A plain User is
     * copied into a new UserModel.
     */
    public void setUser(User user) {
        if (user == null || user instanceof UserModel) {
            this.user = (UserModel) user;
        } else {
            this.user = new UserModel(user);
        }
    }

    public UserProfileSettingModel getUserProfileSettingModel() {
        return userProfileSettingModel;
    }

    public String getActionKey() {
        return actionKey;
    }

    public boolean ishaveError() {
        return ishaveError;
    }

    public void setIshaveError(boolean ishaveError) {
        this.ishaveError = ishaveError;
    }

    public boolean isDateHasSet() {
        return user != null && user.isDateHasSet();
    }

    @Override
    public void clear() {
        user = null;
        userProfileSettingModel = null;
        systemSettingModel = null;
        haveReceivedDataAll = false;
        changed = false;
        ishaveError = false;
        actionKey = "";
    }

    //---------- rules ----------

    /**
     * Keeps the user object of a login or register reply. A failed reply or one without data
     * leaves the current user as it is.
     */
    public void saveServerUerInfo(NetResponseMode mode) {
        if (mode != null && mode.status == 1 && mode.data != null) {
            UserJsonParseUtil userJsonParseUtil = new UserJsonParseUtil(mode.data);
            user = userJsonParseUtil.getUser();
            changed = true;
        }
    }

    /**
     * The spend is accepted only with status 1. The balance the server returns (totalMonney)
     * replaces the local one.
     */
    public boolean onSpendMoneyReturn(NetResponseMode mode) {
        if (mode == null || mode.status != 1) {
            return false;
        }
        VerifyPayModel verifyPayModel = new VerifyPayModel(mode);
        if (verifyPayModel.totalMonney != null) {
            changeUserMoney(verifyPayModel.totalMonney);
        }
        return true;
    }

    public void changeUserMoney(Double totalMonney) {
        if (user != null && totalMonney != null) {
            user.setMoney(totalMonney);
            changed = true;
            actionKey = "ACTION_CHANGE_USER_INFO";
            emitStoreChange();
        }
    }

    /**
     * Removes the photo locally; the caller refreshes its views and tells the server.
     */
    public boolean deletePhoto(int attachId) {
        boolean result = false;
        if (user != null) {
            try {
                result = user.deletePhoto(attachId);
            } catch (JSONException e) {
                LogUtil.e(TAG, "deletePhoto", e);
            }
            if (result) {
                changed = true;
            }
        }
        return result;
    }

    @Override
    protected Store.StoreChangeEvent changeEvent() {
        return new ChangeEvent();
    }

    public class ChangeEvent implements Store.StoreChangeEvent {

    }

    @Override
    public void onEvent(Action a) {
        super.onEvent(a);
        if ("TYPE_RECEIVE_RESPONSE".equals(a.getType())) {
            NetResponseMode mode = (NetResponseMode) a.getData().get("KEY_RESPONSE");
            if (mode != null) {
                receiveResponse(mode);
            }
        }
    }

    private void receiveResponse(NetResponseMode mode) {
        switch (mode.key) {
            case "GET_CHAT_DATA_ALL":
                if (mode.status == 1 && mode.data != null) {
                    ishaveError = false;
                    applyDataAll(mode.data);
                } else {
                    // MainActivity asks for data_all again on its next resume.
                    ishaveError = true;
                }
                break;
            case "KEY_UPLOAD_DATE_SETTING":
                if (mode.status == 1) {
                    // The first-time setting asks for data_all in the reply, which then leads to
                    // the socket login like a plain data_all.
                    if (mode.data != null && mode.data.has("myInfo")) {
                        applyDataAll(mode.data);
                    } else {
                        changed = true;
                        actionKey = "ACTION_CHANGE_USER_INFO";
                        emitStoreChange();
                    }
                }
                break;
            case "KEY_UPLOAD_PHOTO":
                if (mode.status == 1 && mode.data != null && user != null && mode.data.has("id")) {
                    user.addPhoto(mode.data.optInt("id"), mode.data.optString("bigpic"), mode.data.optString("smallpic"));
                    onPhotoChanged();
                }
                break;
            case "KEY_CHANGE_AVATAR":
                if (mode.status == 1 && mode.data != null && user != null && mode.data.has("avatar_big")) {
                    changeAvatar(mode.data);
                    // The avatar is slot 0 of the same photo editor, so it is reported as a photo
                    // upload: the socket gets the new user and the views are redrawn.
                    onPhotoChanged();
                }
                break;
        }
    }

    private void applyDataAll(JSONObject data) {
        ChatDataAllModel chatDataAllModel = new ChatDataAllModel(data);
        if (chatDataAllModel.userProfileSettingModel != null) {
            userProfileSettingModel = chatDataAllModel.userProfileSettingModel;
        }
        if (chatDataAllModel.systemSettingModel != null) {
            systemSettingModel = chatDataAllModel.systemSettingModel;
        }
        if (user != null && chatDataAllModel.userProfileModel != null) {
            user.setUserProfileModel(chatDataAllModel.userProfileModel);
        }
        haveReceivedDataAll = true;
        changed = true;
        actionKey = "GET_CHAT_DATA_ALL";
        emitStoreChange();
    }

    private void changeAvatar(JSONObject data) {
        String avatarBig = data.optString("avatar_big");
        user.setAvatar_big(avatarBig);
        UserProfileModel userProfileModel = user.getUserProfileModel();
        if (userProfileModel != null) {
            userProfileModel.setValue("avatar_big", avatarBig);
            if (data.has("avatar_small")) {
                userProfileModel.setValue("avatar_small", data.optString("avatar_small"));
            }
        }
    }

    private void onPhotoChanged() {
        changed = true;
        actionKey = "KEY_UPLOAD_PHOTO";
        emitStoreChange();
    }
}
