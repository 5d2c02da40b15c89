/*
 * Runs QQ sign-in and several app-wide services under Robolectric against the test backend. System
 * properties turn phone login off for the class and choose the openid the QQ login returns in each
 * test; both are cleared after the class. Every test starts signed out through the app's own
 * logout. The sign-in tests then build one activity at a time from the intent the previous one
 * started, using LoginJobTest's next and await. Other tests hand a push payload to PushReceiver,
 * crash a thread to drive CrashHandler and ExceptionService, and look for a screen's onPause
 * record on the backend.
 */
package fenbevex.com.flame.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.receiver.PushReceiver;
import fenbevex.com.flame.service.ExceptionService;
import fenbevex.com.flame.ui.LoginActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.ui.UploadDatingIdeaActivity;
import fenbevex.com.flame.ui.UploadInfoActivity;
import fenbevex.com.flame.ui.UploadNickNameAndPwdActivity;
import fenbevex.com.flame.util.TencentUtil;
import fenbevex.com.flame.util.error.CrashHandler;

import static fenbevex.com.flame.jobs.LoginJobTest.await;
import static fenbevex.com.flame.jobs.LoginJobTest.next;
import static fenbevex.com.flame.jobs.LoginJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 17: QQ login with C.isLoginByPhone() off, through the QQ stand-in and NavUtil's stages (J04); the push
 * receiver (J34), crash handling (J35) and the usage records (J36), against the server of stubs/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is a real JPEG the screens decode
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class QqLoginJobTest extends ServerTestBase {

    @BeforeClass
    public static void qqLogin() {
        // Set before any LoginActivity is built, so every test here runs with phone login off.
        System.setProperty("flame.loginByPhone", "false");
    }

    @AfterClass
    public static void phoneLogin() {
        // Clears both properties so later classes get phone login again and no leftover openid.
        System.clearProperty("flame.loginByPhone");
        System.clearProperty("flame.qq.openid");
    }

    /** The model and stores are process-wide: each test starts signed out, through the app's own logout. */
    @Before
    public void signedOut() {
        // Logout only runs when navActions is set; otherwise the state is left as it is.
        if (BaseApp.getAppModel().getNavUtil().navActions != null) {
            BaseApp.getAppModel().getNavUtil().loginOutAndJumpToLoginActivity();
        }
    }

    @Test
    public void newAccountJob() throws Exception {
        // An openid the backend has no account for, so the login leads to registration.
        System.setProperty("flame.qq.openid", "QQ-NEW");
        final LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button becomes enabled asynchronously, so it is polled.
        await(() -> start.mBtnLogin.isEnabled());
        start.mBtnLogin.findViewById(R.id.custom_animate_btn_maintone).performClick();
        // The next screen starts only after several asynchronous steps, so the started intent is
        // polled for.
        await(() -> shadowOf(start).peekNextStartedActivity() != null); // QQ, then the server, then QQ's user info
        Intent toNick = next(start);
        assertEquals(UploadNickNameAndPwdActivity.class.getName(), toNick.getComponent().getClassName());
        UploadNickNameAndPwdActivity nick = Robolectric.buildActivity(UploadNickNameAndPwdActivity.class, toNick).setup().get();
        nick.nicknameEt.setText("小青");
        nick.findViewById(R.id.radio_female).performClick();
        nick.passwordEt.setText("abc123");
        nick.confirmEt.setText("abc123");
        nick.findViewById(R.id.submit_btn).findViewById(R.id.custom_animate_btn_maintone).performClick();
        // Confirms the dialog the submit button raises.
        click(nick, nick.getString(R.string.ok_submit));

        Intent toInfo = next(nick);
        assertEquals(UploadInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        final UploadInfoActivity info = Robolectric.buildActivity(UploadInfoActivity.class, toInfo).setup().get();
        assertEquals("深圳", info.actions.user.getCity()); // QQ's city, which the info screen asks of a QQ user
        info.editTextAge.setText("24");
        info.buttonAddphoto.performClick();
        // The photo pick is answered with a JPEG; the crop request is answered by writing a JPEG
        // at the path it asked for and returning that path.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg(info, "picked")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(info, cropped.getLastPathSegment());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        shadowOf(info).clearNextStartedActivities(); // both screens answered: the next one started is the app's own step
        info.buttonConfirmMaintone.performClick();
        // The confirmation dialog appears asynchronously, so it is polled for.
        await(() -> find(info.getWindow().getDecorView(), info.getString(R.string.ok)) != null);
        click(info, info.getString(R.string.ok));

        Intent toIdea = next(info);
        assertEquals(UploadDatingIdeaActivity.class.getName(), toIdea.getComponent().getClassName());
        final UploadDatingIdeaActivity idea = Robolectric.buildActivity(UploadDatingIdeaActivity.class, toIdea).setup().get();
        idea.editTextPlan.setText("周末一起去爬山看日出吧");
        idea.buttonConfirmMaintone.performClick();
        await(() -> shadowOf(idea).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(idea).getComponent().getClassName());
        // The account is looked up on the server by openid; the session uid must match it.
        JSONObject account = post("/getUserInfoByOpenId", "openid", "QQ-NEW").getJSONObject("data");
        assertEquals("小青/周末一起去爬山看日出吧", account.getString("uname") + "/" + account.getString("plan"));
        assertEquals(account.getString("uid"), BaseApp.getAppModel().getSessionUtil().getUId());
    }

    @Test
    public void knownAccountGoesStraightToMainStaysSignedInAndLogsOutOfQq() throws Exception {
        // Creates the account on the server first, with an empty password, so the QQ login finds a
        // known openid.
        long uid = post("/phoneUploadUserInfo", "key", "KEY_UPLOAD_USER_INFO", "openid", "QQ-KNOWN", "uname", "阿强",
                "sex", "1", "age", "30", "password", "", "image", "/9j/2Q==").getJSONObject("data").getLong("uid");
        System.setProperty("flame.qq.openid", "QQ-KNOWN");
        final LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> start.mBtnLogin.isEnabled());
        start.mBtnLogin.findViewById(R.id.custom_animate_btn_maintone).performClick();
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(start)).setup();
        assertEquals(uid, (long) BaseApp.getAppModel().getUserStore().getUser().getUid());
        // Signing in leaves the QQ session valid.
        assertTrue(TencentUtil.mTencent.isSessionValid());
        main.pause().stop().destroy(); // the app closed and started again goes on to the main screen by itself
        // A new LoginActivity with the kept session forwards to MainActivity without any input.
        Intent resumed = next(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), resumed.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, resumed).setup();

        main.pause(); // the usage record of leaving the main screen
        // The record is seen on the server as a last_pause_time field appearing on the account.
        await(() -> post("/getUserInfoByOpenId", "openid", "QQ-KNOWN").getJSONObject("data").has("last_pause_time"));
        main.resume();
        final MainActivity m = main.get();
        m.findViewById(R.id.btn_open_setup_fragment).performClick();
        // The logout bar is pressed with LoginJobTest's tap helper.
        tap(m.findViewById(R.id.login_out_bar));
        await(() -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
        // Logout also ends the QQ session and empties the user store.
        assertFalse(TencentUtil.mTencent.isSessionValid());
        assertNull(BaseApp.getAppModel().getUserStore().getUser());
    }

    @Test
    public void savedOpenIdResumesTheRegistrationStage() {
        AppModel app = BaseApp.getAppModel();
        // A local row for openid QQ-HALF with the stage name
        // LOGIN_STAGE_FORWORD_UPLOAD_USER_INFO_ACTIVITY; with only that openid in the session, the
        // login screen is expected to resume at the info step.
        app.getUserTableUtil().insertOrReplace(new User(null, -1L, "小青", "QQ-HALF", 2, 0,
                "LOGIN_STAGE_FORWORD_UPLOAD_USER_INFO_ACTIVITY", "广东", "深圳", "", "", "", "", "abc123", 0, 0, 0));
        app.getSessionUtil().setOpenId("QQ-HALF");
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(UploadInfoActivity.class.getName(), next(start).getComponent().getClassName());
        assertEquals("QQ-HALF", app.getUserStore().getUser().getOpenId());
    }

    @Test
    public void savedOpenIdWithoutLocalRowLogsOut() {
        // An openid in the session with no matching local row: the login screen starts nothing and
        // resets the openid to an empty string.
        BaseApp.getAppModel().getSessionUtil().setOpenId("QQ-GONE");
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("", BaseApp.getAppModel().getSessionUtil().getOpenId());
    }

    @Test
    public void pushPayloadReachesTheReceiver() {
        Robolectric.buildActivity(LoginActivity.class).setup(); // every screen starts the push service
        // a pass-through message as the push service hands it to the receiver of the manifest
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("action", 10001)
                .putExtra("payload", "新的约会".getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
        // payloadData is static and collects payloads, each followed by a newline, as the check
        // shows.
        assertTrue(PushReceiver.payloadData.toString().contains("新的约会\n"));
    }

    @Test
    public void crashIsWrittenHandedOnAndReportedOnNextStart() throws Exception {
        // A one-element array so the lambda can write to it.
        final Throwable[] handedOn = {null};
        // Installed before init, so CrashHandler has a previous handler to hand the exception on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        android.app.Application app = RuntimeEnvironment.getApplication();
        CrashHandler.getInstance().init(app); // as BaseApp does, over the handler that was there
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // join returns only after the uncaught exception handler has finished, since it runs on
        // the dying thread.
        crashing.join();
        File[] reports = CrashHandler.getCrashDir(app).listFiles();
        // Exactly one report file, holding the exception's class and message.
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
        assertEquals("boom", handedOn[0].getMessage());
        // Starting ExceptionService is expected to deal with the reports and delete them, leaving
        // the folder empty.
        Robolectric.buildService(ExceptionService.class).create().startCommand(0, 1);
        assertEquals(0, CrashHandler.getCrashDir(app).listFiles().length);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void screenRecordsReachTheServer() throws Exception {
        // Pausing the login screen produces an onPause usage record.
        Robolectric.buildActivity(LoginActivity.class).setup().pause();
        final List<Map<String, String>> records = (List<Map<String, String>>) backendField("records");
        final Map<String, String>[] found = new Map[1];
        await(() -> {
            // toArray takes a copy, since the backend may add records while the loop runs; the
            // last matching record is kept.
            for (Object r : records.toArray()) {
                Map<String, String> record = (Map<String, String>) r;
                if ("LoginActivity".equals(record.get("tag")) && "onPause".equals(record.get("actionKey"))) found[0] = record;
            }
            return found[0] != null;
        });
        assertNotNull(found[0].get("machineId"));
    }

    /** A JPEG in the cache folder, as the gallery and the crop screen leave one. */
    static Uri jpeg(Activity activity, String name) throws Exception {
        // A 200 by 200 JPEG at quality 90 in the activity's cache folder, returned as a file Uri;
        // a file of the same name is overwritten.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Presses the dialog button with this text. */
    static void click(Activity activity, String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        // The label is the failure message, so a missing button names its text.
        assertNotNull(text, button);
        button.performClick();
    }

    static View find(View view, String text) {
        // Unlike the finder in ProfileMenuJobTest, this one ignores visibility and always requires
        // a click listener.
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
