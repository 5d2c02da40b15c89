/*
 * Drives the SMS sign-up, password-reset and phone-number screens under Robolectric, one screen
 * after another, and checks the results on the server through the base class's register, post and
 * waitFor. Each test opens a first screen with open. After that, start takes the intent the app
 * queued, checks its target and opens that screen with it, so each screen receives the extras its
 * predecessor set. SMS codes are read back from log lines under the SMSSDK tag. The tap and settle
 * helpers advance the main looper so clicks, dialogs and animations run. Every controller goes
 * into opened and is closed after the test.
 */
package fenbevex.com.flame.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.URLS;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.ui.LoginActivity;
import fenbevex.com.flame.ui.LoginInActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.ui.SmsIdentifyNumActivity;
import fenbevex.com.flame.ui.SmsRegisterActivity;
import fenbevex.com.flame.ui.UploadDatingIdeaActivity;
import fenbevex.com.flame.ui.UploadInfoActivity;
import fenbevex.com.flame.ui.UploadNickNameAndPwdActivity;
import fenbevex.com.flame.util.common.PhoneUtil;
import fenbevex.com.flame.util.json.UserJsonParseUtil;
import fenbevex.com.flame.util.validator.PasswordValidator;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.cardswitch.CardItemView;
import fenbevex.com.flame.views.date.DateNotifyView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05-J10: SMS sign-up with its dating idea, password reset, through the screens against the backend replacement. */
public class SignUpJobTest extends ServerTestBase {

    /**
     * Holds every controller that open builds, and the one built in
     * theNumberScreenAskedAgainForAResetResets, so closeScreens can close them all; JUnit makes a
     * new instance per test, so the list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens close and the user logs out (the app keeps its model in statics for the next test). */
    @After
    public void closeScreens() {
        // Closing runs each screen through its remaining lifecycle before the shared session is
        // cleared.
        for (ActivityController<?> c : opened) c.close();
        BaseApp.getAppModel().getNavUtil().navActions.logout();
    }

