/*
 * Builds and refreshes the profile content area of a user's page. Each update checks its inputs,
 * adds the rows into profile_content_main through a ProfileContentUtil until that succeeds, and
 * then fills them from the user model. Rows are addressed by string keys: three fixed bars plus
 * the list bars taken from the profile setting model. addViews and updateViews must use the same
 * keys.
 */
package fenbevex.com.flame.views.ProfileViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.UserProfileSettingModel;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.edit.ProfileContentUtil;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class ProfileContentView extends BaseLinnerLayoutView {
    private final String TAG = getClass().getSimpleName();
    LinearLayout profile_content_main;
    ProfileContentUtil profileContentUtil;
    private boolean isInit = false;

    public ProfileContentView(Context context) {
        super(context, null, R.layout.view_profile_content, R.styleable.Custom);
        init();
    }

    public ProfileContentView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_profile_content, R.styleable.Custom);
        init();
    }

    private void init() {
        this.profile_content_main = bindView(R.id.profile_content_main);
        this.profileContentUtil = new ProfileContentUtil(getContext(), this.profile_content_main);
    }

    public void update(UserModel userModel, UserProfileSettingModel userProfileSettingModel) {
        // If any model or the container is missing, the call does nothing and the current rows
        // stay as they are.
        if (userModel == null || this.profile_content_main == null || userProfileSettingModel == null) {
            return;
        }
        // isInit becomes true only when addProfileListBars reports success. Otherwise the next
        // update calls addViews again, including the three fixed addBar calls.
        if (!isInit) {
            if (addViews(userModel, userProfileSettingModel)) {
                isInit = true;
            }
        }
        updateViews(userModel, userProfileSettingModel);
    }

    private boolean addViews(UserModel userModel, UserProfileSettingModel userProfileSettingModel) {
        profileContentUtil.addBar("VIEW_KEY_STANDARD");
        profileContentUtil.addBar("VIEW_KEY_DATE");
        profileContentUtil.addBar("VIEW_KEY_DATE_CONTENT");
        return profileContentUtil.addProfileListBars(userProfileSettingModel);
    }

    private void updateViews(UserModel userModel, UserProfileSettingModel userProfileSettingModel) {
        profileContentUtil.updateBar("VIEW_KEY_STANDARD",
                userModel.getNameAgeSex(getContext()), "");

        // The date bar title joins the money text and the payer text with two spaces, and its
        // intro is empty.
        profileContentUtil.updateBar("VIEW_KEY_DATE",
                userModel.getDateMoneyStringWithTitle(getContext()) + "  " + userModel.getWhoPayFullString(getContext()), "");

        // This is the only fixed bar with a real intro: a string resource title over the user's
        // date content text.
        profileContentUtil.updateBar("VIEW_KEY_DATE_CONTENT",
                StringUtil.getString(getContext(), R.string.date_content),
                userModel.getDateContentString(getContext()));

        profileContentUtil.updateProfileListBars(userModel, userProfileSettingModel, false);
    }
}
