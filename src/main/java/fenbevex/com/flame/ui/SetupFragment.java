/*
 * Runs the settings screen: two toggles choosing which sex to search for, logout, policy and terms
 * dialogs, and, only when C.DEBUG is set, a visible panel of test buttons. These buttons add mock
 * users, fake likes and dates over the main activity's socket, and flip mock pay flags. Nothing is
 * bound on inflation; the host calls init, which does the one-time binding and then syncs the
 * toggles from the user's session search sex. Each toggle change is written to the user in
 * userStore at once. The session copy is updated only when the title bar closes the screen and the
 * value differs, which also raises SessionUtil's search-condition-changed flag.
 */
package fenbevex.com.flame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.constant.UserConstants;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.ActionUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.json.UserJsonParseUtil;
import fenbevex.com.flame.util.pay.PayUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.views.CustomButton.SetupItemBar;
import fenbevex.com.flame.views.CustomButton.TitleBarView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class SetupFragment extends BaseFragment {

    private final String TAG = SetupFragment.class.getSimpleName();

    ToggleButton setup_search_female,setup_search_male;

    /**
     * 退出登录
     */
    SetupItemBar barLoginOut;

    /**
     * 隐私政策、服务条款
     */
    SetupItemBar barPolicy;
    SetupItemBar barService;

    UserStore userStore;
    SessionUtil sessionUtil;
    ActionUtil actionUtil;

    TitleBarView titleBarView;
    LinearLayout managerSetupLinearLayout;

    /*manger*/
    Button btn_add_test_user_female;
    Button btn_add_test_user_male;
    Button btn_add_test_like, btn_add_test_like_current,btn_add_test_like_custom;
    /**
     * First index of the next batch of generated test users; it advances by 5 per batch and is
     * shared by both sexes.
     */
    int add_test_user_start = 0;
    Button btn_test_mock_date_msg;
    Button btn_somebody_like_me;
    Button btn_test_need_pay;
    Button btn_pay_6Yuan;
    Button btn_pay_1jiao;
    int start_male = 0;
    /**
     * Latest batch generated for each sex, kept so btn_add_test_like can like its first user; null
     * until a batch has been added.
     */
    JSONArray males,females;
    EditText et_mock_like_uid;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup, container, false);
    }

    /**
     * Left empty because binding happens lazily in init.
     */
    @Override
    protected void afterInflaterView() {

    }
    /**
     * Can be called on every show: binding runs once, guarded by the inherited isInit flag, while
     * the flag reset and toggle sync run each time. A session search sex of 1 checks the male
     * toggle and any other value checks the female one. These setChecked calls can fire the toggle
     * listeners, which then record the change as well.
     */
    public void init() {
        if (!isInit) {
            isInit = true;
            initData();
            initViews();
        }
        SessionUtil.setIsSearchConditionChange(false);

        // 显示
        if (userStore.getUser() != null) {
            int searchSex = userStore.getUser().getSearchSexBySession();
            onCheckedChange(searchSex==1);
        }
    }

    /**
     * A failure while constructing ActionUtil is only logged, and actionUtil stays null.
     */
    private void initData() {
        userStore = BaseApp.getAppModel().getUserStore();
        sessionUtil = BaseApp.getAppModel().getSessionUtil();
        try {
            actionUtil = new ActionUtil(getActivity());
        } catch (Exception e) {
            LogUtil.e(TAG, "afterInflaterView::" + e);
        }
    }

    private void initViews() {
        titleBarView = bindView(R.id.title_bar);
        titleBarView.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClose();
            }
        });

        setup_search_female = bindView(R.id.setup_search_female);
        setup_search_male = bindView(R.id.setup_search_male);

        // Checking female means unchecking male, and the reverse. setChecked inside
        // onCheckedChange fires these listeners again only for toggles whose state actually
        // changes, so the recursion stops once both toggles match the requested sex. As a result,
        // record can run more than once per tap.
        setup_search_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                onCheckedChange(!isChecked);

                record("onCheckedChange","改变搜索性别");
            }
        });
        setup_search_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                onCheckedChange(isChecked);
                record("onCheckedChange","改变搜索性别");
            }
        });

        barLoginOut = bindView(R.id.login_out_bar);
        barLoginOut.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                // Disconnects through the main activity first, then logs out and opens the login
                // screen.
                getMainActivity().disConnect();
                actionUtil.loginOutAndJumpToLoginActivity();
                record("barLoginOut","登出");
            }
        });

        barPolicy= bindView(R.id.privacy_policy);
        barPolicy.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                getMainActivity().getDialogUtil().showPolicy(getContext());
            }
        });

        barService= bindView(R.id.terms_of_service);
        barService.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                getMainActivity().getDialogUtil().showService(getContext());
            }
        });


        /**
         * test
         */
        managerSetupLinearLayout = bindView(R.id.manager_setup);

        btn_add_test_user_female = bindView(R.id.btn_add_test_user_female,true);
        btn_add_test_user_male = bindView(R.id.btn_add_test_user_male,true);
        btn_add_test_like = bindView(R.id.btn_add_test_like,true);
        btn_add_test_like_custom = bindView(R.id.btn_add_test_like_custom,true);
        btn_add_test_like_current = bindView(R.id.btn_add_test_like_current,true);
        btn_test_mock_date_msg = bindView(R.id.btn_test_mock_date_msg,true);
        btn_test_need_pay = bindView(R.id.btn_test_need_pay,true);
        btn_pay_1jiao = bindView(R.id.btn_pay_1jiao,true);
        btn_pay_6Yuan = bindView(R.id.btn_pay_6Yuan,true);
        btn_somebody_like_me = bindView(R.id.btn_somebody_like_me,true);

        et_mock_like_uid = bindView(R.id.et_mock_like_uid);

        // The test panel is visible only in debug builds, but its buttons are bound and wired
        // either way.
        if(C.DEBUG){
            managerSetupLinearLayout.setVisibility(View.VISIBLE);

            btn_add_test_user_female.setText("socket加入5个女测试用户");
            btn_add_test_user_male.setText("socket加入5个男测试用户");

        }else {
            managerSetupLinearLayout.setVisibility(View.GONE);
        }

        // Sets the pay button labels from the current static flags in C, which outlive this
        // fragment.
        checkPay1Jiao();
        checkPay6Yuan();
    }

    /**
     * Builds the function name from TAG and the key, e.g. SetupFragment#onCheckedChange, and
     * returns the main activity's result.
     */
    private boolean record(String actionKey, String name) {
        String funName = TAG+"#"+actionKey;
        return getMainActivity().record(actionKey, funName, null, name, null);
    }

    private void checkPay6Yuan() {
        if(C.isMockPay6Yuan){
            btn_pay_6Yuan.setText("取消模拟交6元");
        }else{
            btn_pay_6Yuan.setText("模拟交6元");
        }
    }

    private void checkPay1Jiao() {
        if(C.isPay1Jiao){
            btn_pay_1jiao.setText("取消只付一角钱");
        }else{
            btn_pay_1jiao.setText("只付一角钱");
        }
    }

    /**
     * Saves a changed search sex to the session before leaving, then asks fragmentActions for the
     * card screen with no button type.
     */
    private void onClose() {
        String fragmentKey = "FRAGMENT_KEY_CARD_FROM_MENU";
        if (isChange()) {
            changeSession();
        }

        FragmentModel fragmentModel = new FragmentModel(fragmentKey, null);
        fragmentActions.changeFragment(fragmentModel);
    }

    /**
     * True when userStore's search sex differs from the session's. With no user the current value
     * is -1, so a session value of 2, for example, counts as a change.
     */
    private boolean isChange() {
        int currentSearchSex = getCurrentSearchSex();
        int oldSearchSex = sessionUtil.getSearchSex();
        return oldSearchSex != currentSearchSex;
    }

    private int getCurrentSearchSex() {
        UserModel currentUserModel = userStore.getUser();
        return currentUserModel != null ? currentUserModel.getSearchSex() : -1;
    }

    /**
     * Copies the current value, which may be -1, into the session and flags the search condition
     * as changed for whoever reads it next.
     */
    private void changeSession() {
        int currentSearchSex = getCurrentSearchSex();
        sessionUtil.setSearchSex(currentSearchSex);
        SessionUtil.setIsSearchConditionChange(true);
    }

    /**
     * Keeps exactly one toggle checked. Search sex 1 is male and 2 is female, and the value is
     * stored straight back into the user store, when it holds a user.
     */
    private void onCheckedChange(boolean isMaleChecked) {
        setup_search_male.setChecked(isMaleChecked);
        setup_search_female.setChecked(!isMaleChecked);
        // 1: 男, 2: 女
        int searchSex = 1;
        if(!isMaleChecked){
            searchSex=2;
        }
        UserModel userModel = userStore.getUser();
        if (userModel != null) {
            userModel.setSearchSex(searchSex);
            userStore.setUser(userModel);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches debug-panel clicks by view id; sex codes follow the 1 male, 2 female
        // convention.
        switch (v.getId()) {
            case R.id.btn_add_test_user_female:
                btn_add_test_user_onClick(2);
                break;
            case R.id.btn_add_test_user_male:
                btn_add_test_user_onClick(1);
                break;
            case R.id.btn_pay_6Yuan:
                // Each pay button flips a static flag in C and relabels itself to match.
                C.isMockPay6Yuan = !C.isMockPay6Yuan;
                checkPay6Yuan();
                break;
            case R.id.btn_pay_1jiao:
                C.isPay1Jiao = !C.isPay1Jiao;
                checkPay1Jiao();
                break;
            case R.id.btn_add_test_like:
                btn_add_test_like_onClick();
                break;
            case R.id.btn_add_test_like_current:
                btn_add_test_like_current_onClick();
                break;
            case R.id.btn_somebody_like_me:
                btn_somebody_like_me_onClick();
                break;
            case R.id.btn_test_mock_date_msg:
                btn_test_mock_date_msg_onClick();
                break;
            case R.id.btn_test_need_pay:
                // Reports PayUtil.isHasDates to the log and, when the main activity is available,
                // as a long toast.
                String string = "PayUtil.isHasDates()="+PayUtil.isHasDates();
                LogUtil.d(TAG,"onClick",string);
                if (getMainActivity() != null) {
                    getMainActivity().toastLong(string);
                }
                break;
            case R.id.btn_add_test_like_custom:
                // Empty input is ignored, and text that is not a whole number in long range is
                // logged and ignored. So 123 likes uid 123, while abc sends nothing.
                if(!StringUtil.isEmpty(et_mock_like_uid.getText().toString())){
                    try {
                        long fid = Long.valueOf(et_mock_like_uid.getText().toString());
                        emitLike(fid);
                    }catch (NumberFormatException e){
                        LogUtil.e(TAG+"::btn_add_test_like_custom click",e);
                    }
                }

                break;
            default:

                break;
        }
    }

    /**
     * Uses the same arguments emitLike would send for the current card's uid, except that the last
     * flag is false. Nothing is sent when there is no current card.
     */
    private void btn_somebody_like_me_onClick() {
        CardStore cardStore = BaseApp.getAppModel().getCardStore();
        UserModel userModel = cardStore.getCurrentData();
        if(userModel!=null) {

             // 就假装我是那个倒霉的马上就要被喜欢吧
            long myUid = getMyUid();

            getMainActivity().socketHelpUtil.emitLike(userModel.getUid(), myUid, true,false);
        }
    }

    /**
     * Generates a test date, sets both lastFromUid and toUid to the logged-in user's uid, and
     * emits it; with no user nothing is sent.
     */
    private void btn_test_mock_date_msg_onClick() {
        LogUtil.d(TAG,"btn_test_mock_date_msg_onClick");
        DateModel dateModel = DateModel.generateTestDateModelWithPerfect();
        UserModel user = BaseApp.getAppModel().getUserStore().getUser();
        if(user!=null){
            dateModel.lastFromUid = user.getUid();
            dateModel.toUid = user.getUid();
            SocketHelpUtil socketHelpUtil = getMainActivity().socketHelpUtil;
            socketHelpUtil.emitDate(dateModel);
        }
    }

    private void btn_add_test_like_current_onClick() {
        CardStore cardStore = BaseApp.getAppModel().getCardStore();
        UserModel userModel = cardStore.getCurrentData();
        if(userModel!=null) {

            emitLike(userModel.getUid());
        }
    }

    private void btn_add_test_like_onClick() {
        if(females!=null){
            mockLike(females);
        }
        if(males!=null){
            mockLike(males);
        }
    }

    /**
     * Likes the first user of a generated batch. An empty array makes getJSONObject throw; the
     * stack trace is printed and nothing is emitted.
     */
    private void mockLike(JSONArray users) {
        JSONObject otherUser = null;
        try {
            otherUser = users.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(otherUser!=null){
            UserModel userModel = new UserJsonParseUtil(otherUser).getUser();

            emitLike(userModel.getUid());
        }
    }

    /**
     * Sends a like for fid from getMyUid over the main activity's socket, with both flags true.
     */
    private void emitLike(long fid) {
        long myUid = getMyUid();
        getMainActivity().socketHelpUtil.emitLike(fid, myUid, true, true);
    }

    /**
     * 加入5个测试用户
     * @param sex 1: 男, 2: 女
     */
    public void btn_add_test_user_onClick(int sex) {
        SocketHelpUtil socketHelpUtil;
        // If the host is not a MainActivity, the cast throws and the method returns without doing
        // anything. Nothing is sent either unless the socket helper exists and reports isConnect.
        try {
            MainActivity mainActivity = (MainActivity) activity;
            socketHelpUtil = mainActivity.socketHelpUtil;
        } catch (Exception e) {
            return;
        }

        if (socketHelpUtil != null && socketHelpUtil.isConnect) {
            String name;
            if(sex==1){
                name = "TestMan";
            }else {
                name = "TestWoman";
            }

            // Generates users from index start to start+5, e.g. 0 to 5 on the first tap and 5 to
            // 10 on the next, with the fixed arguments 22 and 230100.
            JSONArray users = UserModel.genarateTestUsers(add_test_user_start, add_test_user_start + 5, name, sex,22,
                    "230100");
            if(sex==1){
                males = users;
            }else {
                females = users;
            }
            add_test_user_start = add_test_user_start+5;
            long myUid = getMyUid();
            socketHelpUtil.emitAddTestUsers(users,myUid);
        }
    }

    /**
     * Uses the logged-in user's uid, falling back to UserConstants.TEST_MY_UID when there is no
     * user or its uid is null.
     */
    private long getMyUid() {
        UserModel userModel = userStore.getUser();
        long myUid = UserConstants.TEST_MY_UID;
        if(userModel!=null){
            if(userModel.getUid()!=null){
                myUid = userModel.getUid();
            }
        }
        return myUid;
    }
}
