/*
 * Bar listing the users who liked the current user. Each row shows an avatar, name, age and date
 * money, with like and dislike buttons. upDate turns the UserModel list into row maps through
 * getData and binds them with a SimpleAdapter on the UI thread. Its ViewBinder loads avatars and
 * attaches the button handlers. A like or dislike click lowers the unread count, sends the choice
 * over the socket through MainActivity, removes that user from the store's list and rebuilds the
 * rows from the store.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.volley.VolleyUtil;
import fenbevex.com.flame.views.CustomListView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutWithTextView;

/**
 * 喜欢我的人的 约会提示view
 */
public class LikeListBar extends BaseLinnerLayoutWithTextView {

    private final String TAG = this.getClass().getSimpleName();
    DateStore dateStore;
    UserStore userStore;

    BaseLinnerLayoutView.Lisenner lisenner;
    CustomListView listView;

    public LikeListBar(Context context) {
        super(context, null,  R.layout.view_list_date_bar);
        // Runs after the base constructor, which provides typedArray for the bar text.
        init();
    }

    public LikeListBar(Context context, AttributeSet attrs) {
        super(context, attrs,  R.layout.view_list_date_bar);
        init();
    }

    /**
     * Overrides the base setter and keeps the listener in this class's own field as well as in the
     * base, whose touch handling calls it.
     */
    @Override
    public void setLisenner(BaseLinnerLayoutView.Lisenner lisenner) {
        this.lisenner = lisenner;
        super.setLisenner(lisenner);
    }

    private void init(){
        listView = bindView(R.id.view_list_view);
        setText(typedArray.getText(R.styleable.Custom_customText));
        dateStore = BaseApp.getAppModel().getDateStore();
        userStore = BaseApp.getAppModel().getUserStore();
    }

    /**
     * Returns null when the context is not an Activity, and upDate then does nothing.
     */
    private Activity getActivity(){
        Activity activity=null;
        try {
            activity = (Activity)this.getContext();
        }catch (Exception e){}
        return activity;
    }

    private MainActivity getMainActivity(){
        return getActivity() instanceof MainActivity? (MainActivity)getActivity():null;
    }

    /**
     * Does nothing for a null list; an empty list installs an empty adapter, which clears the
     * rows.
     */
    public void upDate(final List<UserModel> likeMes){
        if(getActivity() != null && likeMes != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keys pair with view ids by position. getData never stores "dateWho", and
                    // omits "dateMoney" when the amount is null, so SimpleAdapter binds an empty
                    // string to those text views.
                    SimpleAdapter adapter = new SimpleAdapter(LikeListBar.this.getContext(), getData(likeMes),
                            R.layout.item_like_me,
                            new String[]{"avatar", "uname", "age", "dateMoney", "dateWho", "likeBtn", "dislikeBtn"},
                            new int[]{R.id.iv_avatar, R.id.tv_uname, R.id.tv_age, R.id.tv_date_money, R.id.tv_date_who, R.id
                                    .like_btn, R.id.dislike_btn});
                    adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {
                            // Returning true for the avatar and both buttons stops SimpleAdapter's
                            // default binding, so the uid is never written into the buttons as
                            // text. Other views return false and get the default text.
                            boolean handler = true;
                            switch (view.getId()) {
                                case R.id.iv_avatar:
                                    ImageView iv = (ImageView) view;
                                    VolleyUtil.setImgToImageView(getContext(), iv, (String)data);
                                    break;
                                case R.id.like_btn:
                                    // The data for both buttons is the row's uid, stored under
                                    // likeBtn and dislikeBtn by getData.
                                    likeOrDislikeButtonClick((Button) view, (Long) data, true);
                                    break;
                                case R.id.dislike_btn:
                                    likeOrDislikeButtonClick((Button) view, (Long) data, false);
                                    break;
                                default:
                                    handler = false;
                            }
                            return handler;
                        }
                    });
                    listView.setAdapter(adapter);
                }
            });
        }
    }

    /**
     * Called on every bind, so a reused row view gets a new listener carrying the uid of the row
     * it now shows.
     */
    private void likeOrDislikeButtonClick(final Button button, final Long uid, final boolean isLike){
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unread count is lowered even when the context is not a MainActivity and
                // nothing is sent.
                dateStore.decreaseTotalUnreadMessages(1);
                if(getMainActivity() != null){
                    getMainActivity().getFragmentUtil().updateTotalUnreadMsg();
                    if(userStore.getUser()!=null){
                        // Only sent when a user is logged in; with no user, the entry is still
                        // removed from the list below.
                        getMainActivity().socketHelpUtil.emitLike(userStore.getUser().getUid(),uid,isLike,false);
                        getMainActivity().toast(isLike?R.string.like_has_send:R.string.dislike_has_send);
                    }
                }
                if(dateStore.getDateDataModel()!= null){
                    dateStore.getDateDataModel().deleteLikeMe(uid);
                    // Rebuilds from the store's list after the deletion, so the clicked user
                    // disappears from the bar.
                    upDate(dateStore.getDateDataModel().likeMes);
                }
            }
        });
    }

    /**
     * A null or empty input, or only null entries, gives an empty list. Each non-null user becomes
     * one map, with a unit suffix added to age and money and the uid under both button keys.
     */
    private List<Map<String, Object>> getData(List<UserModel> likeMes){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if(likeMes != null && likeMes.size() > 0){
            for(UserModel userModel:likeMes) {
                if (userModel != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("avatar", userModel.getAvatar_big());
                    map.put("uname", userModel.getSubUname(8));
                    map.put("age", userModel.getAge() + "岁");
                    if(userModel.getDateMoney()!=null) {
                        map.put("dateMoney", userModel.getDateMoney()+"元");
                    }
                    map.put("likeBtn",userModel.getUid());
                    map.put("dislikeBtn",userModel.getUid());
                    list.add(map);
                }
            }
        }
        return list;
    }

}
