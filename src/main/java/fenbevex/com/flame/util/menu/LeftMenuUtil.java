/*
 * Wires the left panel of the sliding menu: the constructor finds its views inside MenuUtil's
 * SlidingMenu and attaches tap listeners that either open a screen through MainActivity's fragment
 * helper or ask MenuUtil to switch panels, plus a touch handler for the profile-edit row. The
 * avatar methods put the stored user's picture, or a picked URI, into both the round avatar and
 * the background image. It needs the activity to be a MainActivity and MenuUtil's menu to have its
 * left layout set before this object is built.
 */
package fenbevex.com.flame.util.menu;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.fragment.MainActivityFragmentUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.pay.weixin.WeixinShareHelpUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;
import fenbevex.com.flame.views.CustomButton.CustomImageButton;
import fenbevex.com.flame.views.RoundImageView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class LeftMenuUtil implements View.OnClickListener{
    public static final String TAG = LeftMenuUtil.class.getSimpleName();
    Activity activity;
    MenuUtil menuUtil;
    /**
     * A new share helper is built and stored here on each share tap.
     */
    private WeixinShareHelpUtil weixinShareHelpUtil;

    /**用户名字**/
    public TextView left_menu_name;
    /**用户头像按键**/
    public RoundImageView left_menu_image;
    /**设置按键**/
    public CustomImageButton left_menu_setup;

    /**
     * Opens the help screen when tapped.
     */
    public CustomImageButton left_menu_help;

    /**
     * Returns to the main content and shows the card screen through MenuUtil.
     */
    public CustomImageButton left_menu_discovery;
    /**钱包按键**/
    public CustomImageButton left_menu_wallet;
    /**好友按键**/
    public CustomImageButton left_menu_messages;
    /**分享按键**/
    public CustomImageButton left_menu_share;

    /**动态头像背图**/
    public ImageView left_menu_back_image;

    /**编辑个人信息按钮**/
    public RelativeLayout left_menu_edit_layout;
    /**编辑个人信息按钮**/
    public TextView left_menu_edit;
    /** 从左向右滑动（左边）
     * @param activity
     * @param menuUtil 菜单工具类
     * **/
    public LeftMenuUtil(Activity activity,MenuUtil menuUtil) {
        this.activity = activity;
        this.menuUtil = menuUtil;
        // bindView searches menuUtil.menu, so MenuUtil must already have created the menu and set
        // the left layout; it builds this object only after setMenu.
        left_menu_name = bindView(R.id.left_menu_name);
        left_menu_image = bindView(R.id.left_menu_image);
        left_menu_setup = bindView(R.id.left_menu_setup);

        left_menu_help = bindView(R.id.left_menu_help);

        left_menu_discovery = bindView(R.id.left_menu_discovery);
        left_menu_wallet = bindView(R.id.left_menu_wallet);
        left_menu_messages = bindView(R.id.left_menu_messages);
        left_menu_share = bindView(R.id.left_menu_share);

        left_menu_back_image = bindView(R.id.left_menu_back_image);

        left_menu_edit_layout = bindView(R.id.left_menu_edit_layout);
        left_menu_edit = bindView(R.id.left_menu_edit);

        left_menu_setup.setLisenner(new BaseLinnerLayoutView.Lisenner() {

            @Override
            public void onClick() {
                // Any exception from the screen switch is caught and dropped without logging, so a
                // failed switch has no visible effect.
                try {
                    getFragmentUtil().showSetupFragment();
                } catch (Exception e) {
                }
            }
        });

        left_menu_help.setLisenner(new BaseLinnerLayoutView.Lisenner() {

            @Override
            public void onClick() {
                try {
                    getFragmentUtil().showHelpFragment();
                } catch (Exception e) {
                }
            }
        });

        left_menu_discovery.setLisenner(new BaseLinnerLayoutView.Lisenner() {

            @Override
            public void onClick() {
                try {
                    // The false flag is ignored by showCardFragment, which first closes any open
                    // panel and then switches screens.
                    menuUtil.showCardFragment(false);
                } catch (Exception e) {
                }
            }
        });
        left_menu_wallet.setLisenner(new BaseLinnerLayoutView.Lisenner() {

            @Override
            public void onClick() {
                try {
                    getFragmentUtil().showWalletFragment();
                } catch (Exception e) {
                }
            }
        });
        left_menu_messages.setLisenner(new BaseLinnerLayoutView.Lisenner() {

            @Override
            public void onClick() {
                try {
                    // Moves from the left panel straight to the right panel, which reloads its
                    // date lists before sliding in.
                    menuUtil.showRightMenu();
                } catch (Exception e) {
                }
            }
        });
        left_menu_share.setLisenner(new BaseLinnerLayoutView.Lisenner() {

            @Override
            public void onClick() {
                try {
                    // Unlike the other taps, a failure while building or sending the share is
                    // logged under TAG.
                    weixinShareHelpUtil = new WeixinShareHelpUtil(getMainActivity(), null, TAG);

                    weixinShareHelpUtil.sendWebPage();
                } catch (Exception e) {
                    LogUtil.e(TAG,"left_menu_share.setLisenner",e);
                }
            }
        });
        // The touch handler drives the pressed colours by hand. DOWN turns the texts red; UP
        // restores them and opens the edit screen; CANCEL only restores them.
        left_menu_edit_layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // getActionMasked strips the pointer index, so the event still matches the
                // constants when several fingers are down.
                int action = event.getActionMasked();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        setEditViewDisplay(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        setEditViewDisplay(false);
                        // No position check is made, so releasing the finger anywhere after a
                        // press on this row opens the edit screen.
                        getFragmentUtil().showEditFragment();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        setEditViewDisplay(false);
                        break;
                    // Returning true below claims the gesture; that is what makes the later UP and
                    // CANCEL events reach this listener at all.
                    default:
                        break;
                }
                //返回false代表事件没有处理完,继续向下分发 返回true代表事件处理完毕了
                return true;
            }
        });
        // Sets the resting colours before any touch happens: white name, gray edit label.
        setEditViewDisplay(false);
    }
    /**
     * 设置头像
     * **/
    public void setAvatorToImageView(){
        // The user comes from MenuUtil's userStore; with no stored user, both images keep what
        // they already show.
        UserModel userModel = menuUtil.userStore.getUser();
        if(userModel != null){
            VolleyUtil.setAvatorToImageView(activity,userModel,left_menu_image);
            VolleyUtil.setAvatorToImageView(activity,userModel,left_menu_back_image);
        }
    }
    /**
     * 改变头像
     * **/
    public void changeAvatar(Uri uri){
        // A null URI is logged and ignored, leaving both images unchanged.
        if(uri == null){
            LogUtil.e(TAG, "changeAvatar::uri为空");
            return;
        }
        ImageUtil.replaceImageURI(left_menu_image, uri);
        ImageUtil.replaceImageURI(left_menu_back_image, uri);
    }
    @Override
    public void onClick(View view) {
    }
    /**更新**/
    public void update(){

    }
    /**
     * 设置编辑按钮字体显示状态
     * @param isDown 是点按下
     * */
    private void setEditViewDisplay(boolean isDown){
        // Called with true on ACTION_DOWN, and with false on UP, CANCEL and at construction.
        if(isDown){
            left_menu_name.setTextColor(Color.RED);
            left_menu_edit.setTextColor(Color.RED);
        }else{
            left_menu_name.setTextColor(Color.WHITE);
            left_menu_edit.setTextColor(Color.GRAY);
        }
    }
    private MainActivity getMainActivity(){
        // The cast requires the activity to be a MainActivity; any other activity throws
        // ClassCastException here.
        return (MainActivity)activity;
    }
    private MainActivityFragmentUtil getFragmentUtil(){
        return getMainActivity().getFragmentUtil();
    }
    /**
     * 和布局绑定
     * @param id 布局ID
     * */
    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(int id){
        // The cast is unchecked: if the layout view's type differs from the field it is assigned
        // to, ClassCastException surfaces at that assignment in the caller.
        return (T)menuUtil.menu.findViewById(id);
    }
}
