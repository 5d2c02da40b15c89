/*
 * Drives the app's main screen under Robolectric against a running test backend. A class-wide
 * setup registers four women and one man, each with date settings and the same city. Each test
 * registers a fresh man and signs him in by writing his session uid and user row straight into the
 * app model; the test then builds MainActivity. Tests act through touch events, clicks found by
 * button text, and extra socket.io clients that play other users online. They poll with
 * framesUntil, which moves the main looper on 16 ms at a time and draws the window so delayed work
 * and animations progress. signOut closes the sockets, logs out through the app, destroys the
 * activity and drains pending looper work. Tests run in name order.
 */
package fenbevex.com.flame.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.ui.CardFragment;
import fenbevex.com.flame.ui.EditFragment;
import fenbevex.com.flame.ui.HelpFragment;
import fenbevex.com.flame.ui.HelpItemFragment;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.ui.ProfileFragment;
import fenbevex.com.flame.ui.SetupFragment;
import fenbevex.com.flame.ui.WalletFragment;
import fenbevex.com.flame.util.common.ActionUtil;
import fenbevex.com.flame.util.json.UserJsonParseUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.views.cardswitch.CardItemView;
import fenbevex.com.flame.views.chat.ChatView;
import fenbevex.com.flame.wxapi.WXEntryActivity;
import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: another user's profile, the two side menus, settings (search sex, policy, terms, debug tools) and help,
 * on the main screen of a man signed in afresh for each test, against the server of stubs/.
 */
