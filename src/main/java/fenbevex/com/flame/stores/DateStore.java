package fenbevex.com.flame.stores;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.ChatDataAllModel;
import fenbevex.com.flame.model.DateDataModel;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SocketMsgModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.util.json.DateModelJsonParseUtil;

/**
 * Holds the user's dates (begun, still being agreed on, and the users who like them), the date
 * shown in the date screen (current) with its edited copy (new), and the unread counts.
 * The unread total is the unread messages of all dates plus the likes not yet answered.
 * Two dates are the same date when they have the same partner (matchUser), or else the same id.
 */
public class DateStore extends BaseStore {
    private static final String ACTION_TYPE_DATE_MODEL_CHANGED = "ACTION_TYPE_DATE_MODEL_CHANGED";

    /**
     * Key under which the socket sends a date from the partner (the terms they proposed or
     * changed).
     */
    private static final String SOCKET_KEY_DATE_MSG = "SOCKET_KEY_DATE_MSG";

    private DateDataModel dateDataModel = new DateDataModel();
    private DateModel currentDate;
    private DateModel newDate;
    /**
     * Unread messages the current date had when it was shown. The date screen opens the chat when
     * this is above 0.
     */
    public int currentUnreadMessages = 0;
    private int totalUnreadMessages = 0;
    private String actionType;
    /**
     * Dates to show once the current one is closed (clearCurrentAndHandleNext).
     */
    private final LinkedList<Action> waitingActions = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static DateStore instance;

    protected DateStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    public static DateStore get(Dispatcher dispatcher, AppModel appModel) {
        if (instance == null) {
            instance = new DateStore(dispatcher, null, appModel);
        }
        return instance;
    }

    //---------- getter and setter ----------

    public DateModel getCurrentDate() {
        return currentDate;
    }

    public DateModel getNewDate() {
        return newDate;
    }

    public void setNewDate(DateModel newDate) {
        this.newDate = newDate;
    }

    public DateDataModel getDateDataModel() {
        return dateDataModel;
    }

    public int getTotalUnreadMessages() {
        return totalUnreadMessages;
    }

    public String getActionType() {
        return actionType;
    }

    public void decreaseTotalUnreadMessages(int number) {
        totalUnreadMessages = Math.max(0, totalUnreadMessages - number);
    }

    public boolean isCurrentDateComplate() {
        return currentDate != null && currentDate.isComplate();
    }

    /**
     * True when the user has a date other than the current one.
     */
    public boolean isHasDates() {
        for (DateModel dateModel : getAllDates()) {
            if (currentDate == null || !isSameDate(dateModel, currentDate)) {
                return true;
            }
        }
        return false;
    }

    public DateModel getDateModel(Integer dateId) {
        if (dateId != null) {
            for (DateModel dateModel : getAllDates()) {
                if (dateId.equals(dateModel.dateId)) {
                    return dateModel;
                }
            }
        }
        return null;
    }

    @Override
    public void clear() {
        dateDataModel = new DateDataModel();
        currentDate = null;
        newDate = null;
        currentUnreadMessages = 0;
        totalUnreadMessages = 0;
        actionType = null;
        waitingActions.clear();
    }

    //---------- rules called by the date screen ----------

    /**
     * A new match goes into the begun dates unless that date is already listed.
     */
    public void tryAddCurrentDateToBeginDates() {
        if (currentDate != null && findDate(currentDate) == null) {
            getBeginDates().add(currentDate);
            emitChange(ACTION_TYPE_DATE_MODEL_CHANGED);
        }
    }

    /**
     * Both sides agreed: the current date is begun (state 4) and listed only among the begun
     * dates.
     */
    public void changeCurrentDateToBeginDate() {
        if (currentDate == null) {
            return;
        }
        currentDate.dateState = 4;
        currentDate.unReadMsg = removeSameDates(currentDate);
        getBeginDates().add(currentDate);
        emitChange(ACTION_TYPE_DATE_MODEL_CHANGED);
    }

    /**
     * Drops every listed date with this id, and its unread messages from the total.
     */
    public void cancelDate(Integer dateId) {
        if (dateId == null) {
            return;
        }
        boolean removed = false;
        int unread = 0;
        for (List<DateModel> dates : getDateLists()) {
            for (Iterator<DateModel> it = dates.iterator(); it.hasNext(); ) {
                DateModel dateModel = it.next();
                if (dateId.equals(dateModel.dateId)) {
                    unread += getUnread(dateModel);
                    it.remove();
                    removed = true;
                }
            }
        }
        if (removed) {
            decreaseTotalUnreadMessages(unread);
            emitChange(ACTION_TYPE_DATE_MODEL_CHANGED);
        }
    }

