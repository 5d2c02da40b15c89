/*
 * Drives the edit screen of an EditFragment: a title bar with OK and cancel, two item bars for
 * basic info and date settings, and a profile list built by ProfileContentUtil. Each entry is
 * registered in items under a view id, together with its title and editor view. Clicking a bar or
 * a list row stores that id in editFragment.state, hides every editor, shows the chosen one and
 * slides to the sub layout. OK or cancel then looks up state in items and calls save or cancel on
 * that editor. update refreshes the bar texts, builds the list once and refreshes it on every
 * call.
 */
package fenbevex.com.flame.util.edit;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.EditItemModel;
import fenbevex.com.flame.model.EditModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.UserProfileSettingModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.EditFragment;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.views.CustomButton.ItemBar;
import fenbevex.com.flame.views.CustomButton.ItemBarForEdit;
import fenbevex.com.flame.views.CustomButton.TitleBarWithOkCancleView;
import fenbevex.com.flame.views.base.BaseEditView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;
import fenbevex.com.flame.views.edit.EditCommonView;
import fenbevex.com.flame.views.edit.EditDateView;
import fenbevex.com.flame.views.edit.EditUserBasicView;

public class EditContentUtil {
    private final String TAG = "EditContentUtil";
    //可编辑的类别
    TitleBarWithOkCancleView date_item_title_bar;//标题
    /**
     * Keyed by view id, and the same ids go into editFragment.state, so the open editor can be
     * found again. It holds three entries after initViews.
     */
    SparseArray<EditItemModel> items;
    //基本资料
    ItemBarForEdit edit_bar_basic;
    EditUserBasicView editUserBasicView;
    EditCommonView editCommonView;
    //约会设置
    ItemBarForEdit edit_bar_date_setting;
    EditDateView editDateView;

    UserStore userStore;
    SocketHelpUtil socketHelpUtil;
    MainActivity mainActivity;
    //标志是否已经初始化ListView
    private boolean isInit = false;
    ProfileContentUtil profileContentUtil;
    LinearLayout profile_content_main;//列表根布局

    EditFragment editFragment;
    EditModel editModel;

    public EditContentUtil(EditFragment editFragment) {
        this.editFragment = editFragment;
        this.editModel = editFragment.editModel;

        // A failed cast is only logged and leaves mainActivity null, and that null is what gets
        // passed to SocketHelpUtil below.
        try {
            mainActivity = (MainActivity) editFragment.getActivity();
        } catch (Exception e) {
            LogUtil.e(TAG, "构造方法", "activity非mainActivity");
        }

        this.userStore = editFragment.getUserStore();

        socketHelpUtil = SocketHelpUtil.get(mainActivity, false);
        // Runs last because binding goes through editFragment, which is assigned above.
        initViews();
    }


