/*
 * Drives date flows end to end under Robolectric against the test server: each test registers
 * fresh accounts, connects the other side as a bare socket.io client that records every message it
 * receives, signs one user in through LoginInActivity into MainActivity, and then works the date
 * dialog through touches, picker fragments and the map. Time moves only through step, which idles
 * the main looper in slices, and server replies are awaited with waitFor conditions. The activity
 * controllers, the date view and its item bars are captured by signIn and shared by the helpers.
 * signOut tears everything down after each test.
 */
package fenbevex.com.flame.jobs;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapTap;
import com.baidu.mapapi.map.SupportMapFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.ui.LoginInActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.ActionUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.date.DateItemBarUtil;
import fenbevex.com.flame.views.CustomButton.ItemBar;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.date.DateSuccessView;
import fenbevex.com.flame.views.date.DialogView;
import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dates (J28-J30, J32) through the screens; partners are plain socket.io clients; new accounts in each test. */
public class DateJobTest extends ServerTestBase {

    /**
     * Static, so phone numbers stay distinct across every test in the run. account takes and
     * increments it, and the last test also builds an order id from its current value.
     */
    private static long nextPhone = 13900000001L;

    /**
     * Every socket opened by partner() is added here so that signOut can disconnect it.
     */
    private final List<Partner> partners = new ArrayList<>();
    private ActivityController<LoginInActivity> login;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private DateSuccessView date;
    private DateItemBarUtil bars;

    /**
     * The socket's listener thread appends messages while the test thread iterates them in find,
     * which is why the list is copy-on-write.
     */
    private static class Partner {
        Socket socket;
        final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    }

    @Before
    public void pauseFrames() {
        // the breathing buttons ask for a frame on every frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Requires signIn to have run in the test, because main, mainController and login are used
     * without checks. Partner sockets go first, then the app's own socket, then the logout, then
     * the activities are destroyed.
     */
    @After
    public void signOut() {
        for (Partner partner : partners) {
            partner.socket.disconnect();
        }
        main.disConnect();
        new ActionUtil(main).loginOutAndJumpToLoginActivity();
        mainController.pause().stop().destroy();
        login.pause().stop().destroy();
    }

    @Test
    public void sendChangedDateWaitsForThePartner() throws Exception {
        // The first two arguments are sex and stored money. The woman's settings are also the
        // defaults against which the changed fields are counted.
        JSONObject woman = account(2, 300, 0, 3), other = account(1, 300, 0, 3), man = account(1, 200, 1, 1);
        Partner partner = partner(man);
        // Pairs are read two at a time: other likes woman and woman likes other, which is a match
        // and her second date; then man likes woman. Her like at the next step completes the match
        // with man.
        like(partner, other, woman, woman, other, man, woman);
        signIn(woman);
        main.socketHelpUtil.emitLike(uid(woman), uid(man), true, false);
        waitFor(() -> date.isShow);
        assertEquals(s(R.string.date_match, man.getString("uname")), titleOf(date));

        // nothing set yet: the time is asked for and nothing goes out
        press(date.submitBtn);
        // The partner's messages are checked at once rather than awaited, so this only shows that
        // nothing had arrived by then.
        assertNotNull(find(screen(), s(R.string.please_select_date_time), false));
        tapText(s(R.string.ok));
        assertNull(find(partner, "SOCKET_KEY_DATE_MSG"));

        fillTimeAndPlace();
        // Money becomes 500 against her stored 300. Together with the time and place, this gives
        // the three changed fields asserted below.
        tap(bars.date_item_money);
        ((EditText) date.findViewById(R.id.set_main_tv)).setText("500");
        ok();
        // a woman is not asked to pay, though she has another date
        assertEquals(s(R.string.send_other_to_confirm), submitText());
        press(date.submitBtn);
        waitFor(() -> ((DialogView) main.findViewById(R.id.dateWaitView)).isShow && !date.isShow);
        JSONObject sent = message(partner, "SOCKET_KEY_DATE_MSG");
        assertEquals(2, sent.getInt("dateState"));
        assertEquals("dateTime,dateAddress,dateMoney", sent.getString("dateChangedFields"));
        assertEquals("海岸城(深圳市海岸城1号)", sent.getJSONObject("dateAddress").getString("address"));
    }

    /**
     * His own settings are 200, 1, 1. Her proposal is 400, 2, 1, so money and who-pays differ and
     * show yellow, while content is equal and stays white.
     */
    @Test
    public void acceptedDateBeginsAndOffersContact() throws Exception {
        // Granted up front because the test ends by expecting an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        JSONObject man = account(1, 200, 1, 1), woman = account(2, 300, 0, 3), other = account(2, 300, 0, 3);
        Partner partner = partner(woman);
        // woman and man like each other, and other and man like each other, so he holds two
        // matches.
        like(partner, woman, man, man, woman, other, man, man, other);
        signIn(man);
        propose(partner, man, 2, 400, 2, 1);
        openFromRightMenu(R.id.bar_modify, 1);
        assertEquals(s(R.string.date_title, woman.getString("uname")), titleOf(date));
        // what she changed from his own setting is yellow
        assertEquals(Color.YELLOW, titleColor(bars.date_item_who_pay));
        assertEquals(Color.YELLOW, titleColor(bars.date_item_money));
        assertEquals(Color.WHITE, titleColor(bars.date_item_content));
        assertEquals(s(R.string.start_date), submitText());

        // a term counts as changed only while it differs from hers
        tap(bars.date_item_who_pay);
        // Choosing btn_me makes who-pays differ from her term, so the button turns to sending for
        // confirmation. Restoring her value with use_original_btn brings start_date back.
        date.findViewById(R.id.btn_me).performClick();
        ok();
        assertEquals(s(R.string.send_other_to_confirm), submitText());
        tap(bars.date_item_who_pay);
        date.findViewById(R.id.dateSettingDateWhoPayView).findViewById(R.id.use_original_btn).performClick();
        ok();
        assertEquals(s(R.string.start_date), submitText());

        // no pay for taking her changed date, though he has another one
        press(date.submitBtn);
        // The state he sends is checked on her socket before the title switches to the begun form.
        assertEquals(4, message(partner, "SOCKET_KEY_DATE_MSG").getInt("dateState"));
        waitFor(() -> s(R.string.date_title_date_start, woman.getString("uname")).equals(titleOf(date)));
        assertEquals(s(R.string.contact_whith_other), submitText());

        press(date.submitBtn);
        assertNotNull(find(screen(), s(R.string.send_sms), true));
        tapText(s(R.string.phone_call));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + woman.getString("phone"), call.getDataString());
    }