    /**
     * The id the server gave the date goes to the current date and to the edited copy that is
     * sent next.
     */
    public void changeDateId(Integer dateId) {
        if (currentDate != null) {
            currentDate.dateId = dateId;
        }
        if (newDate != null) {
            newDate.dateId = dateId;
        }
    }

    /**
     * Called when the date screen closes: forgets the current date and shows the next waiting
     * one, if any.
     */
    public void clearCurrentAndHandleNext() {
        currentDate = null;
        newDate = null;
        currentUnreadMessages = 0;
        Action next = waitingActions.poll();
        if (next != null) {
            showDate(next.getType(), (DateModel) next.getData().get("ACTION_KEY"));
        }
    }

    //---------- actions ----------

    @Override
    protected Store.StoreChangeEvent changeEvent() {
        return new ChangeEvent();
    }

    public class ChangeEvent implements Store.StoreChangeEvent {

    }

    @Override
    public void onEvent(Action a) {
        super.onEvent(a);
        switch (a.getType()) {
            case "ACTION_TYPE_MATCH_SUCCESS":
            case "ACTION_TYPE_SHOW_DATE": {
                DateModel dateModel = (DateModel) a.getData().get("ACTION_KEY");
                if (dateModel != null) {
                    // One date screen at a time: a date arriving while another is shown waits.
                    if (currentDate != null) {
                        waitingActions.add(a);
                    } else {
                        showDate(a.getType(), dateModel);
                    }
                }
            }
            break;
            case "ACTION_TYPE_SOMEBODY_LIKE_ME":
                onSomebodyLikeMe((UserModel) a.getData().get("ACTION_KEY"));
                break;
            case "TYPE_UPDATE_UNREAD_MSG":
                onUnreadMessage((MessageModel) a.getData().get("KEY"));
                break;
            case "TYPE_RECEIVE_RESPONSE":
                onResponse((NetResponseMode) a.getData().get("KEY_RESPONSE"));
                break;
            case "TYPE_RECEIVE_SOCKET_MSG":
                onSocketMsg((SocketMsgModel) a.getData().get("KEY"));
                break;
        }
    }

    private void showDate(String type, DateModel dateModel) {
        currentDate = dateModel;
        newDate = (DateModel) dateModel.clone();
        // Showing a date reads its messages.
        currentUnreadMessages = getUnread(dateModel);
        if (currentUnreadMessages > 0) {
            dateModel.unReadMsg = 0;
            decreaseTotalUnreadMessages(currentUnreadMessages);
        }
        emitChange(type);
    }

    /**
     * A liker is listed and counted once, however often they like again.
     */
    private void onSomebodyLikeMe(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        List<UserModel> likeMes = dateDataModel.likeMes;
        boolean listed = false;
        for (UserModel likeMe : likeMes) {
            if (likeMe != null && likeMe.getUid() != null && likeMe.getUid().equals(userModel.getUid())) {
                listed = true;
            }
        }
        if (!listed) {
            likeMes.add(userModel);
            totalUnreadMessages++;
        }
        emitChange("ACTION_TYPE_SOMEBODY_LIKE_ME");
    }

    /**
     * A chat message not read at once counts on the date with its sender. Messages from users
     * with no date are not counted.
     */
    private void onUnreadMessage(MessageModel messageModel) {
        if (messageModel == null || messageModel.fromUser == null || messageModel.fromUser.getUid() == null) {
            return;
        }
        DateModel dateModel = findDateByPartner(messageModel.fromUser.getUid());
        if (dateModel != null) {
            dateModel.unReadMsg = getUnread(dateModel) + 1;
            totalUnreadMessages++;
            emitChange("TYPE_UPDATE_UNREAD_MSG");
        }
    }

