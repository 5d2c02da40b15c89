package fenbevex.com.flame.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
import java.util.concurrent.Callable;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ServerTestBase;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.ui.LoginInActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.ActionUtil;
import fenbevex.com.flame.wxapi.WXEntryActivity;
import fenbevex.com.flame.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 16 (J23-J25): the wallet, a top-up by Alipay or WeChat Pay, and the share reward. The WeChat
 * stand-in answers through the application of the first test (the app keeps its WeChat helpers in
 * statics), so the one test that needs its answers runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WalletJobTest extends ServerTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View wallet;

    @Before
    public void pauseFrames() {
        // the radar ripples and the breathing buttons ask for frames forever: frames run as the clock moves on
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void logout() {
        PayTask.paidInTests = false;
        main.disConnect();
        new ActionUtil(main).loginOutAndJumpToLoginActivity();
        controller.pause().stop().destroy();
    }

    @Test
    public void shareRewardOncePerDayAndWeChatPayLeftUnpaid() throws Exception {
        openWallet("13700000003");
        View share = wallet.findViewById(R.id.btn_share);
        share.findViewById(R.id.custom_animate_btn_maintone).performClick();
        answer(WXEntryActivity.class);
        frames(() -> "¥1.00".equals(balance()));
        // the button now shows the wait, and pressing it only tells it again: nothing is shared
        assertFalse(share.isEnabled());
        TextView waiting = share.findViewById(R.id.custom_animate_btn);
        assertTrue(waiting.getText().toString(), waiting.getText().toString().matches("离下次可分享还有:23小时5\\d分钟"));
        waiting.performClick();
        frames(() -> withText(main.getWindow().getDecorView(), main.getString(R.string.share_tip)) != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // WeChat Pay answers unpaid through its entry activity: the screen says it was cancelled, the balance stays
        pay(addMoney(), R.id.btn_how_much_3).performItemClick(null, 1, 1);
        answer(WXPayEntryActivity.class);
        assertEquals(main.getString(R.string.weixin_errcode_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals("¥1.00", balance());
    }

    @Test
    public void topUpLeftUnpaidByAlipay() throws Exception {
        openWallet("13700000001");
        assertEquals("¥0.00", balance());
        View howMuch = addMoney();
        // the quick amounts and a typed one show the bonus
        assertEquals("6元", ((Button) howMuch.findViewById(R.id.btn_how_much_1)).getText().toString());
        assertEquals("10元(赠送2元)", ((Button) howMuch.findViewById(R.id.btn_how_much_2)).getText().toString());
        assertEquals("50元(赠送16元)", ((Button) howMuch.findViewById(R.id.btn_how_much_3)).getText().toString());
        assertEquals("100元(赠送40元)", ((Button) howMuch.findViewById(R.id.btn_how_much_4)).getText().toString());
        ((TextView) howMuch.findViewById(R.id.et_money)).setText("160");
        assertEquals("58", ((TextView) howMuch.findViewById(R.id.tv_present)).getText().toString());

        // Alipay answers unpaid: the signed order is never verified, the balance stays
        pay(howMuch, R.id.btn_how_much_3).performItemClick(null, 0, 0);
        frames(() -> "KEY_SIGN".equals(BaseApp.getAppModel().getNetResponseStore().getMode().key));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals("KEY_SIGN", BaseApp.getAppModel().getNetResponseStore().getMode().key);
        assertEquals("¥0.00", balance());
    }

    @Test
    public void topUpPaidByAlipayArrivesThroughVerify() throws Exception {
        openWallet("13700000002");
        PayTask.paidInTests = true;
        int toasts = ShadowToast.shownToastCount();
        pay(addMoney(), R.id.btn_how_much_4).performItemClick(null, 0, 0);
        frames(() -> "¥140.00".equals(balance()));
        assertEquals(main.getString(R.string.pay_success) + "140.0", ShadowToast.getTextOfLatestToast());
        // only this screen's payment answers it: those of the earlier tests' closed screens are gone
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
    }

    private static void frames(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    private String balance() {
        return ((TextView) wallet.findViewById(R.id.tv_wallet_account_balance)).getText().toString();
    }

    /** Signs a new account in on the phone form (J03) and opens the wallet from the left menu. */
    private void openWallet(String phone) throws Exception {
        JSONObject me = register(phone, "Lei", 1, 25, "secret1");
        post("/uploadDateSetting_phone", "uid", me.getString("uid"), "dateMoney", "100", "dateWhoPay", "0", "dateContent", "1");
        LoginInActivity login = Robolectric.buildActivity(LoginInActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_write_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_write_pwd)).setText("secret1");
        login.findViewById(R.id.btn_next).findViewById(R.id.custom_animate_btn_maintone).performClick();
        frames(() -> shadowOf(login).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = controller.get();
        frames(CardStore::getHaveInit);
        main.getSlidingMenuUtil().showLeftMenu();
        View menuWallet = main.getWindow().getDecorView().findViewById(R.id.left_menu_wallet);
        long t = SystemClock.uptimeMillis();
        menuWallet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        menuWallet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        wallet = main.findViewById(R.id.fragment_wallet_container);
        frames(() -> wallet.getVisibility() == View.VISIBLE && wallet.findViewById(R.id.tv_wallet_account_balance) != null);
    }

    /** The wallet's add-money button; the how-much dialog it opens. */
    private View addMoney() throws Exception {
        wallet.findViewById(R.id.btn_add_money).findViewById(R.id.custom_animate_btn_maintone).performClick();
        View howMuch = main.findViewById(R.id.payHowMuchView);
        frames(() -> howMuch.getVisibility() == View.VISIBLE);
        return howMuch;
    }

    /** Picks a quick amount and submits it; the payment list that opens (Alipay, WeChat Pay). */
    private ListView pay(View howMuch, int amount) throws Exception {
        howMuch.findViewById(amount).performClick();
        howMuch.findViewById(R.id.btn_submit).findViewById(R.id.custom_animate_btn_maintone).performClick();
        View payment = main.findViewById(R.id.paymentView);
        frames(() -> payment.getVisibility() == View.VISIBLE);
        ListView payments = payment.findViewById(R.id.lv_payment);
        assertEquals(2, payments.getAdapter().getCount());
        return payments;
    }

    /** The WeChat stand-in's answer: the entry activity it starts, run as the system would run it; it hands the answer on and finishes. */
    private void answer(Class<? extends Activity> entry) throws Exception {
        frames(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> started = Robolectric.buildActivity(entry, intent).setup();
        assertTrue(started.get().isFinishing());
        started.pause().stop().destroy();
    }
}
