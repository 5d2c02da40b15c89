/*
 * Shows the first login screen: an intro pager with a page indicator above animated login and
 * register buttons. After the layout is set, initData binds the views, wires the pager to its
 * adapter and indicator and creates the animation, and then the spring animation starts. On every
 * start, unless a test flag in C is set, checkSession looks for an existing login. In phone mode
 * it restores the stored user and jumps to MainActivity; in the other mode it hands the check to
 * the navigation util. The same mode flag decides what the login button opens.
 */
package fenbevex.com.flame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.viewpagerindicator.PageIndicator;

import fenbevex.com.flame.R;
import fenbevex.com.flame.adapter.IntroFragmentPageAdapter;
import fenbevex.com.flame.animation.LoginAnimation;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.db.UserTableUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.sms.SMSUtil;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class LoginActivity extends BaseUi{
    /**
     * Built from the runtime class's simple name and also returned as the page name.
     */
    private final String TAG = getClass().getSimpleName();

    public ViewPager mViewPager;
    public FrameLayout mIndicatorLayout;
    public LinearLayout mBottomMerge;
    public BaseAnimateButton mBtnLogin;
    public BaseAnimateButton mBtnRegister;

    /**
     * Stays null until initData runs, so nothing may touch it before afterSetRootView.
     */
    public LoginAnimation animation;

    @Override
    protected BaseUi getActivityContext() {
        return this;
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void afterSetRootView(Bundle savedInstanceState) {
        super.afterSetRootView(savedInstanceState);
        // initData has to run first, because it is what creates the animation used on the next
        // line.
        initData();
        //启动动画
        animation.startSpring();
    }

    private void initData() {
        mViewPager = bindView(R.id.pager);
        PageIndicator indicator = bindView(R.id.indicator);
        mBottomMerge = bindView(R.id.bottom_merge);
        mBtnLogin = bindView(R.id.btn_login);
        mBtnLogin.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onLoginButtonClick();
            }
        });
        mBtnRegister = bindView(R.id.btn_register);
        mBtnRegister.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onRegisterButtonClick();
            }
        });
        mIndicatorLayout = bindView(R.id.indicator_layout);

        IntroFragmentPageAdapter adapter = new IntroFragmentPageAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(adapter);
        // The adapter is set before the indicator is attached, so the indicator can read the pages
        // as soon as it is linked.
        indicator.setViewPager(mViewPager);
        animation = new LoginAnimation(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch instead of the
        // first one.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen checks the session again.
        if(!C.InTest_DontStartNavUtil) {
            checkSession();
        }
    }

    private void checkSession(){
        // Outside phone mode the method stops here, and the local user lookup below is skipped.
        if (!C.isLoginByPhone()) { // QQ登录模式: NavUtil从LOGIN_STAGE_CHECK_SESSION开始
            navUtil.navActions.checkSession(navUtil.navModel);
            return;
        }
        SessionUtil sessionUtil = BaseApp.getAppModel().getSessionUtil();
        // Starts empty; if reading the session throws, the failure is logged and the user stays on
        // this screen.
        String uid = "";
        try {
            uid = sessionUtil.getUId();
        }catch (Exception e){
            LogUtil.e("Session中获取OpenId错误");
            return;
        }
        // An empty uid means no saved session, so nothing happens and the login buttons remain the
        // only way on.
        if (!StringUtil.isEmpty(uid)) {
            UserTableUtil userTableUtil = BaseApp.getAppModel().getUserTableUtil();
            User user = userTableUtil.queryByUId(Long.valueOf(uid));
            // If no row matches the uid, the screen stays put instead of forwarding.
            if (user != null) {
                UserStore userStore = BaseApp.getAppModel().getUserStore();
                userStore.setUser(user);
                // The user is put in the store before forwarding, so the main screen can read it
                // from there.
                forward(MainActivity.class);
            }
        }
    }

    private void onRegisterButtonClick(){
        // Passing false opens the SMS flow for registration; the forgot-password link in
        // LoginInActivity passes true.
        SMSUtil.openSmsRegisterActivity(this, false);
    }

    private void onLoginButtonClick(){
        // Phone mode opens the phone-and-password form; otherwise the app model's navigation util
        // handles the click.
        if (C.isLoginByPhone()) {
            Intent intent = new Intent(this, LoginInActivity.class);
            startActivity(intent);
        }
        else{
            BaseApp.getAppModel().getNavUtil().onTencentLoginButtonClick();
        }
    }
}