    private void initViews() {
        //初始化类别
        date_item_title_bar = bindView(R.id.date_item_title_bar);
        // The first handler passes true so the open editor saves, and the second passes false so
        // it cancels.
        date_item_title_bar.setOkCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMainInterface(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMainInterface(false);
            }
        });
        //基本信息
        editUserBasicView = bindView(R.id.editUserBasicView);
        editDateView = bindView(R.id.editDateView);
        editCommonView = bindView(R.id.editCommonView);
        edit_bar_basic = bindView(R.id.edit_bar_basic);

        //约会设置
        edit_bar_date_setting = bindView(R.id.edit_bar_date_setting);

        items = new SparseArray<>();
        bindItem(edit_bar_basic, R.id.edit_bar_basic);
        bindItem(edit_bar_date_setting, R.id.edit_bar_date_setting);


        profile_content_main = bindView(R.id.profile_content_main);

        // Every list row shares the single editCommonView, so a click first loads that row's
        // viewKey and item map into it.
        profileContentUtil = new ProfileContentUtil(getActivity(), profile_content_main);
        profileContentUtil.setLisenner(new ProfileContentUtil.Lisenner() {
            @Override
            public void onItemClick(String viewKey, Map<String, String> item, int position) {
                LogUtil.d(TAG, "click viewKey=" + viewKey + " position=" + position + " ITEM_FIELD_KEY=" + item.get("field_key"));
                editCommonView.setViewKey(viewKey);
                editCommonView.setItem(item);
                // All rows use the list root id as their state key, so they map to one items
                // entry.
                showEditView(R.id.profile_content_main, editCommonView, item.get("field_name"));
            }
        });
        // Registering the common editor under the list root id lets showMainInterface reach it
        // after a row click.
        items.put(R.id.profile_content_main, new EditItemModel("common", R.id.profile_content_main, editCommonView));
    }

    public void update() {
        //设置标题内容
        UserModel userModel = userStore.getUser();
        UserProfileSettingModel userProfileSettingModel=userStore.getUserProfileSettingModel();

        // Nothing is refreshed until both the user and the profile settings exist, and isInit
        // stays false so the list build is retried later.
        if(userModel==null||userProfileSettingModel==null){
            return;
        }

        setBasicBarContent(userModel);
        setDateSettingBarContent(userModel);

        if(!isInit) {
            // isInit is set only when the list build reports success; otherwise the next update
            // tries again, while updateListBars still runs every time.
            if (addListBars(userModel, userProfileSettingModel)) {
                isInit = true;
            }
        }
        updateListBars(userModel, userProfileSettingModel);

    }

    //设置标题内容
    private void setBasicBarContent(UserModel userModel) {
        String content;
        try {
            content = userModel.getNameAgeSex(getActivity());
        } catch (Exception e) {
            // Any failure while formatting name, age and sex falls back to the click-to-edit text.
            content = getDefaultBarContent();
        }
        setBarContent(edit_bar_basic, content);
    }

    //设置约会标题内容
    private void setDateSettingBarContent(UserModel userModel) {
        if (userModel != null) {
            String content = userModel.getStringDate(getActivity(), getDefaultBarContent());
            setBarContent(edit_bar_date_setting, content);
        }
    }

    //从编辑返回主界面
    public void showMainInterface(final boolean canSave) {
        //关闭编辑，不隐藏自身
        //先判断编辑有哪些状态
        if (editFragment.state == 0) {
            return;
        }

        // For example, after the date-setting bar is clicked, state equals
        // R.id.edit_bar_date_setting, so OK calls editDateView.save(editFragment).
        EditItemModel editItemModel = items.get(editFragment.state);
        if (editItemModel != null) {
            if (editItemModel.currentEditView != null) {
                if (canSave) {
                    editItemModel.currentEditView.save(editFragment);
                } else {
                    editItemModel.currentEditView.cancel(editFragment);
                }
            }

        }

    }

    private void bindItem(ItemBar itemBar, final int resId) {
        if (itemBar != null) {
            // The listener captures resId, so each bar opens its own items entry.
            itemBar.setLisenner(new BaseLinnerLayoutView.Lisenner() {
                @Override
                public void onClick() {
                    onDataItemClick(resId);
                }
            });
        }

        String title = "";
        BaseEditView setItemView = null;
        // Any other id gets an empty title and a null view, which onDataItemClick later ignores.
        switch (resId) {
            case R.id.edit_bar_basic:
                title = getActivity().getResources().getString(R.string.basic_information);
                setItemView = editUserBasicView;
                break;

            case R.id.edit_bar_date_setting:
                title = getActivity().getResources().getString(R.string.date_setting);
                setItemView = editDateView;
                break;
        }

        items.put(resId, new EditItemModel(title, resId, setItemView));
    }

    private Activity getActivity() {
        return editFragment.getActivity();
    }

    private void onDataItemClick(final int resId) {
        LogUtil.d(TAG, "onDataItemClick " + resId);
        EditItemModel editItemModel = items.get(resId);

        if (editItemModel == null) {
            return;
        }

        if (editItemModel.currentEditView == null) {
            return;
        }

        showEditView(resId, editItemModel.currentEditView, editItemModel.title);
    }

    private void showEditView(final int resId, final BaseEditView setItemView, String title) {
        // State is set before the view is shown, so a later OK or cancel targets this editor.
        editFragment.state = resId;
        // Hiding every editor first leaves only the chosen one visible.
        hideAllSetItem();
        setItemView.show();
        date_item_title_bar.setText(title);
        CommonUtil.showSlideItem(editFragment.getResources(), editFragment.layoutMain, editFragment.layoutSub, true);
    }

    //隐藏所有编辑页面
    private void hideAllSetItem() {
        for (int i = 0; i < items.size(); i++) {
            EditItemModel editItemModel = items.valueAt(i);
            BaseEditView setItemView = editItemModel.currentEditView;
            if (setItemView != null) {
                setItemView.hide();
            }
        }
    }

    /**
     * 绑定View
     */
    private <T extends View> T bindView(final int resID) {
        View view = null;
        // With no fragment the method returns null, which callers do not check.
        if(editFragment==null){
            LogUtil.e(TAG+"::bindView","editFragment为空");
        }else{
            view=editFragment.bindView(resID);
        }
        // An unchecked cast, so a type mismatch throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }


    private  void setBarContent(ItemBarForEdit itemBarForEdit, String content) {
        itemBarForEdit.update(content, content, R.string.click_to_edit);
    }

    private String getDefaultBarContent() {
        return getActivity().getResources().getString(R.string.click_to_edit);
    }

    //初始化列表
    private boolean addListBars(final UserModel userModel, UserProfileSettingModel userProfileSetting) {
        // userModel is not used here; only the returned flag decides whether isInit is set.
        return profileContentUtil.addProfileListBars(userProfileSetting);
    }

    private void updateListBars(final UserModel userModel, UserProfileSettingModel userProfileSetting) {
        profileContentUtil.updateProfileListBars(userModel, userProfileSetting, true);
    }


}
