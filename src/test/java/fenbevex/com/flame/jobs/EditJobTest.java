package fenbevex.com.flame.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.ui.EditFragment;
import fenbevex.com.flame.ui.LoginActivity;
import fenbevex.com.flame.ui.LoginInActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.ActionUtil;
import fenbevex.com.flame.views.CustomButton.UploadImageButton;
import fenbevex.com.flame.views.ProfileViews.ProfileListBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13 (J19, J20): a signed-in user edits her photos (pick and crop, replace, delete, the avatar in slot 0) and
 * her profile data (basic info, date preferences, profile fields) on the edit screen, against the server of stubs/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photos are real JPEGs that the crop screen and the upload decode
public class EditJobTest extends ServerTestBase {

    static int phones = 10;
    String phone;
    ActivityController<MainActivity> controller;
    MainActivity main;

    /** The model and stores are process-wide: each test signs out through the app's own logout. */
    @After
    public void signOut() {
        if (main != null) {
            main.disConnect();
            new ActionUtil(main).loginOutAndJumpToLoginActivity();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void photosAddReplaceDeleteAndAvatar() throws Exception {
        long uid = person("Lina", 0);
        openEdit();
        assertEquals(main.getString(R.string.points), slot(0).getText()); // slot 0 holds the avatar
        for (int i = 1; i < 6; i++) assertEquals(main.getString(R.string.add), slot(i).getText());

        tap(slot(1)); // an empty slot picks and crops a photo, then uploads it
        pickAndCrop(Color.RED);
        settle(() -> photos(uid).length() == 1 && me().getPhotoNumber() == 1);
        assertEquals(main.getString(R.string.points), slot(1).getText());
        final String url = photos(uid).getJSONObject(0).getString("bigpic");

        tap(slot(1)); // a filled slot offers replace or delete
        tapText(main.getResources().getStringArray(R.array.upload_photo)[0]);
        pickAndCrop(Color.GREEN);
        settle(() -> near(download(url), Color.GREEN)); // the same photo, a new picture
        assertEquals(url, photos(uid).getJSONObject(0).getString("bigpic"));

        final String avatar = serverUser(uid).getString("avatar_big");
        tap(slot(0));
        pickAndCrop(Color.BLUE);
        settle(() -> !serverUser(uid).getString("avatar_big").equals(avatar) && me().getAvatar_big().equals(serverUser(uid).getString("avatar_big")));
        assertEquals(1, photos(uid).length()); // the avatar is no extra photo
        // the menu and the radar show the new avatar; the slots, refilled from the user, the replaced photo
        settle(() -> near(picture(main.findViewById(R.id.left_menu_image)), Color.BLUE)
                && near(picture(main.findViewById(R.id.radar_centerImage)), Color.BLUE)
                && near(picture(slot(1).findViewById(R.id.custom_imgbtn_img)), Color.GREEN));

        tap(slot(1));
        tapText(main.getResources().getStringArray(R.array.upload_photo)[1]);
        settle(() -> findText(main.getString(R.string.delete_photo)) != null); // asked again, a moment later
        tapText(main.getString(R.string.delete));
        settle(() -> photos(uid).length() == 0 && me().getPhotoNumber() == 0);
        assertEquals(main.getString(R.string.add), slot(1).getText());
    }

    @Test
    public void profileDataIsKeptByTheServerAfterSigningInAgain() throws Exception {
        person("Nora", 0);
        openEdit();
        tap(main.findViewById(R.id.edit_bar_basic));
        ((EditText) main.findViewById(R.id.edit_basic_uname)).setText("M"); // one letter, as the edit screen allows
        ((EditText) main.findViewById(R.id.edit_basic_age)).setText("31");
        ok();

        tap(main.findViewById(R.id.edit_bar_date_setting));
        ((EditText) main.findViewById(R.id.view_date_pay_money)).setText("300");
        main.findViewById(R.id.view_date_content_eat).performClick(); // preselected (3: eat and other): one tap takes it off
        cancel(); // an unsaved change asks first
        tapText(main.getString(R.string.save_button));

        openField("character", "身高"); // input, from the server's profile settings
        ((EditText) main.findViewById(R.id.et_edit)).setText("175");
        ok();
        openField("bodyShape", "体形"); // select, from the app's own basic groups
        tapText("匀称");
        ok();
        openField("bodyShape", "体重"); // input, 10 to 300
        ((EditText) main.findViewById(R.id.et_edit)).setText("160");
        ok();
        assertEquals("M", ((TextView) main.findViewById(R.id.left_menu_name)).getText().toString());

        final long uid = me().getUid();
        settle(() -> serverUser(uid).optString("shape").equals("匀称") && serverUser(uid).optString("weight").equals("160")
                && serverUser(uid).getInt("dateMoney") == 300);
        main.findViewById(R.id.btn_open_setup_fragment).performClick();
        tap(main.findViewById(R.id.login_out_bar));
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        main = null;

        signIn(phone);
        UserModel me = me();
        assertEquals("M", me.getUname());
        assertEquals(31, (int) me.getAge());
        assertEquals(300, (int) me.getDateMoney());
        assertEquals(1, (int) me.getDateContent());
        assertEquals("175", me.getUserProfileModel().getValue("height"));
        assertEquals("匀称", me.getUserProfileModel().getValue("shape"));
        assertEquals("160", me.getUserProfileModel().getValue("weight"));
        openEdit();
        assertNotNull(findText("175cm"));
    }

    @Test
    public void slotsShowAtMostSixPhotosAvatarFirst() throws Exception {
        person("Olga", 6);
        openEdit();
        for (int i = 0; i < 6; i++) assertEquals(main.getString(R.string.points), slot(i).getText());
        tap(slot(5)); // a filled photo slot offers replace or delete instead of another upload
        assertNotNull(findText(main.getResources().getStringArray(R.array.upload_photo)[1]));
    }

    @Test
    public void eachFormRefusesWhatItsLimitsForbid() throws Exception {
        person("Petra", 0);
        openEdit();
        tap(main.findViewById(R.id.edit_bar_basic));
        ((EditText) main.findViewById(R.id.edit_basic_age)).setText("17");
        refused(main.getString(R.string.invalid_age));
        ((EditText) main.findViewById(R.id.edit_basic_age)).setText("25");
        ((EditText) main.findViewById(R.id.edit_basic_uname)).setText("");
        refused(main.getString(R.string.empty_nick_name));
        cancel();
        tapText(main.getString(R.string.without_saving_and_return));

        openField("character", "身高"); // input: capped at its maximum while typing, its minimum and emptiness refused
        EditText input = main.findViewById(R.id.et_edit);
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        settle(() -> shadowOf(keyboard).isSoftInputVisible()); // the keyboard comes up for it
        input.setText("17");
        input.append("a"); // no number: typed, then refused
        refused("输入值必须是数字");
        input.setText("300");
        assertEquals("220", input.getText().toString());
        input.setText("100");
        refused("输入值不能小于140");
        input.setText("");
        refused(main.getString(R.string.empty_item));
        cancel();

        openField("character", "星座"); // select: one option must be chosen
        refused(main.getString(R.string.empty_item));
        cancel();
        assertEquals("Petra", serverUser(me().getUid()).getString("uname"));
    }

    // ---- screens ----------------------------------------------------------------------------------------------

    /** A woman with date settings and this many photos besides her avatar, signed in through the login screen. */
    private long person(String name, int photos) throws Exception {
        phone = "139000013" + phones++;
        String uid = register(phone, name, 2, 25, "secret1").getString("uid");
        post("/uploadDateSetting_phone", "uid", uid, "dateMoney", "100", "dateWhoPay", "1", "dateContent", "3");
        for (int i = 0; i < photos; i++) post("/savePhotoBase64_phone", "uid", uid, "image", Base64.encodeToString(jpeg(Color.RED), Base64.NO_WRAP));
        signIn(phone);
        return Long.parseLong(uid);
    }

    private void signIn(String phone) throws Exception {
        LoginInActivity login = Robolectric.buildActivity(LoginInActivity.class).setup().get();
        login.etPhoneNum.setText(phone);
        login.etPassword.setText("secret1");
        login.btn_next.findViewById(R.id.custom_animate_btn_maintone).performClick();
        settle(() -> shadowOf(login).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = controller.get();
        settle(() -> BaseApp.getAppModel().getUserStore().haveReceivedDataAll);
    }

    private void openEdit() throws Exception {
        tap(main.findViewById(R.id.left_menu_edit_layout));
        settle(() -> main.getFragmentUtil().getCurrentFragment() instanceof EditFragment);
    }

    /** The row of a profile field in a group of the edit list, tapped. */
    private void openField(String group, String title) throws Exception {
        List<View> all = new ArrayList<>();
        collect(main.getFragmentUtil().getEditFragment().getView().findViewById(R.id.profile_content_main), all);
        for (View v : all) {
            if (!(v instanceof ProfileListBar) || !group.equals(((ProfileListBar) v).getViewKey())) continue;
            ListView list = v.findViewById(R.id.view_list_view);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
                    list.performItemClick(null, i, i);
                    settle(() -> main.findViewById(R.id.editCommonView).isShown());
                    return;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    private void ok() throws Exception {
        main.findViewById(R.id.custom_title_bar_ok).performClick();
        settle(() -> !main.findViewById(R.id.edit_set_item_layout).isShown());
    }

    private void cancel() {
        main.findViewById(R.id.custom_title_bar_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OK keeps the panel open and the tip tells why. */
    private void refused(String why) throws Exception {
        main.findViewById(R.id.custom_title_bar_ok).performClick();
        assertNotNull("no tip " + why, findText(why));
        tapText(main.getString(R.string.ok));
        assertTrue(main.findViewById(R.id.edit_set_item_layout).isShown());
    }

    private UploadImageButton slot(int i) {
        int[] ids = {R.id.upload_img_0, R.id.upload_img_1, R.id.upload_img_2, R.id.upload_img_3, R.id.upload_img_4, R.id.upload_img_5};
        return main.findViewById(ids[i]);
    }

    /** The gallery hands back a photo and the crop screen crops it, as for the user; both answer the main screen. */
    private void pickAndCrop(int color) throws Exception {
        File photo = new File(main.getCacheDir(), "gallery.jpg");
        Files.write(photo.toPath(), jpeg(color));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> c = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup();
        settle(() -> { // "done" counts once the crop frame is drawn over the photo
            c.get().findViewById(R.id.btn_done).performClick();
            return c.get().isFinishing();
        });
        shadowOf(main).receiveResult(cropIntent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        c.destroy();
    }

    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Bitmap picture(View image) {
        Object shown = ((ImageView) image).getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    private static Bitmap download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The middle of the picture has this colour, give or take what JPEG changes. */
    private static boolean near(Bitmap picture, int color) {
        if (picture == null) return false;
        int p = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        return Math.abs(Color.red(p) - Color.red(color)) < 60 && Math.abs(Color.green(p) - Color.green(color)) < 60
                && Math.abs(Color.blue(p) - Color.blue(color)) < 60;
    }

    private static UserModel me() {
        return BaseApp.getAppModel().getUserStore().getUser();
    }

    private static JSONObject serverUser(long uid) throws Exception {
        return post("/getChatDataAll", "current_id", "" + uid).getJSONObject("data").getJSONObject("myInfo").getJSONObject("userInfo");
    }

    private static JSONArray photos(long uid) throws Exception {
        return serverUser(uid).getJSONArray("profile_photos");
    }

    /** Waits as the user does: the main looper's clock moves a frame at a time. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    /** A finger down and up, as the app's bars and slots take clicks. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapText(String label) {
        TextView button = findText(label);
        assertNotNull("no button " + label, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown view with this text (an alert lies on top of the screen). */
    private TextView findText(String label) {
        List<View> all = new ArrayList<>();
        collect(main.getWindow().getDecorView(), all);
        TextView found = null;
        for (View v : all) {
            if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) found = (TextView) v;
        }
        return found;
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
