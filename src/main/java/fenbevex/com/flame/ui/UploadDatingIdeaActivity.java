/*
 * Screen where the user enters a dating idea and submits it. onCreate binds the views and then
 * builds the UploadDatingIdeaActions object that the click handler and the text watcher forward
 * to. Each confirm button calls its own method on that object. The server's answer comes back as a
 * net response store event, which is filtered by key. On every keystroke the watcher empties the
 * plan on actions.user, then passes the finished text to the actions.
 */
package fenbevex.com.flame.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.UploadDatingIdeaActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.nav.NavUtil;
import fenbevex.com.flame.util.view.ViewUtil;
import fenbevex.com.flame.views.CustomToastView;

public class UploadDatingIdeaActivity extends BaseUi {

    public EditText editTextPlan;//约会想法编辑框
    public Button buttonConfirm; //提交按钮
    public Button buttonConfirmMaintone;//非nux提交按钮
    public UploadDatingIdeaActions actions;//action
    public CustomToastView customToastView;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_upload_dating_idea);
    }

    @Override
    protected String getPageName() {
        return "UploadDatingIdeaActivity";
    }

    @Override
    protected BaseUi getActivityContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        editTextPlan = bindView(R.id.et_plan);
        // The watcher is attached before initData creates actions, so onTextChanged checks that
        // actions is not null.
        editTextPlan.addTextChangedListener(new textChangeLisener());
        ViewUtil.setFocus(editTextPlan);
        buttonConfirm = bindView(R.id.button_confirm, true);
        buttonConfirmMaintone = bindView(R.id.button_confirm_maintone, true);
        customToastView=bindView(R.id.customToastView);
    }

    private void initData() {
        // Built after initView, because the actions object receives this activity with its views
        // already bound.
        actions = new UploadDatingIdeaActions(this);
        customToastView.showBanner();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than the two confirm buttons fall through after the base class has handled the
        // click.
        switch (v.getId()) {
            case R.id.button_confirm:
                actions.buttonConfirmClick();
                break;
            case R.id.button_confirm_maintone:
                actions.buttonConfirmMaintoneClick();
                break;
        }
    }

    @Override
    public void onEvent(NetResponseStore.ChangeEvent event) {
        // The upload's answer: status 1 logs in, else the server message is shown.
        NetResponseMode netResponseMode = BaseApp.getAppModel().getNetResponseStore().getMode();
        // Other requests share the same store, so only the KEY_UPLOAD_USER_INFO response is
        // handled here, and a null mode is ignored.
        if (netResponseMode != null && netResponseMode.key.equals("KEY_UPLOAD_USER_INFO")) {
            if (netResponseMode.status == 1) {
                NavUtil.loginIn(this, netResponseMode);
            } else {
                LoadingUtil.hideLoading(this);
                toast(netResponseMode.info);
            }
        }
    }

    class textChangeLisener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The stored plan is reset to empty on each edit, before afterTextChanged hands the
            // full text to actions.
            if(actions!=null&&actions.user!=null){
                actions.user.setPlan("");
            }
        }
        @Override
        public void afterTextChanged(Editable editableText) {
            actions.afterTextChange(editableText);
        }
    }
}