@Config(qualifiers = "w360dp-h640dp-mdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileMenuJobTest extends ServerTestBase {

    /**
     * User ids of the women created once for the class; tests use them as the card, like and date
     * partners.
     */
    static long anna, bella, cora, dora;
    /**
     * Static counter joined to a phone prefix so every test registers a distinct number: 10 gives
     * "13900000110", the next test gets "13900000111". Being static, it survives the new instance
     * JUnit makes for each test.
     */
    static int phone = 10;
    /**
     * Set by start(); main stays null until then, which signOut and framesUntil check before using
     * it.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    /**
     * Uid of the man registered for the current test.
     */
    long me;
    /**
     * Extra clients opened by socket(), all disconnected in signOut.
     */
    final List<Socket> sockets = new ArrayList<>();
    /**
     * Arguments of SOCKET_KEY_SOCKET_MSG events received by any extra client. The list is
     * synchronized because socket callbacks arrive on other threads while the test thread reads
     * it.
     */
    final List<Object> pushed = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void people() throws Exception {
        // Only anna gets a photo. Her profile pager therefore holds two pages, her card picture
        // and this photo, which the profile test waits for.
        anna = person("13900000002", "Anna", 2);
        post("/savePhotoBase64_phone", "uid", "" + anna, "image", "/9j/2Q==");
        bella = person("13900000003", "Bella", 2);
        cora = person("13900000004", "Cora", 2);
        dora = person("13900000005", "Dora", 2);
        // A man other than the signed-in one, so the card stack has a male card once the search
        // sex is switched to 1; his id is not kept.
        person("13900000006", "Carl", 1);
    }

    /** An account of this city with date settings, as sign-up and the first-time dialog leave it. */
    static long person(String phone, String name, int sex) throws Exception {
        // Every account is 25 and shares one password, which signIn relies on to log in.
        String uid = register(phone, name, sex, 25, "secret1").getString("uid");
        // Date settings and location are posted after registration, each as its own request.
        post("/uploadDateSetting_phone", "uid", uid, "dateMoney", "100", "dateWhoPay", "1", "dateContent", "3");
        post("/changeLocation", "uid", uid, "province", "广东省", "city", "深圳市");
        // The server returns the uid as a string; it is parsed for the long ids kept here.
        return Long.parseLong(uid);
    }

    /** A new man each test, signed in as the launcher finds a kept session (J02). */
    @Before
    public void signIn() throws Exception {
        // breathing buttons ask for frames forever: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
        // Post-increment: the current counter forms this number, then moves on for the next test.
        String myPhone = "139000001" + phone++;
        me = person(myPhone, "Me", 1);
        // Logs in with 86 placed before the number and keeps the returned user JSON for the local
        // row.
        JSONObject user = post("/doLogin", "login_email", "86" + myPhone, "login_password", "secret1").getJSONObject("data");
        AppModel app = BaseApp.getAppModel();
        // Session uid first, then the user row, then the store is loaded from the database row, so
        // the store holds what insertOrReplace actually wrote.
        app.getSessionUtil().setUId("" + me);
        app.getUserTableUtil().insertOrReplace(new UserJsonParseUtil(user).getUser());
        app.getUserStore().setUser(app.getUserTableUtil().queryByUId(me));
    }

    /**
     * Runs MainActivity through create, start and resume, then polls until the card store holds at
     * least one card, so every test begins with a loaded stack.
     */
    void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        framesUntil(() -> cards().getDataSize() > 0);
    }

    @After
    public void signOut() throws InterruptedException {
        // Only this test's clients are in the list, since it is an instance field.
        for (Socket s : sockets) {
            s.disconnect();
        }
        if (main != null) {
            // The app's own socket is closed and its logout run while the activity still exists;
            // only then is the activity destroyed.
            main.disConnect();
            new ActionUtil(main).loginOutAndJumpToLoginActivity();
            controller.pause().stop().destroy();
        }
        // Volley's ImageLoader hands pictures on 100 ms after they arrive, through the main looper that the next test
        // starts empty: the ones still on their way are let through first, or the loader waits on them for good
        for (int frame = 0; frame < 40; frame++) {
            // 40 rounds move the looper clock 640 ms in all and give network threads 400 ms of
            // real time to post their results, well past the 100 ms delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    @Test
    public void mainScreenMadeAgainFromItsSavedStateStillSwitchesScreens() throws Exception {
        start();
        Bundle saved = new Bundle(); // as after a configuration change: the screens come back from the saved state
        // State is saved before the first activity is torn down; setup(saved) then restores its
        // fragments from that bundle.
        controller.saveInstanceState(saved).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        main = controller.get();
        // After the restore, switching screens must make the setup fragment both current and
        // visible.
        main.getFragmentUtil().showSetupFragment();
        framesUntil(() -> current() instanceof SetupFragment && current().isVisible());
    }

    @Test
    public void profileFromACardThenLikeFromItSwipesTheCard() throws Exception {
        socket(anna); // online, so she is the first card and a like reaches her over the socket
        start();
        final UserModel shown = cards().getCurrentData();
        // Fails unless the user who is online is the top card.
        assertEquals(anna, (long) shown.getUid());
        // The centre button opens the profile of the current card.
        main.findViewById(R.id.card_center_btn).performClick();
        framesUntil(() -> current() instanceof ProfileFragment);
        View profile = current().getView();
        assertEquals("Anna", text(profile, R.id.view_date_title_tv));
        // the card's picture and her photo; a group of the profile fields data_all brought
        final ViewPager pager = (ViewPager) profile.findViewById(R.id.pager);
        // Waits on both the adapter count and the created children, since the adapter can report
        // two pages before the pager has built them.
        framesUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        // With button false, any shown TextView carrying the label counts, clickable or not.
        assertNotNull(find(profile, "个人资料", false));

        profile.findViewById(R.id.profile_like_btn).performClick();
        // Back on the card screen, the top card must have changed to another uid.
        framesUntil(() -> current() instanceof CardFragment && !shown.getUid().equals(cards().getCurrentData().getUid()));
        // The like reaches anna's client; pushed holds raw event arguments, so it is searched as
        // text.
        framesUntil(() -> pushed.toString().contains("SOCKET_KEY_SOMEBODY_LIKE_ME"));
    }

    @Test
    public void leftMenuEachItemOpensItsScreen() throws Exception {
        start();
        tap(cardView(R.id.toolbar_imgbtn_left));
        framesUntil(() -> main.findViewById(R.id.left_menu_setup).isShown());
        // Pairs of menu item id and the fragment class expected to become current; the discovery
        // item leads back to the card screen.
        Object[][] items = {{R.id.left_menu_setup, SetupFragment.class}, {R.id.left_menu_help, HelpFragment.class},
                {R.id.left_menu_wallet, WalletFragment.class}, {R.id.left_menu_edit_layout, EditFragment.class},
                {R.id.left_menu_discovery, CardFragment.class}};
        for (final Object[] item : items) {
            tap(main.findViewById((Integer) item[0]));
            framesUntil(() -> ((Class<?>) item[1]).isInstance(current()));
        }
        // Messages opens no fragment, so it is checked by the right menu's like-me bar being
        // shown.
        tap(main.findViewById(R.id.left_menu_messages));
        framesUntil(() -> main.findViewById(R.id.bar_like_me).isShown());
        // share: WeChat answers through its entry screen (its stand-in keeps the first test's Application, hence the order)
        tap(main.findViewById(R.id.left_menu_share));
        // The share tap starts an activity; its intent is taken from the application's shadow and
        // given to a WXEntryActivity, which is expected to toast the share success text.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        assertEquals(main.getString(R.string.weixin_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportFromAProfileAndFromAChatReachesTheBackendAnEmptyOneNothing() throws Exception {
        // A date from me to dora is made on the server and set to state 4 before the app starts,
        // so the app loads it among the begun dates.
        JSONObject date = post("/uploadDate_phone", "lastFromUid", "" + me, "toUid", "" + dora).getJSONObject("data");
        post("/changeDateState", "dateId", date.getString("dateId"), "dateState", "4"); // begun: its chat is open
        start();
        // The top card's uid, checked later as the toUid of the first report.
        long shown = cards().getCurrentData().getUid();
        main.findViewById(R.id.card_center_btn).performClick();
        framesUntil(() -> current() instanceof ProfileFragment);
        View more = current().getView().findViewById(R.id.mToolbar_imgbtn_right);
        // An empty reason is refused with a toast; the final check shows it sends nothing.
        report(more, "");
        assertEquals(main.getString(R.string.report_content_is_empty), ShadowToast.getTextOfLatestToast());
        report(more, "spam");
        assertEquals(main.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());

        main.getSlidingMenuUtil().showRightMenu(); // Dora's date, its contact button, the chat and its 更多
        // Waits until the begun-dates bar has laid out exactly one row, dora's date.
        framesUntil(() -> rows(R.id.bar_begin) == 1);
        ((ListView) main.findViewById(R.id.bar_begin).findViewById(R.id.view_list_view)).performItemClick(null, 0, 0);
        View dateView = main.findViewById(R.id.dateSuccessView);
        framesUntil(() -> dateView.getVisibility() == View.VISIBLE);
        // The contact button is a custom animated button; the click goes to its inner maintone
        // view.
        dateView.findViewById(R.id.date_submit_btn).findViewById(R.id.custom_animate_btn_maintone).performClick();
        click(main.getString(R.string.chat));
        ChatView chat = main.getDialogUtil().getChatView();
        // The chat view opens over frames, so its isShow flag is polled.
        framesUntil(() -> chat.isShow);
        report(chat.findViewById(R.id.mToolbar_imgbtn_right), "rude");
        // Reports reach the backend asynchronously, so its list is polled until it holds two.
        waitFor(() -> reports().size() == 2);
        // Exact content and order: the profile report with reason spam, then the chat report to
        // dora; the empty report is absent.
        assertEquals("[{uid=" + me + ", toUid=" + shown + ", content=spam}, {uid=" + me + ", toUid=" + dora + ", content=rude}]",
                reports().toString());
    }

    /** 更多, 举报, the reason typed and confirmed. */
    void report(View more, String reason) throws Exception {
        // Opens the more menu by touch, then picks report from the dialog, which has no ids.
        tap(more);
        click(main.getString(R.string.report));
        // The reason field may not exist yet, so the null check comes before isShown.
        framesUntil(() -> main.findViewById(R.id.etName) != null && main.findViewById(R.id.etName).isShown());
        ((EditText) main.findViewById(R.id.etName)).setText(reason);
        click(main.getString(R.string.ok));
    }

    /** What the backend of stubs/ holds of the reports. */
    @SuppressWarnings("unchecked")
    static List<Object> reports() throws Exception {
        // backendField reads a backend field by name; the cast assumes a list.
        return (List<Object>) backendField("reports");
    }

    @Test
    public void rightMenuListsDatesAndWhoLikedMeAndAnswersThem() throws Exception {
        // a date being agreed on with Anna, a begun one with Bella
        Socket mine = socket(me);
        // Mutual likes with anna and bella, each pair sent both ways from my client.
        mine.emit("like", like(anna, me)).emit("like", like(me, anna)).emit("like", like(bella, me)).emit("like", like(me, bella));
        // Moves the date with bella to state 4, begun; the date with anna is left where the likes
        // put it.
        mine.emit("SOCKET_EMIT_KEY_DATE", new JSONObject().put("toUid", bella).put("dateState", 4));
        // Waits on the server's data before disconnecting, so the app loads both dates when it
        // starts.
        waitFor(() -> dataAll().contains("\"dateState\":4"));
        mine.disconnect();
        start();
        final DateStore dates = BaseApp.getAppModel().getDateStore();
        tap(cardView(R.id.toobar_imgbtn_right));
        // rows returns -1 until a list is laid out, so this also waits for layout of both bars.
        framesUntil(() -> main.findViewById(R.id.bar_begin).isShown() && rows(R.id.bar_begin) == 1 && rows(R.id.bar_modify) == 1);
        assertEquals("Bella", text(row(R.id.bar_begin, 0), R.id.tv_uname));
        assertEquals("Anna", text(row(R.id.bar_modify, 0), R.id.tv_uname));

        // Cora likes me twice and Dora once: each is listed and counted once
        socket(cora).emit("like", like(cora, me)).emit("like", like(cora, me)).emit("like", like(dora, me));
        // Two rows, not three: cora's repeated like is listed once.
        framesUntil(() -> rows(R.id.bar_like_me) == 2);
        assertEquals(2, dates.getTotalUnreadMessages());
        // Id 0 makes text read the badge view itself; the badge must match the store's count of 2.
        assertEquals("2", text(cardView(R.id.tv_total_unread_msg), 0));

        // Row 1 is dora's, as the later check that cora is left at row 0 shows; a dislike removes
        // her row and toasts.
        row(R.id.bar_like_me, 1).findViewById(R.id.dislike_btn).performClick();
        framesUntil(() -> rows(R.id.bar_like_me) == 1);
        assertEquals(main.getString(R.string.dislike_has_send), ShadowToast.getTextOfLatestToast());
        assertEquals("Cora", text(row(R.id.bar_like_me, 0), R.id.tv_uname));
        row(R.id.bar_like_me, 0).findViewById(R.id.like_btn).performClick();
        framesUntil(() -> rows(R.id.bar_like_me) == 0);
        // Answering every like-me row brings the unread count to 0.
        assertEquals(0, dates.getTotalUnreadMessages());
        // she liked me first, so liking back is a match: the server opens the date
        framesUntil(() -> dataAll().contains("\"uname\":\"Cora\""));
    }

    @Test
    public void setupChangesTheSearchSexAndShowsPolicyAndTerms() throws Exception {
        start();
        SessionUtil session = BaseApp.getAppModel().getSessionUtil();
        main.getFragmentUtil().showSetupFragment();
        View setup = current().getView();
        final View notify = main.findViewById(R.id.dateNotifyView);
        // Parallel arrays: each bar must load the base address followed by its path into the
        // notify view's web view.
        int[] bars = {R.id.privacy_policy, R.id.terms_of_service};
        String[] pages = {"/policy", "/service"};
        for (int i = 0; i < 2; i++) {
            tap(setup.findViewById(bars[i]));
            framesUntil(() -> notify.getVisibility() == View.VISIBLE);
            assertEquals(base + pages[i], shadowOf((WebView) notify.findViewById(R.id.web_view)).getLastLoadedUrl());
            // Back must hide the notify view before the next bar is tapped.
            main.onBackPressed();
            framesUntil(() -> notify.getVisibility() == View.GONE);
        }

        ToggleButton male = (ToggleButton) setup.findViewById(R.id.setup_search_male);
        ToggleButton female = (ToggleButton) setup.findViewById(R.id.setup_search_female);
        // a man looks for women until he says otherwise
        assertTrue(female.isChecked() && !male.isChecked());
        // The stored search sex is 2 for a man who has not changed it.
        assertEquals(2, session.getSearchSex());
        male.performClick();
        assertTrue(male.isChecked() && !female.isChecked());
        // Leaving setup by the title bar applies the new search sex to the card stack, whose top
        // card must then be a man.
        tap(setup.findViewById(R.id.title_bar));
        framesUntil(() -> cards().getDataSize() > 0 && cards().getCurrentData().getSex() == 1);
        assertEquals(1, session.getSearchSex());
    }

    @Test
    public void leftMenuHelpTopicOpensAndCloses() throws Exception {
        start();
        tap(cardView(R.id.toolbar_imgbtn_left));
        tap(main.findViewById(R.id.left_menu_help));
        framesUntil(() -> current() instanceof HelpFragment);
        View help = current().getView();
        ListView topics = (ListView) help.findViewById(R.id.helpList);
        String[] titles = main.getResources().getStringArray(R.array.help);
        // One topic for each entry of the help string array.
        assertEquals(titles.length, topics.getAdapter().getCount());

        // Position 1 opens the second topic, whose title is the array's second entry.
        topics.performItemClick(null, 1, 1);
        framesUntil(() -> current() instanceof HelpItemFragment);
        View item = current().getView();
        assertEquals(titles[1], text(item, R.id.fragment_help_item_title));
        assertEquals(2, ((ListView) item.findViewById(R.id.helpList)).getAdapter().getCount());
        tap(item.findViewById(R.id.colse));
        framesUntil(() -> current() instanceof HelpFragment);
        tap(help.findViewById(R.id.title_bar));
        framesUntil(() -> current() instanceof CardFragment);
    }

    @Test
    public void setupDebugToolsDoWhatTheySay() throws Exception {
        start();
        // DEBUG is set after start() but before the setup screen is shown, so the setup screen is
        // checked for its debug panel.
        C.DEBUG = true;
        final DateStore dates = BaseApp.getAppModel().getDateStore();
        main.getFragmentUtil().showSetupFragment();
        View setup = current().getView();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.manager_setup).getVisibility());
        // five test women join; on "mock likes" the first of them likes me
        setup.findViewById(R.id.btn_add_test_user_female).performClick();
        setup.findViewById(R.id.btn_add_test_like).performClick();
        // likers ends every name with a comma, so "TestWoman0," cannot match a name such as
        // "TestWoman05".
        framesUntil(() -> likers(dates).contains("TestWoman0,"));
        // A separate CardItemView is filled with the first liker and drawn frame by frame until
        // its image is a loaded bitmap 240 pixels wide.
        CardItemView card = new CardItemView(main); // her card shows her picture, served by the server
        card.fillData(dates.getDateDataModel().likeMes.get(0));
        ImageView picture = card.findViewById(R.id.card_image_view);
        framesUntil(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 240);
        // the top card likes me
        final String top = cards().getCurrentData().getUname();
        setup.findViewById(R.id.btn_somebody_like_me).performClick();
        framesUntil(() -> likers(dates).contains(top + ","));
        // a date comes back to me
        setup.findViewById(R.id.btn_test_mock_date_msg).performClick();
        // Exactly one date across the modify and begin lists.
        framesUntil(() -> dates.getDateDataModel().modifyDates.size() + dates.getDateDataModel().beginDates.size() == 1);

        // The flags are read before the clicks, so each check expects its flag flipped whatever it
        // started as.
        boolean pay1Jiao = C.isPay1Jiao, pay6Yuan = C.isMockPay6Yuan;
        setup.findViewById(R.id.btn_pay_1jiao).performClick();
        setup.findViewById(R.id.btn_pay_6Yuan).performClick();
        assertEquals(!pay1Jiao, C.isPay1Jiao);
        assertEquals(!pay6Yuan, C.isMockPay6Yuan);
    }

    static CardStore cards() {
        return BaseApp.getAppModel().getCardStore();
    }

    /**
     * The fragment the app's fragment util reports as current.
     */
    Fragment current() {
        return main.getFragmentUtil().getCurrentFragment();
    }

    /**
     * Searches only the card fragment's own view tree.
     */
    View cardView(int id) {
        return main.getFragmentUtil().getCardFragment().getView().findViewById(id);
    }

    /**
     * The server's full chat data for me as text, searched for substrings such as a date state or
     * a name.
     */
    String dataAll() throws Exception {
        return post("/getChatDataAll", "current_id", "" + me).toString();
    }

    /**
     * Names of likers, each followed by a comma; an empty list gives an empty string.
     */
    static String likers(DateStore dates) {
        String names = "";
        for (UserModel u : dates.getDateDataModel().likeMes) {
            names += u.getUname() + ",";
        }
        return names;
    }

    /**
     * Child i of a bar's list; only laid-out rows exist, so i must be below rows(bar).
     */
    View row(int bar, int i) {
        return ((ViewGroup) main.findViewById(bar).findViewById(R.id.view_list_view)).getChildAt(i);
    }

    /** The rows a right-menu bar shows once its list is laid out. */
    int rows(int bar) {
        ListView list = (ListView) main.findViewById(bar).findViewById(R.id.view_list_view);
        // An adapter of 2 items with 1 child gives -1, so a wait on rows(bar) == 0 also needs the
        // list laid out with no rows.
        return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount() ? list.getChildCount() : -1;
    }

    /**
     * Body of a like event: uid likes fid.
     */
    static JSONObject like(long uid, long fid) throws Exception {
        return new JSONObject().put("uid", uid).put("fid", fid).put("isLike", true);
    }

    /** Another phone: a plain socket.io client logged in as uid. */
    Socket socket(final long uid) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives each call its own connection, so several users can be online at once from
        // one JVM.
        options.forceNew = true;
        // The socket address comes from the flame.socket system property.
        final Socket s = IO.socket(System.getProperty("flame.socket"), options);
        final List<Object> ready = Collections.synchronizedList(new ArrayList<>());
        // Handlers are attached before connect, so neither the connect event nor loginSuccess can
        // be missed.
        s.on("loginSuccess", args -> ready.add(1));
        s.on("SOCKET_KEY_SOCKET_MSG", args -> pushed.add(args[0]));
        // Logs in on connect with the JSON {user: {uid}}.
        s.on(Socket.EVENT_CONNECT, args -> s.emit("login", new JSONObject(Collections.singletonMap("user",
                Collections.singletonMap("uid", uid)))));
        sockets.add(s.connect());
        // Returns only after the server has confirmed the login.
        waitFor(() -> !ready.isEmpty());
        return s;
    }

    /** Runs frames (16 ms each), drawing the screen as the display does, until the condition holds. */
    void framesUntil(final Callable<Boolean> condition) throws Exception {
        // 360 by 640 pixels matches the configured w360dp-h640dp at mdpi, where a dp is one pixel.
        final Canvas screen = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // Each poll moves the main looper's clock 16 ms and runs what came due, then draws the
            // decor view so work done while drawing also runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (main != null) {
                main.getWindow().getDecorView().draw(screen);
            }
            return condition.call();
        });
    }

    /** The app's own buttons act on the touch, not on performClick. */
    static void tap(View v) {
        // Down and up at the same instant, at point (1,1) of the view, which is inside any view at
        // least 2 pixels each way.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static String text(View parent, int id) {
        // Id 0 means the parent itself is the TextView.
        return ((TextView) (id == 0 ? parent : parent.findViewById(id))).getText().toString();
    }

    /** Clicks the shown button with this text (the dialogs are built in code, without ids). */
    void click(final String label) throws Exception {
        // Waits until a matching clickable button is shown, then searches again to click it.
        framesUntil(() -> find(main.getWindow().getDecorView(), label, true) != null);
        find(main.getWindow().getDecorView(), label, true).performClick();
    }

    /**
     * Depth-first, returning the first match in child order; a view must be shown, and with button
     * true it must also have a click listener.
     */
    static View find(View v, String label, boolean button) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isShown()
                && (!button || v.hasOnClickListeners())) {
            return v;
        }
        // The loop condition also ends the search at views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label, button);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
