/*
 * Fragment for editing the user's profile. The real setup happens in init, not in
 * afterInflaterView, which is empty. init binds the views and builds the photo and content
 * helpers, handing them this fragment; the helpers can read the public layouts, state and
 * editModel. After that, each update call refreshes both helpers. Closing returns to the card
 * fragment.
 */
package fenbevex.com.flame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.FragmentActions;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.EditModel;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.edit.EditContentUtil;
import fenbevex.com.flame.util.edit.EditPhotoUtil;
import fenbevex.com.flame.views.CustomButton.TitleBarView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class EditFragment extends BaseFragment implements InterfaceItemParent {
    private final String TAG = "EditFragment";

    UserStore userStore;//应用数据模型

    //Title 头部
    TitleBarView titleBarView;

    public ScrollView layoutMain;
    public LinearLayout layoutSub;

    EditContentUtil editContentUtil;
    EditPhotoUtil editPhotoUtil;


    FragmentActions fragmentActions;

    public EditModel editModel = new EditModel();

    /**
     * showMainView sets this back to 0.
     */
    public int state = 0;

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    @Override
    protected void afterInflaterView() {

    }

    /**
     * The first call shows loading and builds everything. A call with isUpdate and an attached
     * main activity refreshes both helpers and hides loading; a first call with isUpdate false
     * leaves loading shown.
     */
    public void init(UserStore userStore, boolean isUpdate) {
        if (!isInit) {
            showLoading();

            initData(userStore);
            initViews(userStore);

            isInit = true;
        }
        //更新，再ShowFragment是触发
        if (isUpdate && getMainActivity() != null) {
            editPhotoUtil.update();
            editContentUtil.update();
            hideLoading();
        }
    }

    private void initData(UserStore userStore) {
        fragmentActions = new FragmentActions();
        this.userStore = userStore;
    }

    private void initViews(UserStore userStore) {
        layoutMain = bindView(R.id.edit_main_layout);
        layoutSub = bindView(R.id.edit_set_item_layout);

        titleBarView = bindView(R.id.title_bar);
        titleBarView.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClose();
            }
        });

        // Both helpers get this fragment, so the bound layouts and userStore must be set before
        // they are built.
        editPhotoUtil = new EditPhotoUtil(this);
        editContentUtil = new EditContentUtil(this);
    }


    private void onClose() {
        // fragmentActions exists only after init, so closing before init does nothing.
        if (isInit) {
            FragmentModel fromModel = new FragmentModel("FRAGMENT_KEY_CARD_FROM_MENU", null);
            fragmentActions.changeFragment(fromModel);
            if(getMainActivity() != null){
                LoadingUtil.hideLoading(getMainActivity());
            }
        }
    }

    public UserStore getUserStore() {
        return userStore;
    }

    public EditPhotoUtil getEditPhotoUtil() {
        return editPhotoUtil;
    }

    @Override
    public void showMainView() {
        // Resets state, refreshes the content, then slides back from layoutSub to layoutMain.
        state = 0;
        editContentUtil.update();
        CommonUtil.showSlideItem(getResources(), layoutMain, layoutSub, false);
    }

}
