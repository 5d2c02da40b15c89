/*
 * Connects the card slide panel in the given activity to a listener that reacts to the panel's
 * card events. When a card vanishes, the user at that index in the card store's list gets a like
 * or dislike over the MainActivity's socket helper. A dislike goes through a dialog instead when
 * the repeat-like system setting is on. The listener also shows the radar through the fragment
 * util, asks for more users when data runs low, and shows a one-time tip per like or dislike
 * button. The constructor binds and registers the panel before fetching the stores and calling
 * cardStore.updateViews().
 */
package fenbevex.com.flame.util;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.FragmentActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.constant.UserConstants;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.views.cardswitch.CardSlidePanel;
import fenbevex.com.flame.views.cardswitch.ICardSwitchListener;

/**
 * Description:卡片交互
 */

public class CardSlideUtil {
    private final String TAG = "CardSlideUtil";
    CardSlidePanel cardSlidePanel;
    BaseUi activity;
    CardStore cardStore;
    UserStore userStore;
    FragmentActions fragmentActions;
    /**
     * onDataEmpty sets this the first time it runs, so later empty callbacks neither log nor show
     * the radar again; nothing in this class clears it.
     */
    boolean isDoDataEmpty = false;
    public CardSlideUtil(BaseUi activity) {
        this.activity = activity;
        // The activity must hold a CardSlidePanel with id image_slide_panel, or the cast or the
        // calls below fail.
        cardSlidePanel = (CardSlidePanel) activity.bindView(R.id.image_slide_panel);
        cardSlidePanel.setCardSwitchListener(new CardSwitchListener());
        cardStore = BaseApp.getAppModel().getCardStore();
        userStore = BaseApp.getAppModel().getUserStore();
        fragmentActions = new FragmentActions();
        cardStore.updateViews();
    }

    public void hideIndicatorAll() {
        cardSlidePanel.hideIndicatorAll();
    }

    public void clickLikeOrDisLikeButton(String clickButton){
        // A null button or "BUTTON_TYPE_NULL" is ignored; any other string is passed straight to
        // the panel.
        if(clickButton!=null&&!"BUTTON_TYPE_NULL".equals(clickButton))
            cardSlidePanel.clickLikeOrDisLikeButton(clickButton);
    }

    /**
     * 卡片交互监听
     */
    class CardSwitchListener implements ICardSwitchListener {
        @Override
        public void onShow(int index) {
            // The radar check runs on every show, before and whatever the data check finds; index
            // is read as a position in the card store's list.
            showRadarOrNot();
            if (cardSlidePanel.isDataListNotEmpty()) {
                LogUtil.d(TAG, "CardSwitchListener", "正在显示-" + cardStore.getDataList().get(index).getUname());
            }
        }
        @Override
        public void onCardVanish(int index, int type) {
            if (cardSlidePanel.isDataListNotEmpty()) {
                UserModel userModel = cardStore.getDataList().get(index);
                LogUtil.d(TAG, "CardSwitchListener", "正在消失-" + userModel.getUname());
                SocketHelpUtil socketHelpUtil;
                try {
                    // When the activity is not a MainActivity the cast throws and the method
                    // returns without sending anything.
                    socketHelpUtil = ((MainActivity) activity).socketHelpUtil;
                } catch (Exception e) {
                    return;
                }
                long myUid = getMyUid();//用户uid
                if (myUid != UserConstants.NULL_UID&&userModel.isOnline()) {
                    switch (type) {
                        case 0://讨厌
                            LogUtil.d(TAG, "CardSwitchListener", "不喜欢" + userModel.getUname());
                            // With repeat-like enabled, the dislike is handed to the notify dialog
                            // with the socket helper and own uid, and no emit happens here.
                            if(userStore!=null&&userStore.systemSettingModel!=null&&userStore.systemSettingModel.isRepeateLike()){
                                getMainActivity().dialogUtil.showDateNotifyViewForRepeateLike(userModel,socketHelpUtil,myUid);
                            }else{
                                socketHelpUtil.emitLike(myUid, userModel.getUid(), false,false);
                            }
                            break;
                        case 1://喜欢
                            LogUtil.d(TAG, "CardSwitchListener", "喜欢" + userModel.getUname());
                            onLike(userModel, socketHelpUtil, myUid);
                            break;
                    }
                }
            } else {
                // With no data left, the radar check runs again.
                LogUtil.d(TAG, "CardSwitchListener", "数据没了");
                showRadarOrNot();
            }
        }

        @Override
        public void onClick(int index) {
            // A bad index is only logged, and the profile switch is skipped.
            try {
                LogUtil.d(TAG, "点击了" + cardStore.getDataList().get(index).getUname());
                FragmentModel fragmentModel = new FragmentModel("FRAGMENT_KEY_PROFILE", null);
                fragmentActions.changeFragment(fragmentModel);
            } catch (Exception e) {
                LogUtil.e(TAG + "::onClick", e);
            }
        }

        @Override
        public void onDataAboutToEmpty(int itemsInData) {
            LogUtil.d(TAG, "数据要空了,还有:" + itemsInData + "个数据");
            try {
                // Asks the server for more users before the list runs out; a failure, such as a
                // non-MainActivity activity, is only logged.
                getSocketHelpUtil().emitSearchUser(getMainActivity());
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }

        @Override
        public void onDataEmpty() {
            if (!isDoDataEmpty) {
                LogUtil.d(TAG, "数据空了");
                isDoDataEmpty = true;
                showRadarOrNot();
            }

        }

        private void showRadarOrNot() {
            getMainActivity().getFragmentUtil().showRadarOrNot();
        }

        @Override
        public void onButtonClick(int type) {
            SessionUtil sessionUtil = BaseApp.getAppModel().getSessionUtil();
            if (type == 0 && !sessionUtil.getIsUnlikeButtonClicked()) {
                sessionUtil.setIsUnlikeButtonClicked();
                getMainActivity().slideTipUtil.show(type);
            } else if (type == 1 && !sessionUtil.getIsLikeButtonClicked()) {
                sessionUtil.setIsLikeButtonClicked();
                getMainActivity().slideTipUtil.show(type);
            }
        }

        private MainActivity getMainActivity() {
            return (MainActivity) activity;
        }

        private SocketHelpUtil getSocketHelpUtil() {
            return getMainActivity().getSocketHelpUtil();
        }

        /**
         * Returns UserConstants.NULL_UID when there is no user or the user's uid is null, which
         * onCardVanish reads as not logged in.
         */
        private long getMyUid() {
            UserModel userModel = userStore.getUser();
            long myUid = UserConstants.NULL_UID;
            if (userModel != null && userModel.getUid() != null) {
                myUid = userModel.getUid();
            }
            return myUid;
        }
    }

    /**
     * 发送喜欢给服务器
     */
    private void onLike(UserModel userModel, SocketHelpUtil socketHelpUtil, long myUid) {
        // A like sends true as the third argument; the direct dislike path sends false. Both send
        // false as the fourth.
        socketHelpUtil.emitLike(myUid, userModel.getUid(), true,false);
    }
}
