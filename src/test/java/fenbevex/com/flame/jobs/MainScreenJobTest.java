/*
 * Plays main-screen scenarios against the server: each test registers accounts over HTTP, brings
 * some of them online as socket.io Partner clients that record what they are sent, and signs in
 * with a location fix set through a system property. The choreographer is paused in @Before, so
 * animations advance only while framesUntil moves the main looper's clock 16 ms at a time;
 * tearDown disconnects the partners, destroys the main screen and clears the stores. The tests
 * cover the first date-preferences dialog, the search order of online before offline people, a
 * like and a match, the like-me badge, the refill after a dislike, and how the stack filters
 * users. Each test uses its own phones and city, because server state carries over between tests.
 */
package fenbevex.com.flame.jobs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.actions.SearchUserActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SocketSearchResultModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.LocationStore;
import fenbevex.com.flame.ui.LoginInActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.views.CardSlidePanelTest;
import fenbevex.com.flame.views.cardswitch.CardSlidePanel;
import fenbevex.com.flame.views.date.DateSuccessView;
import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11, the main screen (J11-J15, J27, J31): the location stand-in's city, the first date preferences,
 * the radar search to cards, swiping, likes and matches, against the server of stubs/. The other accounts
 * act through plain socket.io clients. Each test plays in its own city, as the server outlives the tests.
 */
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainScreenJobTest extends ServerTestBase {

    /**
     * Set by signIn. tearDown uses it to close the main screen, and the refill test uses it to
     * pause and resume that screen.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Filled by online(), so that tearDown can disconnect each partner's socket.
     */
    private final List<Partner> partners = new ArrayList<>();

    @Before
    public void pauseFrames() {
        // the radar ripples and the springs ask for frames forever: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Partner sockets are closed first, so the server no longer counts them online for the
        // next test.
        for (Partner p : partners) {
            p.socket.disconnect();
        }
        if (controller != null) {
            controller.get().disConnect();
            controller.pause().stop().destroy();
        }
        // The stores are process-wide; clearing them keeps cards and users from leaking into the
        // next test.
        BaseApp.getAppModel().clearStores();
    }

    @Test
    public void firstDatePreferencesThenTheRadarFindsPeopleOfTheSearchedSexInTheCity() throws Exception {
        // Unlike account(), this account has no date settings and no city, which is why the
        // preferences dialog appears; the server reports its dateMoney as -1 until the dialog is
        // saved.
        JSONObject me = register("13800001001", "Ming", 1, 28, "secret1");
        // Only Hong and Lan match a man searching in Shenzhen: Gang has the same sex as Ming, and
        // Yun is in another city. This gives the two expected cards, Hong online and Lan not.
        Partner her = online(account("13800001002", "Hong", 2, "广东省", "深圳市"));
        JSONObject offline = account("13800001003", "Lan", 2, "广东省", "深圳市");
        account("13800001004", "Gang", 1, "广东省", "深圳市");
        account("13800001005", "Yun", 2, "北京市", "北京市");

        // The fix is written as province, city, latitude, longitude, separated by commas.
        final MainActivity main = signIn("13800001001", "secret1", "广东省,深圳市,22.54,114.05");
        final View dialog = main.findViewById(R.id.dateSettingDialog);
        framesUntil(() -> dialog.getVisibility() == View.VISIBLE);

        // what to do, but no budget: refused with the error and the toast, nothing saved
        dialog.findViewById(R.id.view_date_content_movie).performClick();
        // An activity is chosen but the budget is empty, so the submit is refused at three points:
        // the field's error, the banner toast, and the dialog staying open.
        dialog.findViewById(R.id.view_date_submit).performClick();
        EditText money = dialog.findViewById(R.id.view_date_pay_money);
        assertEquals(main.getString(R.string.dating_budget_must_be_filled), String.valueOf(money.getError()));
        assertEquals(main.getString(R.string.incomplete), ((TextView) main.findViewById(R.id.custom_toast_view_banner_text)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(-1, dataAll(me).getJSONObject("myInfo").getJSONObject("userInfo").getInt("dateMoney"));

        money.setText("300");
        dialog.findViewById(R.id.view_date_submit).performClick();
        final CardStore cards = BaseApp.getAppModel().getCardStore();
        // The wait needs the count, the end of the search and the CardStore init flag, because two
        // cards can appear before the search has finished.
        framesUntil(() -> cards.getDataSize() == 2 && !cards.isSearching() && CardStore.getHaveInit());

        JSONObject saved = dataAll(me).getJSONObject("myInfo").getJSONObject("userInfo");
        assertEquals(300, saved.getInt("dateMoney"));
        assertEquals(4, saved.getInt("dateContent"));
        assertEquals("440300", saved.getString("city"));
        // the one online first, then the offline search of the same city and sex
        assertEquals(her.uid, (long) cards.getDataList().get(0).getUid());
        assertTrue(cards.getDataList().get(0).isOnline());
        assertEquals(offline.getLong("uid"), (long) cards.getDataList().get(1).getUid());
        assertFalse(cards.getDataList().get(1).isOnline());
        // Once there are cards, the card layout replaces the radar.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_card).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_radar).getVisibility());
    }

    @Test
    public void swipeRightLikesAndTheLikeBackOpensTheMatch() throws Exception {
        // Both accounts come from account(), so the date settings are already saved and no dialog
        // gets in the way of the swipe.
        final JSONObject me = account("13800002001", "Wei", 1, "广东省", "广州市");
        final Partner her = online(account("13800002002", "Fang", 2, "广东省", "广州市"));
        final MainActivity main = signIn("13800002001", "secret1", "广东省,广州市,23.13,113.26");
        final CardStore cards = BaseApp.getAppModel().getCardStore();
        framesUntil(() -> cards.getDataSize() == 1 && !cards.isSearching());

        // A positive dx of 400 px drags the top card to the right, which the app sends as a like.
        drag(main, 400);
        // The server forwards the like to Hong's socket as a SOCKET_KEY_SOCKET_MSG message whose
        // key is SOCKET_KEY_SOMEBODY_LIKE_ME and whose data holds the liker's uid.
        framesUntil(() -> her.got("SOCKET_KEY_SOMEBODY_LIKE_ME") != null);
        assertEquals(me.getLong("uid"), her.got("SOCKET_KEY_SOMEBODY_LIKE_ME").getJSONObject("data").getLong("uid"));

        // Hong's like back completes the match. Both sides then see it: the match view on this
        // screen and a SOCKET_KEY_MATCH_SUCCESS message on her socket.
        her.like(me.getLong("uid"));
        final DateSuccessView match = main.findViewById(R.id.dateSuccessView);
        framesUntil(() -> match.isShow);
        assertEquals(her.uid, (long) BaseApp.getAppModel().getDateStore().getCurrentDate().matchUser.getUid());
        framesUntil(() -> her.got("SOCKET_KEY_MATCH_SUCCESS") != null);
        assertEquals(me.getLong("uid"), her.got("SOCKET_KEY_MATCH_SUCCESS").getJSONObject("data").getJSONObject("matchUser").getLong("uid"));
    }

    @Test
    public void somebodyWhoLikesYouFirstIsToldWithAToastAndTheUnreadBadge() throws Exception {
        JSONObject me = account("13800003001", "Jun", 1, "浙江省", "杭州市");
        Partner her = online(account("13800003002", "Li", 2, "浙江省", "杭州市"));
        final MainActivity main = signIn("13800003001", "secret1", "浙江省,杭州市,30.27,120.15");
        final CardStore cards = BaseApp.getAppModel().getCardStore();
        framesUntil(() -> cards.getDataSize() == 1 && !cards.isSearching());

        // Here she likes first, before any swipe, so the app gets a like-me notice and no match.
        her.like(me.getLong("uid"));
        final TextView badge = main.findViewById(R.id.tv_total_unread_msg);
        framesUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals(main.getString(R.string.somebody_like_you), ShadowToast.getTextOfLatestToast());
        assertEquals(her.uid, (long) BaseApp.getAppModel().getDateStore().getDateDataModel().likeMes.get(0).getUid());
    }

    @Test
    public void cardsAreOfferedOnceAndTheLowStackIsRefilledWithoutTheDislikedOne() throws Exception {
        account("13800004001", "Tao", 1, "四川省", "成都市");
        online(account("13800004002", "Mei", 2, "四川省", "成都市"));
        final MainActivity main = signIn("13800004001", "secret1", "四川省,成都市,30.66,104.06");
        final CardStore cards = BaseApp.getAppModel().getCardStore();
        framesUntil(() -> cards.getDataSize() == 1 && !cards.isSearching());

        // back on the main screen: the location starts over and the socket logs in again, the card stays single
        controller.pause().resume();
        final LocationStore location = BaseApp.getAppModel().getLocationStore();
        final View radar = main.findViewById(R.id.layout_radar);
        // a fix after the resume shows the radar until that search is over
        framesUntil(() -> location.getBaiduLocationModel() != null && radar.getVisibility() == View.GONE && !cards.isSearching());
        assertEquals(1, cards.getDataSize());

        // Xue comes online only after the first search, so only the refill search can find her.
        final Partner later = online(account("13800004003", "Xue", 2, "四川省", "成都市"));
        CardSlidePanel panel = stack(main);
        // The left button dislikes Mei, and settle then runs the card's exit slide to its end.
        panel.leftBtn.performClick();
        settle(panel);
        // at most C.getMin_card_data_stack() (3) cards left: a new search, which leaves the disliked one out
        framesUntil(() -> cards.getDataSize() == 1 && cards.getDataList().get(0).getUid() == later.uid && !cards.isSearching());
    }

    @Test
    public void ownUserAndUsersSeenOnlineAreLeftOutOfTheStack() throws Exception {
        // This test uses no server: the own user is set directly with uid 5001, and the search
        // results are fed straight into the actions.
        AppModel app = BaseApp.getAppModel();
        UserModel me = new UserModel();
        me.setUid(5001L);
        app.getUserStore().setUser(me);
        // The online result holds the own uid 5001 and 5002. The offline response then repeats
        // 5002 and adds 5003.
        JSONObject online = new JSONObject().put("searchRes", new JSONObject().put("data", new JSONArray().put(user(5001)).put(user(5002))));
        new SearchUserActions().socketReceiveSearchUsers(new SocketSearchResultModel(online));
        JSONObject offline = new JSONObject().put("key", "KEY_DO_SEARCH").put("status", 1)
                .put("data", new JSONObject().put("data", new JSONArray().put(user(5002)).put(user(5003))));
        app.getActionsCreator().receiveResponse(new NetResponseMode(offline));

        // The stack comes out as 5002, still marked online, then 5003 offline. The own uid is
        // dropped, and the repeated 5002 is not added twice.
        List<UserModel> stack = app.getCardStore().getDataList();
        assertEquals(2, stack.size());
        assertEquals(5002L, (long) stack.get(0).getUid());
        assertTrue(stack.get(0).isOnline());
        assertEquals(5003L, (long) stack.get(1).getUid());
        assertFalse(stack.get(1).isOnline());
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject user(long uid) throws Exception {
        return new JSONObject().put("uid", uid).put("uname", "u" + uid).put("sex", 2).put("age", 25);
    }

    /** An account with its date preferences set and its city told to the server, as its own phone would. */
    private static JSONObject account(String phone, String name, int sex, String province, String city) throws Exception {
        // Every account gets the same budget and preferences, 25 years of age and the password
        // secret1, which signIn uses.
        JSONObject user = register(phone, name, sex, 25, "secret1");
        post("/uploadDateSetting_phone", "key", "KEY_UPLOAD_DATE_SETTING", "uid", user.getString("uid"), "dateMoney", "200",
                "dateWhoPay", "0", "dateContent", "3");
        // The province and city are sent in the same form as the location fix, so searches from
        // that city find this account.
        post("/changeLocation", "key", "KEY_CHANGE_LOCATION", "uid", user.getString("uid"), "province", province, "city", city);
        return user;
    }

    private static JSONObject dataAll(JSONObject user) throws Exception {
        // The whole data payload from getChatDataAll; tests read myInfo.userInfo from it for the
        // server's saved view of the user.
        return post("/getChatDataAll", "key", "GET_CHAT_DATA_ALL", "current_id", user.getString("uid")).getJSONObject("data");
    }

    /** Signs in on the phone login form where the location stand-in reports the given fix; the main screen it opens. */
    private MainActivity signIn(String phone, String password, String fix) throws Exception {
        // The property is set before the login screen is built, so the main screen it opens
        // reports this fix.
        System.setProperty(LocationClient.SETTING, fix);
        final LoginInActivity login = Robolectric.buildActivity(LoginInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_write_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_write_pwd)).setText(password);
        login.findViewById(R.id.btn_next).findViewById(R.id.custom_animate_btn_maintone).performClick();
        // peek leaves the intent in place; the next line takes it and builds the main screen from
        // it.
        framesUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        return controller.get();
    }

    /** Runs the main looper a frame (16 ms) at a time until the condition holds. */
    private static void framesUntil(final Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    /** The card stack once it is shown and laid out. */
    private static CardSlidePanel stack(MainActivity main) throws Exception {
        final CardSlidePanel panel = main.findViewById(R.id.image_slide_panel);
        // A width above zero on the first card view shows that the stack has been laid out, which
        // the drag gesture needs.
        framesUntil(() -> panel.isShown() && panel.getViewList().get(0).getWidth() > 0);
        return panel;
    }

    /** Drags the top card sideways by dx pixels and lets it go. */
    private static void drag(MainActivity main, int dx) throws Exception {
        CardSlidePanel panel = stack(main);
        CardSlidePanelTest.gesture(panel, dx, 1000);
        settle(panel);
    }

    /** Runs a card's slide to its end, as the frames of the screen would. */
    private static void settle(CardSlidePanel panel) throws Exception {
        // computeScroll is called by hand on each 16 ms step; the loop ends once the drag helper
        // reports STATE_IDLE.
        framesUntil(() -> {
            panel.computeScroll();
            return panel.mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE;
        });
    }

    /** Another account online: a plain socket.io client logged in as that user, keeping the messages it gets. */
    private Partner online(JSONObject user) throws Exception {
        final Partner p = new Partner();
        p.uid = user.getLong("uid");
        IO.Options options = new IO.Options();
        // forceNew gives each partner its own connection, so two partners never share one socket.
        options.forceNew = true;
        p.socket = IO.socket(System.getProperty("flame.socket"), options);
        final List<Object> loggedIn = new CopyOnWriteArrayList<>();
        // loginSuccess only unblocks the wait below. Every SOCKET_KEY_SOCKET_MSG payload is kept
        // in messages for got().
        p.socket.on("loginSuccess", args -> loggedIn.add(args[0]));
        p.socket.on("SOCKET_KEY_SOCKET_MSG", args -> p.messages.add((JSONObject) args[0]));
        final JSONObject login = new JSONObject().put("user", new JSONObject().put("uid", p.uid));
        // The login is sent from the connect handler, so it goes out only once the connection is
        // up, and again after any reconnect.
        p.socket.on(Socket.EVENT_CONNECT, args -> p.socket.emit("login", login));
        p.socket.connect();
        partners.add(p);
        // online() returns only after the server has confirmed the login, so the account already
        // counts as online for the next search.
        waitFor(() -> !loggedIn.isEmpty());
        return p;
    }

    /**
     * One online account: its uid, its socket and the messages the server pushed to it, in the
     * order they arrived.
     */
    static class Partner {
        long uid;
        Socket socket;
        final List<JSONObject> messages = new CopyOnWriteArrayList<>();

        void like(long fid) throws Exception {
            // isLike is true, so this is a like of fid; isMock is false.
            socket.emit("like", new JSONObject().put("uid", uid).put("fid", fid).put("isLike", true).put("isMock", false));
        }

        JSONObject got(String key) {
            // Returns the earliest message with that key, or null while none has arrived; callers
            // poll it inside framesUntil.
            for (JSONObject m : messages) {
                if (key.equals(m.optString("key"))) {
                    return m;
                }
            }
            return null;
        }
    }
}