    /**
     * Walks the whole sign-up path: the terms pages, the phone number, a wrong and then a right
     * code, nickname and password, age and photo, and the dating idea. It then confirms on the
     * server and in a search card that the account and its plan exist.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is a real JPEG that the crop and upload screens decode
    public void signUpBySmsArrivesSignedInOnTheMainScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        settle(login.mBtnRegister::isEnabled); // the intro springs grow the buttons in
        tap(login.mBtnRegister);
        // Fails unless LoginActivity queued SmsRegisterActivity.
        SmsRegisterActivity phone = start(SmsRegisterActivity.class);
        DateNotifyView notice = phone.findViewById(R.id.dateNotifyView); // the terms and the policy open here
        // Waiting for GONE before the next link keeps the second URL check from reading the page
        // the first link loaded.
        for (int link : new int[]{R.id.bt_service, R.id.bt_policy}) {
            tap(phone.findViewById(link));
            settle(() -> notice.isShow);
            WebView page = notice.findViewById(R.id.web_view);
            // The expected URL follows the link tapped: bt_service expects the service URL,
            // bt_policy the policy URL.
            assertEquals(link == R.id.bt_service ? URLS.getServiceUrl(phone) : URLS.getPolicyUrl(phone),
                    shadowOf(page).getLastLoadedUrl());
            notice.findViewById(R.id.view_date_submit).performClick();
            settle(() -> notice.getVisibility() == View.GONE);
        }
        enterNumber(phone, "13800001111");

        SmsIdentifyNumActivity code = start(SmsIdentifyNumActivity.class);
        // smsCode returns the last four characters of the newest log line naming this number.
        String sent = smsCode("13800001111");
        // The wrong code is built to differ from the sent one: if "0000" was sent, "1111" goes in,
        // otherwise "0000".
        enterCode(code, sent.equals("0000") ? "1111" : "0000");
        // Wait for the wrong-code toast; the same screen then takes the right code.
        settle(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        enterCode(code, sent);

        UploadNickNameAndPwdActivity form = start(UploadNickNameAndPwdActivity.class);
        form.nicknameEt.setText("Lily");
        form.findViewById(R.id.radio_female).performClick();
        // "abc" fails the validator, so the flow stays on this screen with the validator's message
        // on the password field.
        passwords(form, "abc");
        assertEquals(PasswordValidator.getValidString(form), form.passwordEt.getError().toString());
        passwords(form, "secret1");
        tapText(form, form.getString(R.string.ok_submit)); // sex can't be changed later

        UploadInfoActivity info = start(UploadInfoActivity.class);
        info.editTextAge.setText("24");
        pickAndCropPhoto(info);
        info.buttonConfirmMaintone.performClick();
        settle(() -> findText(info, info.getString(R.string.ok)) != null);
        tapText(info, info.getString(R.string.ok)); // the location notice

        UploadDatingIdeaActivity idea = start(UploadDatingIdeaActivity.class);
        // The empty plan gives empty_plan. "123456789" has 9 characters, one below the minimum of
        // 10, so it gives invalid_plan formatted with 10 and 30. Each message must appear both on
        // the field and in the banner.
        for (String plan : new String[]{"", "123456789"}) { // 10 to 30 characters
            idea.editTextPlan.setText(plan);
            idea.buttonConfirm.performClick();
            String shown = plan.isEmpty() ? idea.getString(R.string.empty_plan) : String.format(idea.getString(R.string.invalid_plan), 10, 30);
            assertEquals(shown, idea.editTextPlan.getError().toString());
            assertEquals(shown, ((TextView) idea.findViewById(R.id.custom_toast_view_banner_text)).getText().toString());
        }
        // This plan has 27 characters, inside the 10 to 30 range.
        idea.editTextPlan.setText("Coffee by the river at dusk");
        idea.buttonConfirmMaintone.performClick();
        assertStarted(MainActivity.class);

        // Accounts are stored under the number with the 86 prefix, which is also the openId the
        // later tests build by hand.
        JSONObject me = login("8613800001111", "secret1").getJSONObject("data"); // the server has the account
        // Joining three values into one string checks them in one assert. For example, uid 7 must
        // read "2/24/7": sex 2 from the female radio button, age 24, and the same uid held by the
        // local session.
        assertEquals("2/24/" + me.get("uid"), me.get("sex") + "/" + me.get("age") + "/" + BaseApp.getAppModel().getSessionUtil().getUId());
        // her first date preferences and location, as the main screen sends them; then a man's search finds her card
        post("/uploadDateSetting_phone", "uid", me.getString("uid"), "dateMoney", "200", "dateWhoPay", "0", "dateContent", "3");
        post("/changeLocation", "uid", me.getString("uid"), "province", "广东省", "city", "深圳市");
        String him = register("13800001112", "Tom", 1, 30, "secret1").getString("uid");
        // He asks for sex 2 in city 440300; the first result must be her, since the card's plan is
        // checked against hers.
        JSONObject found = post("/doSearch", "uid", him, "sex", "2", "city", "440300").getJSONObject("data").getJSONArray("data").getJSONObject(0);
        // The card is inflated in the dating-idea screen's context and filled from the parsed
        // search result, as the main screen's card stack would fill it.
        CardItemView card = new CardItemView(idea);
        card.fillData(new UserJsonParseUtil(found).getUser());
        assertEquals("Coffee by the river at dusk", ((TextView) card.findViewById(R.id.card_plan)).getText().toString());
    }

    @Test
    public void forgotPasswordResetsItAndSignsInWithTheNewOne() throws Exception {
        // The account is created on the server directly, so only the reset path runs through the
        // screens.
        long uid = register("13800002222", "Mia", 2, 30, "oldpass1").getLong("uid");
        LoginActivity login = open(LoginActivity.class, null);
        settle(login.mBtnLogin::isEnabled);
        tap(login.mBtnLogin);
        tap(start(LoginInActivity.class).findViewById(R.id.btnForgetPassword));
        enterNumber(start(SmsRegisterActivity.class), "13800002222");
        enterCode(start(SmsIdentifyNumActivity.class), smsCode("13800002222"));

        UploadNickNameAndPwdActivity reset = start(UploadNickNameAndPwdActivity.class);
        // In reset mode the form hides the nickname field.
        assertEquals(View.GONE, reset.nicknameEt.getVisibility());
        // In reset mode, submitting the password leads straight to MainActivity, with no profile
        // steps.
        passwords(reset, "newpass1");
        assertStarted(MainActivity.class);
        // The session holds the registered uid, so the reset signed the existing account in rather
        // than creating a new one.
        assertEquals(String.valueOf(uid), BaseApp.getAppModel().getSessionUtil().getUId());
        // Status 1 means the login succeeded and 0 means it was refused: only the new password
        // works now.
        assertEquals(1, login("8613800002222", "newpass1").getInt("status"));
        assertEquals(0, login("8613800002222", "oldpass1").getInt("status"));
    }

    @Test
    public void signUpWantsTheTermsAndRefusesAKnownNumber() throws Exception {
        register("13800003333", "Kai", 1, 28, "secret1");
        // mode(false) opens the screen for sign-up, not for a reset.
        SmsRegisterActivity phone = open(SmsRegisterActivity.class, mode(false));
        phone.etPhoneNum.setText("13800003333");
        // Next is tapped while the terms box is still unticked; the alert's OK dismisses it before
        // enterNumber ticks the box.
        tap(phone.btn_next);
        tapText(phone, phone.getString(R.string.ok)); // the terms must be accepted first
        enterNumber(phone, "13800003333");
        settle(() -> findText(phone, phone.getString(R.string.phone_number_has_been_registered)) != null);
        tapText(phone, phone.getString(R.string.com_facebook_loginview_log_in_button));
        // The login screen receives the number as a String under the same extra key that elsewhere
        // carries the reset flag.
        assertEquals("13800003333", assertStarted(LoginInActivity.class).getStringExtra("INTENT_IS_FORGOT_PASSWORD"));
    }

    @Test
    public void resetRefusesAnUnknownNumber() throws Exception {
        // In reset mode an unknown number gets a not-registered dialog. Its "yes" starts no
        // screen, and no SMS is logged.
        SmsRegisterActivity phone = open(SmsRegisterActivity.class, mode(true));
        enterNumber(phone, "13800004444");
        settle(() -> findText(phone, phone.getString(R.string.phone_number_has_not_registered)) != null);
        tapText(phone, phone.getString(R.string.yes));
        assertNull(app().peekNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
    }

    @Test
    public void afterTheCountdownACodeCanBeAskedAgainByVoiceOrText() throws Exception {
        // The first code is sent here: log entry one.
        enterNumber(open(SmsRegisterActivity.class, mode(false)), "13800007777");
        SmsIdentifyNumActivity code = start(SmsIdentifyNumActivity.class);
        View voice = code.findViewById(R.id.btn_sounds), resend = code.findViewById(R.id.btn_resend);
        // The countdown must run out before the voice button will send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the countdown ends
        voice.performClick(); // the countdown starts again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        resend.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Resend hides again because its countdown restarted.
        assertEquals(View.GONE, resend.getVisibility());
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("SMSSDK");
        // Three sends: the first text, the voice code, and the resent text.
        assertEquals(3, sent.size());
        assertTrue(sent.get(1).msg.contains("voice"));
        // smsCode takes the newest entry, so the code from the resend is the one entered.
        enterCode(code, smsCode("13800007777"));
        assertStarted(UploadNickNameAndPwdActivity.class);
    }

    @Test
    public void ageMustBeFrom18To99() throws Exception {
        BaseApp.getAppModel().getUserStore().setUser(new User(null, null, "Zoe", "8613800006666", 2, null, null, null,
                null, null, null, null, null, "secret1", null, null, null)); // as the nickname step leaves it
        UploadInfoActivity info = open(UploadInfoActivity.class, null);
        for (String age : new String[]{"17", "18", "99", "100"}) {
            // Clearing the error first lets a valid age after 17 read "null" rather than the
            // previous error.
            info.editTextAge.setError(null);
            info.editTextAge.setText(age);
            info.buttonConfirm.performClick();
            // The bounds pass and the neighbours fail. "17" leaves age -1 and shows invalid_age;
            // "18" stores 18 with no error, so String.valueOf of the null error gives "null".
            boolean valid = !age.equals("17") && !age.equals("100");
            assertEquals(valid ? Integer.parseInt(age) : -1, (int) info.actions.user.getAge());
            assertEquals(valid ? "null" : info.getString(R.string.invalid_age), String.valueOf(info.editTextAge.getError()));
        }
    }

    @Test
    public void thePhotoStepNamesThisPhoneAndSaysWhenItsUploadFails() throws Exception {
        BaseApp.getAppModel().getUserStore().setUser(new User(null, null, "Zoe", "8613800005555", 2, null, null, null,
                null, null, null, null, null, "secret1", null, null, null));
        UploadInfoActivity info = open(UploadInfoActivity.class, null);
        info.editTextAge.setText("24");
        // The URI points at a file that was never written in the cache directory.
        info.actions.imgUri = Uri.fromFile(new File(info.getCacheDir(), "gone.jpg")); // the cropped photo is gone
        info.buttonConfirmMaintone.performClick();
        // Wait until the loading overlay has no children and the banner shows upload_failed.
        settle(() -> info.getLoadingUtil().mMain.getChildCount() == 0 && info.getString(R.string.upload_failed)
                .equals(((TextView) info.findViewById(R.id.custom_toast_view_banner_text)).getText().toString()));
        // A failed upload starts no next screen.
        assertNull(app().peekNextStartedActivity());
        // the upload's machine id: Android hands every app the same MAC, which names no phone
        assertFalse(PhoneUtil.getDeviceId(info).contains("02:00:00:00:00:00"));
    }

    @Test
    public void theDatingIdeaStepWithoutTheAvatarGoesBackToThePhoto() throws Exception {
        // The model holds an age but no avatar, and opening the dating-idea screen must send the
        // user back to the photo step.
        UserModel user = new UserModel(); // age given, but no avatar file on this phone
        user.setUname("Zoe");
        user.setOpenId("8613800006667");
        user.setSex(2);
        user.setAge(24);
        user.setPassword("secret1");
        BaseApp.getAppModel().getNavUtil().navModel.dbUser = user;
        open(UploadDatingIdeaActivity.class, null);
        assertStarted(UploadInfoActivity.class);
    }

    @Test
    public void theNumberScreenAskedAgainForAResetResets() throws Exception {
        register("13800008888", "Ivy", 2, 26, "secret1");
        // The controller is built here, not through open, because the test drives its lifecycle by
        // hand; it is still recorded for closing.
        ActivityController<SmsRegisterActivity> c = Robolectric.buildActivity(SmsRegisterActivity.class, mode(false)).setup();
        opened.add(c);
        // Pausing and stopping before newIntent mirrors how Android brings back a screen already
        // in the stack, then restarts it.
        c.pause().stop();
        c.newIntent(mode(true)); // the same screen, asked for again from the password reset
        c.restart().resume();
        enterNumber(c.get(), "13800008888");
        // The code screen carries the reset flag, so the number screen acted on the new intent,
        // not the one it was created with.
        assertTrue(assertStarted(SmsIdentifyNumActivity.class).getBooleanExtra("INTENT_IS_FORGOT_PASSWORD", false));
    }

    /**
     * setup takes the screen through create, start and resume; a null intent gives the screen a
     * default one.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The screen the app asked for next, started as Android would. */
    private <T extends Activity> T start(Class<T> screen) throws Exception {
        // The queued intent is used as it is, so extras set by the previous screen arrive.
        return open(screen, assertStarted(screen));
    }

