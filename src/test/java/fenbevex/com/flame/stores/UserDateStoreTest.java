/*
 * Builds a new AppModel, its bus, a Dispatcher and new UserStore and DateStore objects before each
 * test. It then feeds them server replies, socket messages and actions, and checks both the
 * stores' fields and how many ChangeEvents each store posts. Replies are JSON strings wrapped in
 * NetResponseMode and dispatched as TYPE_RECEIVE_RESPONSE; some store methods are called directly.
 * Because every test gets new stores and a new counter, the counts start at zero.
 */
package fenbevex.com.flame.stores;

import android.app.Application;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SocketMsgModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.MessageModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules of the user store (login, data_all, photos, money) and of the date store (dates, likes, unread). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDateStoreTest {

    private Dispatcher dispatcher;
    private UserStore userStore;
    private DateStore dateStore;
    private Events events;

    public static class Events {
        /**
         * These counters are incremented once per ChangeEvent, whatever that event carries.
         */
        public int userChanges;
        public int dateChanges;

        public void onEvent(UserStore.ChangeEvent e) {
            userChanges++;
        }

        public void onEvent(DateStore.ChangeEvent e) {
            dateChanges++;
        }
    }

    @Before
    public void setUp() {
        AppModel appModel = new AppModel();
        EventBus bus = appModel.getEventBus();
        // The stores are built on this dispatcher and bus, and every dispatch in the tests reaches
        // them through it.
        dispatcher = Dispatcher.get(appModel, bus, true);
        userStore = new UserStore(dispatcher, bus, appModel);
        dateStore = new DateStore(dispatcher, bus, appModel);
        events = new Events();
        // The counter is registered after the stores are built, so construction adds nothing to
        // the counts.
        bus.register(events);
    }

    private static NetResponseMode response(String json) throws Exception {
        return new NetResponseMode(new JSONObject(json));
    }

    /**
     * Dispatches a reply the way the network layer would, so both stores see it.
     */
    private void respond(String json) throws Exception {
        dispatcher.dispatch("TYPE_RECEIVE_RESPONSE", "KEY_RESPONSE", response(json));
    }

    private static UserModel user(long uid) {
        UserModel userModel = new UserModel();
        userModel.setUid(uid);
        return userModel;
    }

    /**
     * The id may be null, for a date the server has not numbered yet. The partner becomes
     * matchUser.
     */
    private static DateModel date(Integer dateId, long partnerUid, int state) {
        DateModel dateModel = new DateModel();
        dateModel.dateId = dateId;
        dateModel.matchUser = user(partnerUid);
        dateModel.dateState = state;
        return dateModel;
    }

    private void match(DateModel dateModel) {
        dispatcher.dispatch("ACTION_TYPE_MATCH_SUCCESS", "ACTION_KEY", dateModel);
    }

    private void messageFrom(long uid) {
        // The message goes from the given uid to user 1, so the date store files it by its sender.
        MessageModel messageModel = new MessageModel("TEXT", 0, user(uid), user(1), "hi", false, true, new Date());
        dispatcher.dispatch("TYPE_UPDATE_UNREAD_MSG", "KEY", messageModel);
    }

    // ---------- UserStore ----------

    @Test
    public void loginResponseIsSavedOnlyWhenSuccessful() throws Exception {
        // A reply with status 0 saves nothing, and the user stays null.
        userStore.saveServerUerInfo(response("{\"status\":0,\"info\":\"wrong\",\"key\":\"KEY_DO_LOGIN\"}"));
        assertNull(userStore.getUser());

        // A dateMoney of -1 still saves the uid and name, but counts as date terms not being set.
        // A later 300 makes isDateHasSet true.
        userStore.saveServerUerInfo(response("{\"status\":1,\"key\":\"KEY_DO_LOGIN\",\"data\":"
                + "{\"uid\":7,\"uname\":\"ann\",\"sex\":2,\"dateMoney\":-1}}"));
        assertEquals(Long.valueOf(7), userStore.getUser().getUid());
        assertEquals("ann", userStore.getUser().getUname());
        assertFalse(userStore.isDateHasSet());

        userStore.saveServerUerInfo(response("{\"status\":1,\"key\":\"KEY_DO_LOGIN\",\"data\":{\"uid\":7,\"dateMoney\":300}}"));
        assertTrue(userStore.isDateHasSet());
    }

    @Test
    public void dataAllUpdatesTheUserAndTellsTheScreen() throws Exception {
        userStore.setUser(user(7));
        // The user comes from data.myInfo.userInfo, the string money "12" becomes 12f, and
        // systemSetting is read as well. The whole reply posts one user change.
        respond("{\"status\":1,\"key\":\"GET_CHAT_DATA_ALL\",\"data\":{\"myInfo\":{\"userInfo\":"
                + "{\"uid\":7,\"uname\":\"bob\",\"money\":\"12\"}},\"systemSetting\":{\"isRepeateLike\":true},\"dates\":[]}}");

        assertTrue(userStore.haveReceivedDataAll);
        assertTrue(userStore.changed);
        assertEquals("GET_CHAT_DATA_ALL", userStore.getActionKey());
        assertEquals("bob", userStore.getUser().getUname());
        assertEquals(12f, userStore.getUser().getMoney(), 0f);
        assertTrue(userStore.systemSettingModel.isRepeateLike());
        assertEquals(1, events.userChanges);
    }

    @Test
    public void failedDataAllFlagsAnErrorWithoutChange() throws Exception {
        userStore.setUser(user(7));
        // A failed data_all sets the error flag and leaves haveReceivedDataAll false. No event is
        // posted.
        respond("{\"status\":0,\"key\":\"GET_CHAT_DATA_ALL\"}");

        assertTrue(userStore.ishaveError());
        assertFalse(userStore.haveReceivedDataAll);
        assertEquals(0, events.userChanges);
    }

    @Test
    public void firstDateSettingReplyWithDataAllLeadsToLoginOtherwiseToARefresh() throws Exception {
        userStore.setUser(user(7));
        // A date-setting reply without myInfo and dates only changes user info. The same reply
        // with both of them is handled as a full data_all.
        respond("{\"status\":1,\"key\":\"KEY_UPLOAD_DATE_SETTING\",\"data\":{}}");
        assertEquals("ACTION_CHANGE_USER_INFO", userStore.getActionKey());

        respond("{\"status\":1,\"key\":\"KEY_UPLOAD_DATE_SETTING\",\"data\":{\"myInfo\":{},\"dates\":[]}}");
        assertEquals("GET_CHAT_DATA_ALL", userStore.getActionKey());
        assertTrue(userStore.haveReceivedDataAll);
    }

    @Test
    public void uploadedPhotoIsAddedAndDeletedPhotoRemoved() throws Exception {
        userStore.setUser(user(7));
        // The uploaded photo is added from its id and its two picture paths, and deletePhoto finds
        // it again by that id 3.
        respond("{\"status\":1,\"key\":\"KEY_UPLOAD_PHOTO\",\"data\":{\"id\":3,\"bigpic\":\"b\",\"smallpic\":\"s\"}}");
        assertEquals(1, userStore.getUser().getPhotoNumber());
        assertEquals("KEY_UPLOAD_PHOTO", userStore.getActionKey());

        assertTrue(userStore.deletePhoto(3));
        assertEquals(0, userStore.getUser().getPhotoNumber());
    }

    @Test
    public void spendMoneyIsAcceptedOnlyWithStatusOneAndTakesTheServerBalance() throws Exception {
        userStore.setUser(user(7));
        // The local balance is 10 before the server answers.
        userStore.changeUserMoney(10.0);

        assertFalse(userStore.onSpendMoneyReturn(response("{\"status\":0,\"key\":\"KEY_SPEND_MONEY\"}")));
        assertEquals(10f, userStore.getUser().getMoney(), 0f);

        // The server's totalMonney replaces the balance rather than being subtracted from it: 10
        // becomes 4, not 6.
        assertTrue(userStore.onSpendMoneyReturn(response("{\"status\":1,\"key\":\"KEY_SPEND_MONEY\",\"data\":{\"totalMonney\":4}}")));
        assertEquals(4f, userStore.getUser().getMoney(), 0f);
    }

    // ---------- DateStore ----------

    @Test
    public void matchShowsTheDateAndAnotherMatchWaitsUntilItCloses() {
        DateModel first = date(null, 5, 0);
        DateModel second = date(null, 6, 0);
        // The first match becomes the current date and posts one event. getNewDate is a separate
        // object from it.
        match(first);

        assertSame(first, dateStore.getCurrentDate());
        assertNotSame(first, dateStore.getNewDate());
        assertEquals("ACTION_TYPE_MATCH_SUCCESS", dateStore.getActionType());
        assertEquals(1, events.dateChanges);

        // A second match is held back while the first one is current. Each
        // clearCurrentAndHandleNext brings in the next match, and after the last one the current
        // date is null.
        match(second);
        assertSame(first, dateStore.getCurrentDate());

        dateStore.clearCurrentAndHandleNext();
        assertSame(second, dateStore.getCurrentDate());
        dateStore.clearCurrentAndHandleNext();
        assertNull(dateStore.getCurrentDate());
    }

    @Test
    public void matchIsAddedToBeginDatesOnceAndOnlyOtherDatesCountAsHavingDates() {
        match(date(null, 5, 0));
        // The second call does not add the date again. The current date alone does not count for
        // isHasDates, but once another match is current the listed one does.
        dateStore.tryAddCurrentDateToBeginDates();
        dateStore.tryAddCurrentDateToBeginDates();
        assertEquals(1, dateStore.getDateDataModel().beginDates.size());
        assertFalse(dateStore.isHasDates());

        dateStore.clearCurrentAndHandleNext();
        match(date(null, 6, 0));
        assertTrue(dateStore.isHasDates());
    }

    @Test
    public void unreadMessagesCountOnTheSendersDateAndAreReadWhenItIsShown() {
        DateModel dateModel = date(1, 5, 4);
        // Date 1 with partner 5 is listed in beginDates and then stops being current before the
        // messages arrive.
        match(dateModel);
        dateStore.tryAddCurrentDateToBeginDates();
        dateStore.clearCurrentAndHandleNext();

        messageFrom(5);
        // Only the message from 5 has a date, so unReadMsg and the total both become 1. The
        // message from 9 is not counted.
        messageFrom(9);
        assertEquals(1, dateStore.getTotalUnreadMessages());
        assertEquals(Integer.valueOf(1), dateModel.unReadMsg);
        assertEquals("TYPE_UPDATE_UNREAD_MSG", dateStore.getActionType());

        // Showing the date moves its count of 1 into currentUnreadMessages and takes it off the
        // total, which drops to 0.
        dispatcher.dispatch("ACTION_TYPE_SHOW_DATE", "ACTION_KEY", dateModel);
        assertEquals(1, dateStore.currentUnreadMessages);
        assertEquals(0, dateStore.getTotalUnreadMessages());
    }

    @Test
    public void likeIsListedAndCountedOncePerUser() {
        dispatcher.dispatch("ACTION_TYPE_SOMEBODY_LIKE_ME", "ACTION_KEY", user(8));
        // A second like from user 8 adds neither an entry nor a count.
        dispatcher.dispatch("ACTION_TYPE_SOMEBODY_LIKE_ME", "ACTION_KEY", user(8));

        assertEquals(1, dateStore.getDateDataModel().likeMes.size());
        assertEquals(1, dateStore.getTotalUnreadMessages());
        assertEquals("ACTION_TYPE_SOMEBODY_LIKE_ME", dateStore.getActionType());

        // Taking 3 from a total of 1 stops at 0 instead of going to -2.
        dateStore.decreaseTotalUnreadMessages(3);
        assertEquals(0, dateStore.getTotalUnreadMessages());
    }

    @Test
    public void dataAllReplacesTheDates() throws Exception {
        // The date with state 4 goes to beginDates and the one with state 2 goes to modifyDates.
        // getDateModel finds either one by id, and the whole reply posts a single date event.
        respond("{\"status\":1,\"key\":\"GET_CHAT_DATA_ALL\",\"data\":{\"dates\":["
                + "{\"dateId\":1,\"dateState\":4,\"matchUser\":{\"uid\":5}},"
                + "{\"dateId\":2,\"dateState\":2,\"matchUser\":{\"uid\":6}}]}}");

        assertEquals(1, dateStore.getDateDataModel().beginDates.size());
        assertEquals(1, dateStore.getDateDataModel().modifyDates.size());
        assertEquals(Long.valueOf(6), dateStore.getDateModel(2).matchUser.getUid());
        assertEquals("ACTION_TYPE_DATE_MODEL_CHANGED", dateStore.getActionType());
        assertEquals(1, events.dateChanges);
    }

    @Test
    public void partnersDateFromTheSocketReplacesTheListedOneAndCancelRemovesIt() throws Exception {
        respond("{\"status\":1,\"key\":\"GET_CHAT_DATA_ALL\",\"data\":{\"dates\":["
                + "{\"dateId\":2,\"dateState\":2,\"matchUser\":{\"uid\":6}}]}}");
        SocketMsgModel socketMsgModel = new SocketMsgModel(new JSONObject("{\"key\":\"SOCKET_KEY_DATE_MSG\",\"state\":1,"
                + "\"data\":{\"dateId\":2,\"dateState\":4,\"matchUser\":{\"uid\":6}}}"));
        // A socket date with the listed id 2 and state 4 replaces the modify entry with a begin
        // entry and adds 1 unread.
        dispatcher.dispatch("TYPE_RECEIVE_SOCKET_MSG", "KEY", socketMsgModel);

        assertEquals(0, dateStore.getDateDataModel().modifyDates.size());
        assertEquals(1, dateStore.getDateDataModel().beginDates.size());
        assertEquals(1, dateStore.getTotalUnreadMessages());

        // Cancelling by id removes the date and takes its unread count back off, leaving 0.
        dateStore.cancelDate(2);
        assertEquals(0, dateStore.getDateDataModel().beginDates.size());
        assertEquals(0, dateStore.getTotalUnreadMessages());
    }

    @Test
    public void agreedDateMovesToBeginDatesWithTheServersId() throws Exception {
        // A date without an id and with state 1 is listed under modifyDates and is then shown,
        // which makes it the current date.
        respond("{\"status\":1,\"key\":\"GET_CHAT_DATA_ALL\",\"data\":{\"dates\":["
                + "{\"dateState\":1,\"matchUser\":{\"uid\":6}}]}}");
        dispatcher.dispatch("ACTION_TYPE_SHOW_DATE", "ACTION_KEY", dateStore.getDateDataModel().modifyDates.get(0));

        // The id 9 from the server is given to the current date. Moving that date to beginDates
        // sets its state from 1 to 4 and removes it from modifyDates.
        dateStore.changeDateId(9);
        dateStore.changeCurrentDateToBeginDate();

        assertEquals(Integer.valueOf(9), dateStore.getNewDate().dateId);
        assertEquals(Integer.valueOf(4), dateStore.getDateModel(9).dateState);
        assertEquals(0, dateStore.getDateDataModel().modifyDates.size());
        assertEquals(1, dateStore.getDateDataModel().beginDates.size());
    }
}
