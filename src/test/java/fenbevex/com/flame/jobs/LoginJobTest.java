/*
 * Drives the start, login and logout screens in Robolectric against the server that ServerTestBase
 * points the app at. The main test walks the intro pager, the phone form's empty-field errors, a
 * wrong password, a good login that leaves a session id and a local user row, a restart that opens
 * the main screen from those two alone, and the logout that clears them and drops the app's
 * receivers. The smaller tests cover cookie parsing kept apart from the session id, a server that
 * never answers, and the three start-screen branches on the saved id. Because the app model lives
 * for the whole process, @Before logs out first whenever a navigation target is still set.
 */
package fenbevex.com.flame.jobs;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.ui.LoginActivity;
import fenbevex.com.flame.ui.LoginInActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.json.UserJsonParseUtil;
import fenbevex.com.flame.util.nav.NavUtil;
import fenbevex.com.flame.util.receiver.ReceiverUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: start, intro pages, phone login, staying signed in and logout (J01, J02, J03, J22), against the server
 * of stubs/.
 */
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LoginJobTest extends ServerTestBase {

    /** The model and stores are process-wide: each test starts signed out, through the app's own logout. */
    @Before
    public void signedOut() {
        // Logout goes through the navigation util and is skipped while its navActions is null, so
        // a run that finds nothing signed in does nothing here.
        NavUtil nav = BaseApp.getAppModel().getNavUtil();
        if (nav.navActions != null) {
            nav.loginOutAndJumpToLoginActivity();
        }
    }

    @Test
    public void loginJob() throws Exception {
        // The account is created on the server first. Its uid, taken from the server's JSON, is
        // what the session and the local table must hold later.
        long uid = register("13800000201", "阿明", 1, 28, "123456").getLong("uid");
        final LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(4, start.mViewPager.getAdapter().getCount());
        // Jumping straight to the last of the four pages is what brings in the login button.
        start.mViewPager.setCurrentItem(3);
        await(() -> start.mBtnLogin.isEnabled()); // the intro animation lets the buttons in
        start.mBtnLogin.findViewById(R.id.custom_animate_btn_maintone).performClick();
        // next(start) takes the intent that the button started, so the login form is built just as
        // the start screen asked for it.
        final LoginInActivity login = Robolectric.buildActivity(LoginInActivity.class, next(start)).setup().get();

        // This clicks the plain custom_animate_btn child, not the maintone one that the later
        // logins use, and both fields are still empty.
        login.btn_next.findViewById(R.id.custom_animate_btn).performClick(); // empty fields: the validators speak
        assertEquals(login.getString(R.string.input_phone_num), login.etPhoneNum.getError().toString());
        assertEquals(login.getString(R.string.empty_password), login.etPassword.getError().toString());

        login.etPhoneNum.setText("13800000201");
        login.etPassword.setText("654321");
        login.btn_next.findViewById(R.id.custom_animate_btn_maintone).performClick();
        // The wrong password ends in a toast carrying the server's own error text, and no activity
        // is started.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast()); // the server's info
        assertNull(shadowOf(login).getNextStartedActivity());

        login.etPassword.setText("123456");
        login.btn_next.findViewById(R.id.custom_animate_btn_maintone).performClick();
        // peek leaves the intent queued, so next(login) on the following line can still take it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        AppModel app = BaseApp.getAppModel();
        // The session keeps the uid as a string, while the table is queried by the numeric uid.
        assertEquals(String.valueOf(uid), app.getSessionUtil().getUId());
        assertEquals(uid, (long) app.getUserTableUtil().queryByUId(uid).getUid());

        // With the in-memory user gone, the start screen has to rebuild it from the session id and
        // the table row before it jumps to main.
        app.getUserStore().clear(); // closed: only the session and the table are left
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = next(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(uid, (long) app.getUserStore().getUser().getUid());

        assertEquals("", app.getCookieUtil().getCookieString()); // the server set no cookie: the session stays apart

        // The intent the start screen fired is reused, so the main screen starts as it would after
        // a restart.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        final MainActivity m = screen.get();
        // This opens the setup fragment, whose logout bar only takes a touch sequence.
        m.findViewById(R.id.btn_open_setup_fragment).performClick();
        tap(m.findViewById(R.id.login_out_bar));
        await(() -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
        // After logout the session id is the empty string, the table row is gone and the store
        // holds no user.
        assertEquals("", app.getSessionUtil().getUId());
        assertNull(app.getUserTableUtil().queryByUId(uid));
        assertNull(app.getUserStore().getUser());
        screen.pause().stop().destroy(); // its screen and network listeners go with it
        // Once the screen is destroyed, no registered receiver may be a class nested in
        // ReceiverUtil.
        for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotSame(ReceiverUtil.class, r.getBroadcastReceiver().getClass().getEnclosingClass());
        }
    }

    @Test
    public void aSessionCookieIsKeptWithoutItsAttributesAndApartFromTheSession() {
        AppModel app = BaseApp.getAppModel();
        app.getSessionUtil().setUId("10001");
        // From "PHPSESSID=abc; path=/; HttpOnly" only the name=value pair is kept, and it is
        // stored with a trailing semicolon.
        app.getCookieUtil().setCookiesByHeader(Collections.singletonMap("Set-Cookie", "PHPSESSID=abc; path=/; HttpOnly"));
        assertEquals("PHPSESSID=abc;", app.getCookieUtil().getCookieString());
        // Clearing the cookies leaves the session id untouched. The session is then cleared as
        // well, so later tests start signed out.
        app.getCookieUtil().clear();
        assertEquals("10001", app.getSessionUtil().getUId());
        app.getSessionUtil().clear();
    }

    @Test
    public void aServerThatNeverAnswersEndsTheLoginWait() throws Exception {
        // Port 0 lets the system choose a free port. The socket accepts the connection but never
        // reads or writes.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection, answers nothing
            // The app takes its server address from this property. The finally block restores
            // base, whatever happens to the test.
            System.setProperty("flame.server", "http://127.0.0.1:" + silent.getLocalPort());
            final LoginInActivity login = Robolectric.buildActivity(LoginInActivity.class).setup().get();
            login.etPhoneNum.setText("13800000203");
            login.etPassword.setText("123456");
            login.btn_next.findViewById(R.id.custom_animate_btn_maintone).performClick();
            // The loading overlay first gains a child, then must lose it again with no answer ever
            // sent, so the wait has to end on the app's side.
            await(() -> login.getLoadingUtil().mMain.getChildCount() > 0);
            await(() -> login.getLoadingUtil().mMain.getChildCount() == 0);
        } finally {
            System.setProperty("flame.server", base);
        }
    }

    @Test
    public void sessionWithoutSavedIdStaysOnIntro() {
        // With no saved id, the start screen stays on the intro and starts nothing.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void sessionWithSavedIdAndLocalRowOpensMain() throws Exception {
        JSONObject user = register("13800000202", "小红", 2, 25, "123456");
        AppModel app = BaseApp.getAppModel();
        // The row and the id are written directly, the way an earlier login would have left them,
        // without any login taking place.
        app.getUserTableUtil().insertOrReplace(new UserJsonParseUtil(user).getUser());
        app.getSessionUtil().setUId(user.getString("uid"));
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
        assertEquals(user.getLong("uid"), (long) app.getUserStore().getUser().getUid());
    }

    @Test
    public void sessionWithSavedIdWithoutLocalRowStaysOnIntro() {
        // An id whose row is missing is not enough: nothing is started and no user is loaded.
        BaseApp.getAppModel().getSessionUtil().setUId("99999");
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertNull(BaseApp.getAppModel().getUserStore().getUser());
    }

    static Intent next(android.app.Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each intent can be
        // taken only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits as waitFor does, moving the main looper's clock a frame at a time (views and springs run on frames). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Each poll first moves the main looper's clock by 16 ms, which runs any messages and
        // frames due by then.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    /** A finger down and up, as the app's own bars take their clicks. */
    static void tap(View view) {
        // Both events share the down time t, and the up event follows 50 ms later. Nothing idles
        // the looper here, so callers follow it with await.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
