/*
 * Builds a SlidingMenu with a left and a right panel around the activity's window and owns the two
 * panel helpers, which read their views and the user and date stores back through this object.
 * Construction runs in a fixed order: stores are fetched from the app model, the menu is
 * configured and attached, then the panel helpers are created and the name and avatar filled in.
 * Afterwards onMenuStoreUpdate turns the menu store's action string into showing a panel or
 * toggling swipe access, and the avatar methods forward each change to both panels.
 */
package fenbevex.com.flame.util.menu;

import android.app.Activity;
import android.net.Uri;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.MenuModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.MenuStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.fragment.MainActivityFragmentUtil;

public class MenuUtil {
    private  final String TAG = MenuUtil.class.getSimpleName();
    Activity activity;
    SlidingMenu menu;
    LeftMenuUtil leftMenuUtil;
    RightMenuUtil rightMenuUtil;
    public UserStore userStore;
    MenuStore menuStore;
    public DateStore dateStore;
    public MenuUtil(Activity activity) {
        this.activity = activity;
        try {
            // A failure anywhere in setup is logged and swallowed, so the object can exist with
            // the menu, stores or panel helpers still null depending on which step failed.
            initSlideMenu();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }
    /**
     * 初始化侧滑布局
     * */
    private void initSlideMenu(){
        AppModel appModel = BaseApp.getAppModel();
        userStore = appModel.getUserStore();
        menuStore = appModel.getMenuStore();
        dateStore = appModel.getDateStore();
        menu = new SlidingMenu(activity);
        menu.setMode(2);
        // TOUCHMODE_MARGIN lets a panel be dragged open only from the screen edge; stopToutch()
        // switches this to NONE and startToutch() back.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.35f);
        menu.setSecondaryShadowDrawable(R.drawable.shadow);
        // Both layouts must be set before initViews(), since the panel helpers look up their views
        // inside this menu.
        menu.setMenu(R.layout.left_menu);
        menu.setSecondaryMenu(R.layout.right_menu);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
        initViews();
    }
    /**
     * 初始化相应的SlidingMenu
     * */
    private void initViews(){
        // The helpers read this.menu and this.userStore, so they are created only after those
        // fields are assigned.
        leftMenuUtil = new LeftMenuUtil(activity,this);
        rightMenuUtil = new RightMenuUtil(activity,this);
        updateUname();
        updateAvator();
    }
    /**
     * 刷新头像
     * */
    public void updateAvator(){
        // Only the presence of a user is checked here; each panel helper reads the user again
        // itself.
        if(userStore != null){
            UserModel userModel = userStore.getUser();
            if(userModel != null){
                setAvatorToImageView();
            }
        }
    }
    /**
     * 刷新名称
     * */
    public void updateUname(){
        if(userStore != null){
            UserModel userModel = userStore.getUser();
            if(userModel != null){
                if(!StringUtil.isEmpty(userModel.getUname())){
                    // An empty or missing name leaves the text view unchanged rather than clearing
                    // it.
                    leftMenuUtil.left_menu_name.setText(userModel.getUname());
                }
            }
        }
    }
    /**
     * 设置头像显示
     * */
    public void setAvatorToImageView(){
        leftMenuUtil.setAvatorToImageView();
        rightMenuUtil.setAvatorToImageView();
    }

    /**
     * 改变头像
     * */
    public void changeAvatar(Uri uri){
        leftMenuUtil.changeAvatar(uri);
        rightMenuUtil.changeAvatar(uri);
    }
    /**
     * 显示卡片界面
     * @param isInDating 是否在约会中（未使用）
     * **/
    public void showCardFragment(boolean isInDating){
        // Closes any open panel first so the card screen is visible.
        showContent();
        getFragmentUtil().showCardFragment();
    }
    private MainActivity getMainActivity(){
        return (MainActivity)activity;
    }
    private MainActivityFragmentUtil getFragmentUtil(){
        return getMainActivity().getFragmentUtil();
    }
    /**
     * 开始触摸滑动菜单
     * **/
    public void startToutch(){
        try {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        } catch (Exception e) {
        }
    }
    /**
     * 禁止触摸滑动菜单
     * **/
    public void stopToutch(){
        try {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        } catch (Exception e) {
        }
    }

    /**
     * 显示左边的菜单栏
     * */
    public void showLeftMenu(){
        leftMenuUtil.update();
        // The panel helper is refreshed before the panel slides in, so it shows the latest data
        // when opened.
        menu.showMenu();
    }
    /**
     * 显示右边的菜单
     * */
    public void showRightMenu(){
        rightMenuUtil.update();
        menu.showSecondaryMenu();
    }
    /**
     * 显示主界面
     * */
    public void showContent(){
        // The menu's showContent() is called only while a panel is actually open.
        if(menu.isMenuShowing()){
            menu.showContent();
        }
    }
    /**
     * 获取菜单数据发生了改变
     * **/
    public void onMenuStoreUpdate(){
        MenuModel menuModel = menuStore.getMenuModel();
        // The action must match one of the four literals exactly; any other value does nothing.
        switch (menuModel.getAction()) {
            case "ACTION_SHOW_LEFT_MENU":
                showLeftMenu();
                break;
            case "ACTION_SHOW_RIGHT_MENU":
                showRightMenu();
                break;
            case "ACTION_START_MENU_TOUTCH":
                startToutch();
                break;
            case "ACTION_STOP_MENU_TOUTCH":
                stopToutch();
                break;
            default:
                break;
        }
    }
    /**
     * 刷新右菜单
     * **/
    public void updateRightMenu(){
        // Reloads the right panel's date lists from dateStore without opening it.
        rightMenuUtil.update();
    }
}
