/*
 * Builds profile rows inside a vertical LinearLayout and keeps each row in views under its key so
 * it can be refreshed later. Basic-setting rows come first, in the insertion order of the
 * LinkedHashMap from UserBasicSettingUtil, and then one row per "top item" of a
 * UserProfileSettingModel, keyed by its field_key. The key "hobby" never gets a row. setLisenner
 * must be called before rows are added for their clicks to be forwarded, and updateProfileListBars
 * expects addProfileListBars to have run with the same settings, because it casts and uses the
 * stored rows directly.
 */
package fenbevex.com.flame.util.edit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.model.MapStringStringModel;
import fenbevex.com.flame.model.UserBasicSettingModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.UserProfileSettingModel;
import fenbevex.com.flame.util.common.UserBasicSettingUtil;
import fenbevex.com.flame.views.ProfileViews.ProfileBar;
import fenbevex.com.flame.views.ProfileViews.ProfileListBar;
import fenbevex.com.flame.views.base.BaseLinnerLayoutWithTextView;

public class ProfileContentUtil {

    private final String TAG = getClass().getSimpleName();
    /**
     * Keys are view keys. addBar and addListBar both store here, so adding the same key again
     * replaces the map entry while both views stay in the layout.
     */
    public Map<String, BaseLinnerLayoutWithTextView> views;
    Context context;
    LinearLayout profile_content_main;
    LinkedHashMap<String, UserBasicSettingModel> userBasicSetting;
    Lisenner lisenner;

    public interface Lisenner {
        /**
         * 点击事件
         *
         * @param viewKey viewkey
         * @param item    点击内容
         * @param itemPosition    点击内容position
         */
        void onItemClick(String viewKey, Map<String, String> item,int itemPosition);
    }

    public ProfileContentUtil(Context context, LinearLayout profile_content_main) {
        this.views = new HashMap<>();
        this.context = context;
        this.profile_content_main = profile_content_main;
        UserBasicSettingUtil userBasicSettingUtil = new UserBasicSettingUtil();
        // The basic-setting definitions are loaded once and reused by the add and update passes.
        this.userBasicSetting = userBasicSettingUtil.getData();
    }

    public void setLisenner(Lisenner lisenner) {
        this.lisenner = lisenner;
    }

    /**
     * 添加
     *
     * @param key viewkey
     */
    public void addBar(String key) {
        ProfileBar profileBar = new ProfileBar(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        profileBar.setLayoutParams(layoutParams);
        profile_content_main.addView(profileBar);
        views.put(key, profileBar);
    }

    public void updateBar(String key, String title, String content) {
        // The key must come from addBar, since the stored view is cast to ProfileBar.
        ProfileBar profileBar = (ProfileBar) views.get(key);
        profileBar.update(title, content);
    }


    /**
     * 添加到“个人&对象”上的view
     *
     * @param key      viewKey
     * @param itemText item text “cosnatellation” etc..
     */
    public void addListBar(String key, String itemText) {
        // "hobby" is skipped here, and updateProfileListBars skips it too.
        if (!key.equals("hobby")) {
            ProfileListBar profileListBar = new ProfileListBar(context);

            //key , value
            profileListBar.setText(itemText);
            profileListBar.setViewKey(key);

            // The listener is captured when the row is added; rows added before setLisenner never
            // forward clicks.
            if (lisenner != null) {
                profileListBar.setLisenner(new ProfileListBar.Lisenner() {

                    @Override
                    public void onItemClick(String viewkey, Map<String, String> item,int itemPosition) {
                        lisenner.onItemClick(viewkey, item,itemPosition);
                    }

                });
            }

            //添加到主布局
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            profileListBar.setLayoutParams(layoutParams);

            profile_content_main.addView(profileListBar);

            views.put(key, profileListBar);

        }
    }


    /**
     * 添加到“个人&对象”上的view
     */
    public boolean addProfileListBars(UserProfileSettingModel userProfileSettingModel) {


        // Basic rows are added first, in map order, whatever the top items are.
        for (Map.Entry<String, UserBasicSettingModel> entry : userBasicSetting.entrySet()) {
            UserBasicSettingModel item = entry.getValue();
            addListBar(item.key, item.name);
        }

        //添加up的 item
        List<MapStringStringModel> topItems = userProfileSettingModel.getTopItemsArrary();


        // Returns true only when there is at least one top item; the basic rows are added either
        // way.
        boolean res = false;

        if (topItems != null && !topItems.isEmpty()) {
            res = true;


            for (MapStringStringModel mapStringStringModel : topItems) {

                addListBar(mapStringStringModel);//添加到“个人&对象”上的view
            }
        }

        return res;
    }


    /**
     * 添加到“个人&对象”上的view
     *
     * @param item item
     */
    public void addListBar(MapStringStringModel item) {
        // A top item gives its row key from field_key and its label from field_name.
        String viewKey = item.getString("field_key");
        String itemText = item.getString("field_name");

        addListBar(viewKey, itemText);
    }

    /**
     * 更新listbar
     */
    public void updateProfileListBars(UserModel userModel, UserProfileSettingModel userProfileSettingModel, boolean isCanEdit) {

        //先第一个更新basic
        for (Map.Entry<String, UserBasicSettingModel> entry : userBasicSetting.entrySet()) {

            UserBasicSettingModel item = entry.getValue();

            // Every basic key must already have a ProfileListBar in views; an absent key gives
            // null here.
            ProfileListBar profileItemListView = (ProfileListBar) views.get(item.key);
            profileItemListView.updateBasicSetting(userModel, item.getSubItems(), isCanEdit);

        }

        //更新up的设置的item
        List<MapStringStringModel> topItems = userProfileSettingModel.getTopItemsArrary();

        for (MapStringStringModel topItem : topItems) {
            String key = topItem.getString("field_key");
            // "hobby" has no row (see addListBar), so it is skipped and the top items after it are
            // still updated.
            if (key.equals("hobby")) {
                continue;
            }

            ProfileListBar profileItemListView = (ProfileListBar) views.get(key);
            // Each top-item row is refreshed with the full settings model as well as its own item.
            profileItemListView.upDate(userModel, userProfileSettingModel, topItem, isCanEdit);

        }


    }


}
