package fenbevex.com.flame.jobs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.ui.LoginInActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.ActionUtil;
import fenbevex.com.flame.util.emiji.DisplayRules;
import fenbevex.com.flame.views.chat.ChatView;
import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 15 (J33): chat with the partner of a begun date, whose side is a plain socket.io client.
 */
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ChatJobTest extends ServerTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ChatView chatView;
    private JSONObject me;
    private final List<Socket> partners = new ArrayList<>();

    @Before
    public void pauseFrames() {
        // the radar ripples and the breathing buttons ask for frames forever: frames run as the clock moves on
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void logout() {
        for (Socket partner : partners) {
            partner.disconnect();
        }
        main.disConnect();
        new ActionUtil(main).loginOutAndJumpToLoginActivity();
        controller.pause().stop().destroy();
    }

    @Test
    public void sendAndReceiveThroughTheChat() throws Exception {
        JSONObject her = account("13900000002", "Mei", 2);
        List<JSONObject> herInbox = Collections.synchronizedList(new ArrayList<>());
        Socket partner = online(her, herInbox);
        me = account("13900000001", "Lei", 1);
        date(me, her, 4);
        signIn("13900000001");
        // the begun date's contact button offers a call, an SMS or the chat
        openDate(0);
        main.findViewById(R.id.dateSuccessView).findViewById(R.id.date_submit_btn)
                .findViewById(R.id.custom_animate_btn_maintone).performClick();
        withText(main.getWindow().getDecorView(), main.getString(R.string.chat)).performClick();
        frames(() -> chatView.isShow);

        // the emoji pages fill the keyboard, and an emoji goes into the box
        chatView.findViewById(R.id.toolbox_btn_face).performClick();
        ViewPager pager = chatView.findViewById(R.id.toolbox_view_pager);
        frames(() -> chatView.findViewById(R.id.toolbox_layout_face).getVisibility() == View.VISIBLE && pager.getChildCount() > 0);
        GridView emojis = (GridView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertEquals(DisplayRules.getAllEmoji().size(), emojis.getAdapter().getCount());
        emojis.performItemClick(null, 0, 0);
        EditText box = chatView.findViewById(R.id.toolbox_et_message);
        box.append("你好");
        String text = DisplayRules.getAllEmoji().get(0).getValue() + "你好";
        assertEquals(text, box.getText().toString());
        chatView.findViewById(R.id.toolbox_btn_send).performClick();
        frames(() -> herInbox.size() == 1);
        assertEquals(text, herInbox.get(0).getString("text"));

        long sentAt = 1577934240L; // written on 2020-01-02, read now: the row tells when it was sent
        send(partner, "Mei", "晚上好", sentAt);
        ListView list = chatView.findViewById(R.id.chat_listview);
        assertEquals("晚上好", ((TextView) row(list, 1).findViewById(R.id.chat_item_content_text)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(sentAt * 1000)),
                ((TextView) row(list, 1).findViewById(R.id.chat_item_date)).getText().toString());

        // a photo from the album, then one from the camera, each reaches her as a picture
        File photo = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        function(0, new Intent().setData(Uri.fromFile(photo)));
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, capture);
        function(1, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        frames(() -> herInbox.size() == 3);
        assertEquals("PHOTO_URL", herInbox.get(1).getString("type"));
        assertEquals("PHOTO_URL", herInbox.get(2).getString("type"));
        // with no storage mounted the camera photo was written nowhere, and my row names no file for it
        assertEquals(Environment.MEDIA_REMOVED, Environment.getExternalStorageState());
        assertNull(((MessageModel) list.getAdapter().getItem(3)).content);

        // tapping a photo shows it large
        row(list, 3).findViewById(R.id.chat_item_content_image).performClick();
        frames(() -> main.findViewById(R.id.showPhotoView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void messagesOfTheOpenPartnerAndOfOthers() throws Exception {
        JSONObject her = account("13900000012", "Mei", 2);
        JSONObject other = account("13900000013", "Yan", 2);
        Socket partner = online(her, new ArrayList<>());
        Socket another = online(other, new ArrayList<>());
        me = account("13900000011", "Lei", 1);
        date(me, her, 4);
        date(other, me, 1);
        signIn("13900000011");
        DateStore dates = BaseApp.getAppModel().getDateStore();

        // the partner of the open date: the chat opens, nothing is unread
        openDate(0);
        send(partner, "Mei", "在吗");
        frames(() -> chatView.isShow);
        // another date's partner: a toast, and one unread on that date
        send(another, "Yan", "你好");
        frames(() -> dates.getTotalUnreadMessages() == 1);
        assertEquals("Yan给您发来消息", ShadowToast.getTextOfLatestToast());

        // with the chat and the date closed, the partner's message is unread too, and the card screen counts both
        main.onBackPressed();
        main.onBackPressed();
        frames(() -> !chatView.isShow && dates.getCurrentDate() == null);
        send(partner, "Mei", "晚上见");
        TextView badge = main.findViewById(R.id.tv_total_unread_msg);
        frames(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        assertEquals("Mei给您发来消息", ShadowToast.getTextOfLatestToast());

        // opening that date reads its message: the chat opens by itself
        openDate(0);
        frames(() -> chatView.isShow);
        assertEquals(1, dates.getTotalUnreadMessages());
    }

    private static void frames(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    /** The chat list's row at this position, scrolled to as a person would, once the list shows it. */
    private static View row(ListView list, int position) throws Exception {
        list.setSelection(position);
        frames(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static JSONObject account(String phone, String name, int sex) throws Exception {
        JSONObject user = register(phone, name, sex, 25, "secret1");
        post("/uploadDateSetting_phone", "uid", user.getString("uid"), "dateMoney", "100", "dateWhoPay", "0", "dateContent", "1");
        return user;
    }

    private static void date(JSONObject from, JSONObject to, int state) throws Exception {
        JSONObject date = post("/uploadDate_phone", "lastFromUid", from.getString("uid"), "toUid", to.getString("uid"));
        post("/changeDateState", "dateId", date.getJSONObject("data").getString("dateId"), "dateState", String.valueOf(state));
    }

    /** Signs in on the phone login form (J03); the main screen it opens, logged in on the socket. */
    private void signIn(String phone) throws Exception {
        LoginInActivity login = Robolectric.buildActivity(LoginInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_write_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_write_pwd)).setText("secret1");
        login.findViewById(R.id.btn_next).findViewById(R.id.custom_animate_btn_maintone).performClick();
        frames(() -> shadowOf(login).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = controller.get();
        chatView = main.getDialogUtil().getChatView();
        frames(CardStore::getHaveInit);
    }

    /** The right menu's started date at this row, opened. */
    private void openDate(int row) throws Exception {
        main.getSlidingMenuUtil().showRightMenu();
        ListView begun = main.getWindow().getDecorView().findViewById(R.id.bar_begin).findViewById(R.id.view_list_view);
        frames(() -> begun.getAdapter() != null && begun.getAdapter().getCount() > row);
        begun.performItemClick(null, row, row);
        frames(() -> main.findViewById(R.id.dateSuccessView).getVisibility() == View.VISIBLE);
    }

    /** The more panel's function (0 album, 1 camera), answered with this result. */
    private void function(int index, Intent result) throws Exception {
        chatView.findViewById(R.id.toolbox_btn_more).performClick();
        ViewPager pager = chatView.findViewById(R.id.toolbox_view_pager);
        frames(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(index).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(index + 1, started.requestCode);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** A text from a partner's phone to me, in the form the app posts its own. */
    private void send(Socket from, String name, String text) throws Exception {
        send(from, name, text, System.currentTimeMillis() / 1000);
    }

    private void send(Socket from, String name, String text, long timestamp) throws Exception {
        from.emit("postMsg", new JSONObject().put("message", new JSONObject().put("toID", me.getLong("uid"))
                .put("authorName", name).put("text", text).put("type", "TEXT").put("timestamp", timestamp)));
    }

    /** A partner's phone: a plain socket.io client logged in as that user, keeping what it receives. */
    private Socket online(JSONObject user, List<JSONObject> inbox) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        Socket socket = IO.socket(System.getProperty("flame.socket"), options);
        List<Object> loggedIn = Collections.synchronizedList(new ArrayList<>());
        socket.on("loginSuccess", args -> loggedIn.add(args[0]));
        socket.on("newMsg", args -> inbox.add((JSONObject) args[0]));
        socket.on(Socket.EVENT_CONNECT, args -> {
            try {
                socket.emit("login", new JSONObject().put("user", user));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        socket.connect();
        partners.add(socket);
        waitFor(() -> !loggedIn.isEmpty());
        return socket;
    }
}