    /**
     * data_all, and the first-time date setting that asks for it, replace the date lists.
     */
    private void onResponse(NetResponseMode mode) {
        if (mode == null || mode.status != 1 || mode.data == null) {
            return;
        }
        if ("GET_CHAT_DATA_ALL".equals(mode.key) || "KEY_UPLOAD_DATE_SETTING".equals(mode.key)) {
            ChatDataAllModel chatDataAllModel = new ChatDataAllModel(mode.data);
            if (chatDataAllModel.dateDataModel != null) {
                dateDataModel = chatDataAllModel.dateDataModel;
                countTotalUnreadMessages();
                emitChange(ACTION_TYPE_DATE_MODEL_CHANGED);
            }
        }
    }

    private void onSocketMsg(SocketMsgModel socketMsgModel) {
        if (socketMsgModel != null && socketMsgModel.state == 1
                && SOCKET_KEY_DATE_MSG.equals(socketMsgModel.key) && socketMsgModel.data != null) {
            final DateModel dateModel = new DateModelJsonParseUtil(socketMsgModel.data).getDateModel();
            // Socket messages come on the socket thread; the lists are changed on the main thread,
            // where the menus read them.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onReceiveDate(dateModel);
                }
            });
        }
    }

    /**
     * The partner's date replaces the listed one and counts as one unread. State 4 (begun) goes
     * to the begun dates, state 3 (cancelled) only removes it, any other state goes to the dates
     * still being agreed on (modifyDates).
     */
    private void onReceiveDate(DateModel dateModel) {
        int unread = removeSameDates(dateModel);
        if (dateModel.dateState != null && dateModel.dateState == 3) {
            decreaseTotalUnreadMessages(unread);
        } else {
            dateModel.unReadMsg = unread + 1;
            if (dateModel.dateState != null && dateModel.dateState == 4) {
                getBeginDates().add(dateModel);
            } else {
                getModifyDates().add(dateModel);
            }
            totalUnreadMessages++;
        }
        emitChange(ACTION_TYPE_DATE_MODEL_CHANGED);
    }

    //---------- helpers ----------

    /**
     * Screens redraw from the ChangeEvent, so it is delivered on the main thread.
     */
    private void emitChange(final String type) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                actionType = type;
                emitStoreChange();
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void countTotalUnreadMessages() {
        int total = 0;
        for (DateModel dateModel : getAllDates()) {
            total += getUnread(dateModel);
        }
        total += dateDataModel.likeMes.size();
        totalUnreadMessages = total;
    }

    /**
     * Removes every listed date that is the same date as this one and returns their unread
     * messages.
     */
    private int removeSameDates(DateModel dateModel) {
        int unread = 0;
        for (List<DateModel> dates : getDateLists()) {
            for (Iterator<DateModel> it = dates.iterator(); it.hasNext(); ) {
                DateModel listed = it.next();
                if (isSameDate(listed, dateModel)) {
                    unread += getUnread(listed);
                    it.remove();
                }
            }
        }
        return unread;
    }

    private DateModel findDate(DateModel dateModel) {
        for (DateModel listed : getAllDates()) {
            if (isSameDate(listed, dateModel)) {
                return listed;
            }
        }
        return null;
    }

    private DateModel findDateByPartner(Long uid) {
        for (DateModel listed : getAllDates()) {
            if (uid.equals(getPartnerUid(listed))) {
                return listed;
            }
        }
        return null;
    }

    private static boolean isSameDate(DateModel a, DateModel b) {
        if (a == b) {
            return true;
        }
        Long partnerA = getPartnerUid(a);
        Long partnerB = getPartnerUid(b);
        if (partnerA != null && partnerB != null) {
            return partnerA.equals(partnerB);
        }
        return a.dateId != null && a.dateId.equals(b.dateId);
    }

    private static Long getPartnerUid(DateModel dateModel) {
        return dateModel.matchUser == null ? null : dateModel.matchUser.getUid();
    }

    private static int getUnread(DateModel dateModel) {
        Integer unread = dateModel.unReadMsg;
        return unread == null ? 0 : unread;
    }

    private List<DateModel> getBeginDates() {
        return dateDataModel.beginDates;
    }

    private List<DateModel> getModifyDates() {
        return dateDataModel.modifyDates;
    }

    private List<List<DateModel>> getDateLists() {
        return Arrays.asList(getBeginDates(), getModifyDates());
    }

    private List<DateModel> getAllDates() {
        List<DateModel> all = new ArrayList<>();
        for (List<DateModel> dates : getDateLists()) {
            all.addAll(dates);
        }
        return all;
    }
}
