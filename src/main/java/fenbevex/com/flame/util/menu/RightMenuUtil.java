/*
 * Fills the right panel of the sliding menu: the constructor looks up the background image and
 * three list bars inside MenuUtil's SlidingMenu, and update() reloads those bars from the date
 * store each time the panel is shown or refreshed. Taps on items of the two date bars go to
 * onDateItemClick, which hands the tapped date to a new DateActions.
 */
package fenbevex.com.flame.util.menu;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.DateActions;
import fenbevex.com.flame.model.DateDataModel;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;
import fenbevex.com.flame.views.date.DateListBar;
import fenbevex.com.flame.views.date.LikeListBar;

public class RightMenuUtil implements View.OnClickListener{
    private  final String TAG = RightMenuUtil.class.getSimpleName();
    Activity activity;
    MenuUtil menuUtil;

    /**动态头像背图**/
    public ImageView right_menu_back_image;

    public DateListBar bar_begin;
    public DateListBar bar_modify;
    /**
     * This bar receives data in update() but gets no item listener.
     */
    LikeListBar bar_like_me;
    /**
     * 从右向左滑动
     * @param activity
     * @param menuUtil 菜单工具类
     * **/
    public RightMenuUtil(Activity activity,MenuUtil menuUtil) {
        this.activity = activity;
        this.menuUtil = menuUtil;

        right_menu_back_image = bindView(R.id.right_menu_back_image);
        bar_begin = bindView(R.id.bar_begin);
        bar_modify = bindView(R.id.bar_modify);
        bar_like_me = bindView(R.id.bar_like_me);
    }
    /**
     * 设置头像
     * **/
    public void setAvatorToImageView(){
        // With no stored user, the background image keeps what it already shows.
        UserModel userModel = menuUtil.userStore.getUser();
        if(userModel != null){
            VolleyUtil.setAvatorToImageView(activity,userModel,right_menu_back_image);
        }
    }
    /**
     * 改变头像
     * **/
    public void changeAvatar(Uri uri){
        // A null URI is logged and ignored, leaving the image unchanged.
        if(uri == null){
            LogUtil.e(TAG, "changeAvatar::uri为空");
            return;
        }
        ImageUtil.replaceImageURI(right_menu_back_image, uri);
    }
    @Override
    public void onClick(View view) {
    }
    /**更新**/
    public void update(){
        DateDataModel dateDataModel;
        // Without a date store all three bars keep their previous contents; with one, new listener
        // objects are set on both date bars on every call.
        if(menuUtil.dateStore != null){
            dateDataModel = menuUtil.dateStore.getDateDataModel();
            // beginDates, modifyDates and likeMes are read from the same DateDataModel snapshot
            // taken above.
            bar_begin.upDate(dateDataModel.beginDates);
            bar_begin.setResId(R.id.bar_begin);
            bar_begin.setLisenner(new DateListBar.Lisenner() {

                @Override
                public void onItemClick(int resId,DateModel dateModel, int position) {
                    onDateItemClick(resId,dateModel, position);
                }
            });

            bar_modify.upDate(dateDataModel.modifyDates);
            bar_modify.setResId(R.id.bar_modify);
            bar_modify.setLisenner(new DateListBar.Lisenner() {

                @Override
                public void onItemClick(int resId,DateModel dateModel, int position) {
                    onDateItemClick(resId,dateModel, position);
                }
            });

            bar_like_me.upDate(dateDataModel.likeMes);
        }
    }
    /**点击约会项**/
    private void onDateItemClick(int resId, DateModel dateModel, int position){
        // resId and position are not used: a tap on either bar shows the tapped date the same way.
        DateActions dateActions = new DateActions();
        dateActions.showDate(dateModel);
    }
    /**
     * 和布局绑定
     * @param id 布局ID
     * */
    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(int id){
        // The unchecked cast means a view whose type differs from the target field fails with
        // ClassCastException at the caller's assignment.
        return (T)menuUtil.menu.findViewById(id);
    }
}