    /**
     * peek only looks at the queue and leaves it unchanged; getNext removes the intent, so the
     * next call sees the following start. The intent is returned for opening or for checking its
     * extras.
     */
    private static Intent assertStarted(Class<?> screen) throws Exception {
        settle(() -> app().peekNextStartedActivity() != null);
        Intent intent = app().getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent mode(boolean forgotPassword) {
        // Every screen here reads this key; true selects the password reset and false the sign-up.
        return new Intent().putExtra("INTENT_IS_FORGOT_PASSWORD", forgotPassword);
    }

    private static void enterNumber(SmsRegisterActivity phone, String number) {
        ((CheckBox) phone.findViewById(R.id.cb_service)).setChecked(true);
        phone.etPhoneNum.setText(number);
        tap(phone.btn_next);
    }

    private static void passwords(UploadNickNameAndPwdActivity form, String password) {
        // Both fields get the same text, so only the password rules can reject it.
        form.passwordEt.setText(password);
        form.confirmEt.setText(password);
        tap(form.submitBtn);
    }

    private static void enterCode(SmsIdentifyNumActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_put_identify)).setText(code);
        tap(screen.btn_next);
    }

    /** The last code the SMS stand-in wrote to the log for this number, as the user reads it. */
    private static String smsCode(String phone) {
        // Stays null when no log line names the number. Later matches overwrite earlier ones, so
        // the newest code wins.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(phone)) code = item.msg.substring(item.msg.length() - 4);
        }
        return code;
    }

    /** Waits as the user does, the main looper's clock moving a frame at a time (views and springs run on frames). */
    private static void settle(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // 16 ms is about one frame at 60 Hz; each check comes after one frame of work has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** A finger tap: the app's bars take it on touch-up, an animated button on its visible face. */
    private static void tap(View v) {
        // An animated button answers on its enabled face, the maintone child, or on its disabled
        // face.
        if (v instanceof BaseAnimateButton) {
            v.findViewById(v.isEnabled() ? R.id.custom_animate_btn_maintone : R.id.custom_animate_btn).performClick();
        } else {
            long t = SystemClock.uptimeMillis();
            // Down and up at the same point, 50 ms apart, make a tap for views that act on
            // touch-up.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // Runs whatever the tap posted, so the next step sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapText(Activity a, String label) {
        // The label must be on screen: findText returns null otherwise.
        findText(a, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown view with this text: an alert lies on top of the screen. */
    private static TextView findText(Activity a, String label) {
        // Walks the tree breadth first from the decor view, adding children as it goes. A later
        // match replaces an earlier one, and only views whose ancestors are all visible count.
        List<View> views = new ArrayList<>();
        views.add(a.getWindow().getDecorView());
        TextView found = null;
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
            if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) found = (TextView) v;
        }
        return found;
    }

    /** Picks a photo in the gallery and crops it in the crop screen, as the user does. */
    private void pickAndCropPhoto(UploadInfoActivity info) throws Exception {
        // The JPEG is written to the cache directory.
        File photo = jpeg(new File(info.getCacheDir(), "gallery.jpg"));
        info.buttonAddphoto.performClick();
        ShadowActivity shadow = shadowOf(info);
        // The gallery pick is answered with the file's URI, which leads the screen to ask for the
        // crop.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropping = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity crop = open(CropImageActivity.class, cropping);
        // Done is tapped on each frame until the crop screen finishes.
        settle(() -> { // "done" counts once the crop frame lies over the photo
            crop.findViewById(R.id.btn_done).performClick();
            return crop.isFinishing();
        });
        // The crop screen's own result code and data go back to the info screen.
        shadow.receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadow.clearNextStartedActivities(); // both screens answered: the next one started is the app's own step
        assertEquals(View.VISIBLE, info.buttonConfirmMaintone.getVisibility());
    }

    private static File jpeg(File file) throws Exception {
        // A 640 by 640 bitmap in a single colour, written as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3333);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static JSONObject login(String openId, String password) throws Exception {
        // Posts the fixed key with the openId and password to /doLogin and returns the whole
        // response, status included.
        return post("/doLogin", "key", "KEY_DO_LOGIN", "login_email", openId, "login_password", password);
    }
}