    @Test
    public void cancellingABegunDateTellsThePartner() throws Exception {
        JSONObject man = account(1, 200, 1, 1), woman = account(2, 300, 0, 3), second = account(2, 300, 0, 3);
        Partner partner = partner(woman), secondPartner = partner(second);
        like(partner, woman, man, man, woman, second, man, man, second);
        // Both dates are proposed in the same state before he signs in. Row 0 of the begun list is
        // then confirmed as the woman's by the title check.
        int dateId = propose(partner, man, 4, 200, 1, 1);
        int secondDateId = propose(secondPartner, man, 4, 200, 1, 1);
        signIn(man);

        openFromRightMenu(R.id.bar_begin, 0);
        assertEquals(s(R.string.date_title_date_start, woman.getString("uname")), titleOf(date));
        date.findViewById(R.id.view_date_cancel).performClick();
        tapText(s(R.string.cancel_date));
        assertEquals(dateId, message(partner, "SOCKET_KEY_DATE_CANCEL_MSG").getInt("dateId"));
        waitFor(() -> s(R.string.cancel_date_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(date.isShow);

        // she cancels the other one: he is told, and no date is left
        secondPartner.socket.emit("SOCKET_EMIT_KEY_DATE_CANCEL", new JSONObject().put("dateId", secondDateId));
        DialogView notify = main.findViewById(R.id.dateNotifyView);
        waitFor(() -> notify.isShow);
        assertEquals(StringUtil.getHtmlText(main, R.string.has_canceled_the_date_whith_you, second.getString("uname"))
                .toString(), titleOf(notify));
        // Both the local store and the server's chat data are checked empty.
        assertTrue(BaseApp.getAppModel().getDateStore().getDateDataModel().beginDates.isEmpty());
        assertEquals(0, post("/getChatDataAll", "current_id", String.valueOf(uid(man))).getJSONObject("data")
                .getJSONArray("dates").length());
    }

    @Test
    public void aCancelTheServerRefusesLeavesTheScreenFree() throws Exception {
        JSONObject man = account(1, 200, 1, 1), woman = account(2, 300, 0, 3);
        Partner partner = partner(woman);
        like(partner, woman, man, man, woman);
        int dateId = propose(partner, man, 4, 200, 1, 1);
        signIn(man);
        openFromRightMenu(R.id.bar_begin, 0);
        ((Map<?, ?>) backendField("dates")).remove(dateId); // gone from the server meanwhile: it answers a failure
        date.findViewById(R.id.view_date_cancel).performClick();
        tapText(s(R.string.cancel_date));
        waitFor(() -> main.getLoadingUtil().mMain.getChildCount() == 0);
    }

    @Test
    public void aManPaysSixForASecondDateOrIsShownThePayScreen() throws Exception {
        JSONObject man = account(1, 200, 1, 1);
        // 6 on his wallet, from a WeChat payment the server was told of
        String order = "dates" + nextPhone;
        post("/getWeixinPayReqData", "outTradeNo", order, "price", "600");
        post("/addMoney", "uid", String.valueOf(uid(man)), "outTradeNo", order, "platForm", "Weixin");
        matchAndSend(man, true); // his only date: free
        assertEquals(6.0, balance(man), 0);
        matchAndSend(man, true); // another one: 6 taken first
        assertEquals(0.0, balance(man), 0);

        // too little left: the pay screen, and nothing goes out
        Partner third = matchAndSend(man, false);
        DialogView pay = main.findViewById(R.id.payMainView);
        waitFor(() -> pay.isShow);
        // Gives any stray emit a full second to arrive before asserting that none came.
        step(1000);
        assertNull(find(third, "SOCKET_KEY_DATE_MSG"));
        assertEquals(0.0, balance(man), 0);
    }

    // ------------------------------------------------------------------ steps

    /** A match with a new woman, time and place filled in, sent; sent: the date reaches her. */
    private Partner matchAndSend(JSONObject man, boolean sent) throws Exception {
        JSONObject woman = account(2, 300, 0, 3);
        Partner partner = partner(woman);
        like(partner, woman, man);
        if (main == null) {
            signIn(man);
        }
        main.socketHelpUtil.emitLike(uid(man), uid(woman), true, false);
        waitFor(() -> date.isShow && s(R.string.date_match, woman.getString("uname")).equals(titleOf(date)));
        fillTimeAndPlace();
        press(date.submitBtn);
        // When the date is expected to go out, this blocks until her socket has it.
        if (sent) {
            message(partner, "SOCKET_KEY_DATE_MSG");
        }
        return partner;
    }

    /**
     * Sets a date two days from today, 19:00 to 21:30, then searches for a place and takes the
     * first marker found.
     */
    private void fillTimeAndPlace() throws Exception {
        tap(bars.date_item_time);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog datePicker = (DatePickerDialog) picker(R.id.btn_select_date_start, "选择日期");
        datePicker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        pickTime(R.id.btn_select_time_start, 19, 0);
        pickTime(R.id.btn_select_time_end, 21, 30);
        ok();

        tap(bars.date_item_location);
        TextView address = date.findViewById(R.id.search_address);
        address.setText("海岸城");
        // Lets the typed search run before the markers are counted.
        step(300);
        // the places found in the city are marked on the map; a tap on the first fills in its address
        BaiduMap map = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
        // Three markers are expected for this search. Tapping the first should fill in the address
        // text that is then awaited.
        waitFor(() -> MapTap.markers(map).size() == 3);
        assertTrue(MapTap.tap(map, MapTap.markers(map).get(0)));
        waitFor(() -> address.getText().toString().equals("海岸城(深圳市海岸城1号)"));
        ok();
    }

    /**
     * The first step lets earlier animations settle, and the second lets the dialog fragment
     * commit. The pickers are framework fragments, so they are looked up in getFragmentManager by
     * the given tag.
     */
    private android.app.Fragment picker(int button, String tag) {
        step(200);
        date.findViewById(button).performClick();
        step(200);
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    private void pickTime(int button, int hour, int minute) {
        // Sets the radial layout directly instead of dragging its hands, then confirms with the
        // picker's own OK.
        View view = picker(button, "选择时间").getView();
        ((RadialPickerLayout) view.findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker))
                .setTime(new Timepoint(hour, minute));
        view.findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
    }

    private void openFromRightMenu(int bar, int row) throws Exception {
        // The menu list fills asynchronously, so the wait is for it to hold more rows than the
        // requested row index before the toolbar button opens it.
        waitFor(() -> listOf(bar).getAdapter() != null && listOf(bar).getAdapter().getCount() > row);
        tap(main.findViewById(R.id.toobar_imgbtn_right));
        ListView list = listOf(bar);
        // Builds the row's view from the adapter so that the item click goes through the list's
        // listener exactly as a tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> date.isShow);
    }

    private ListView listOf(int bar) {
        // Every bar's list shares the id view_list_view, so the search is scoped to the bar first.
        return screen().findViewById(bar).findViewById(R.id.view_list_view);
    }

    // ------------------------------------------------------------------ accounts and partners

    private JSONObject account(int sex, int money, int whoPay, int content) throws Exception {
        // Names are a prefix and the last two digits: 13900000001 with sex 1 gives "Lei01". The
        // password is "secret" plus the sex, which signIn rebuilds the same way.
        String phone = String.valueOf(nextPhone++);
        JSONObject user = register(phone, (sex == 1 ? "Lei" : "Fang") + phone.substring(9), sex, 27, "secret" + sex);
        post("/uploadDateSetting_phone", "uid", String.valueOf(uid(user)), "dateMoney", String.valueOf(money),
                "dateWhoPay", String.valueOf(whoPay), "dateContent", String.valueOf(content));
        // put returns the same object. The phone is kept on it because signIn and balance read it
        // back.
        return user.put("phone", phone);
    }

    private static long uid(JSONObject user) throws Exception {
        return user.getLong("uid");
    }

    private static double balance(JSONObject user) throws Exception {
        // Looks the user up by "86" followed by the phone and reads data.money from the reply.
        return post("/getUserInfoByOpenId", "openid", "86" + user.getString("phone")).getJSONObject("data").getDouble("money");
    }

    private Partner partner(JSONObject user) throws Exception {
        Partner partner = new Partner();
        IO.Options options = new IO.Options();
        // forceNew gives each partner its own connection instead of sharing a multiplexed one, so
        // each can log in as a different uid.
        options.forceNew = true;
        partner.socket = IO.socket(System.getProperty("flame.socket"), options);
        // Registered before connect, so no message is missed.
        partner.socket.on("SOCKET_KEY_SOCKET_MSG", args -> partner.messages.add((JSONObject) args[0]));
        partner.socket.connect();
        // sent once connected
        partner.socket.emit("login", new JSONObject().put("user", new JSONObject().put("uid", uid(user))));
        partners.add(partner);
        return partner;
    }

    /** Likes, each of the first of a pair for the second; a like back makes a match. */
    private static void like(Partner partner, JSONObject... pairs) throws Exception {
        // Expects an even number of accounts. Each consecutive pair is one like of the first for
        // the second.
        for (int i = 0; i < pairs.length; i += 2) {
            partner.socket.emit("like", new JSONObject().put("uid", uid(pairs[i])).put("fid", uid(pairs[i + 1])).put("isLike", true));
        }
    }

    /** The partner sends complete terms in the given state; the id of the date. */
    private int propose(Partner partner, JSONObject to, int state, int money, int whoPay, int content) throws Exception {
        // The start is three days ahead, and the end is two hours later (7200000 ms).
        long start = System.currentTimeMillis() + 3 * 86400000L;
        partner.socket.emit("SOCKET_EMIT_KEY_DATE", new JSONObject().put("toUid", uid(to)).put("dateState", state)
                .put("dateMoney", money).put("dateWhoPay", whoPay).put("dateContent", content)
                .put("dateTime", new JSONObject().put("dateTimeStart", start).put("dateTimeEnd", start + 7200000))
                .put("dateAddress", new JSONObject().put("city", "深圳市").put("address", "欢乐海岸")));
        // Waits for the server's success reply on the proposer's socket and returns the id it
        // assigns.
        return message(partner, "SOCKET_KEY_EMIT_DATE_SUCCESS").getInt("dateId");
    }

    /** The data of the partner's last message with this key, or null. */
    private static JSONObject find(Partner partner, String key) {
        JSONObject found = null;
        for (JSONObject m : partner.messages) {
            // Scans to the end, so the last message with this key wins. Messages with other keys
            // keep the previous result.
            found = key.equals(m.optString("key")) ? m.optJSONObject("data") : found;
        }
        return found;
    }

    private static JSONObject message(Partner partner, String key) throws Exception {
        // Waits until a message exists, then reads again, so the latest one is returned.
        waitFor(() -> find(partner, key) != null);
        return find(partner, key);
    }

    // ------------------------------------------------------------------ the screens

    private void signIn(JSONObject user) throws Exception {
        // setup runs the activity through create, start and resume.
        login = Robolectric.buildActivity(LoginInActivity.class).setup();
        login.get().etPhoneNum.setText(user.getString("phone"));
        login.get().etPassword.setText("secret" + user.getInt("sex"));
        press(login.get().btn_next);
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand out the intent that LoginInActivity started.
        waitFor(() -> (next[0] = shadowOf(login.get()).getNextStartedActivity()) != null);
        mainController = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = mainController.get();
        date = main.findViewById(R.id.dateSuccessView);
        bars = date.dateItemBarUtil;
        // Waits for the app's socket and its full data load before any test step, then lets the
        // screen settle.
        waitFor(() -> main.socketHelpUtil.isConnect && BaseApp.getAppModel().getUserStore().haveReceivedDataAll);
        step(500);
    }

    private String s(int res, Object... args) {
        // Uses main's resources, so it is only valid after signIn.
        return main.getString(res, args);
    }

    private View screen() {
        return main.getWindow().getDecorView();
    }

    private String submitText() {
        // Reads the text of the enabled face, which is the label the tests compare.
        return ((TextView) date.submitBtn.findViewById(R.id.custom_animate_btn_maintone)).getText().toString();
    }

    private static String titleOf(View dialog) {
        return ((TextView) dialog.findViewById(R.id.view_date_title_tv)).getText().toString();
    }

    private static int titleColor(ItemBar bar) {
        // Yellow or white here marks whether a term differs from the other side's.
        return ((TextView) bar.findViewById(R.id.custom_imgbtn_title)).getCurrentTextColor();
    }

    /** The title bar's OK of the open editor. */
    private void ok() {
        // Every editor shares the title bar's OK id inside the date view.
        date.findViewById(R.id.custom_title_bar_ok).performClick();
        step(300);
    }

    /** A finger's tap on one of the app's touch-driven bars and buttons. */
    private static void tap(View view) {
        // Down and up are dispatched at the same time and spot (1,1) because these views react to
        // touch events, not to performClick.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        step(300);
    }

    /** A tap on an animated button: its enabled face when enabled, its grey face otherwise. */
    private static void press(BaseAnimateButton button) {
        // A disabled button shows its grey face. Clicking that face lets a test see what the app
        // does when the button is pressed unready.
        button.findViewById(button.isEnabled() ? R.id.custom_animate_btn_maintone : R.id.custom_animate_btn).performClick();
        step(300);
    }

    private void tapText(String text) {
        // Assumes a clickable view with this text is shown. If none is, find returns null and the
        // click throws.
        find(screen(), text, true).performClick();
        step(300);
    }

    /** The topmost shown text view with this text (with a click listener, if clickable). */
    private static View find(View view, String text, boolean clickable) {
        // A match must be shown and exactly equal, and it must have a click listener when one is
        // asked for.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())
                && (!clickable || view.hasOnClickListeners())) {
            return view;
        }
        // Children are visited from last to first, so later-drawn views, which lie on top, win. A
        // non-group starts the loop at -1 and skips it.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void step(long millis) {
        for (long t = 0; t < millis; t += 50) {
            // Advances in 50 ms slices so that paused frames are delivered at each slice. Lengths
            // that are not multiples of 50 round up: 300 gives 6 slices, and 1 gives one slice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
