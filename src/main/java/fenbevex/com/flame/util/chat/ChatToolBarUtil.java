/*
 * Wires the chat screen's toolbar. The left button hides the ChatView, and the right button opens
 * the report option sheet of a UserOptionUtil created for the same context. update fills the
 * title, small avatar and background image from the matched user and makes that user the report
 * target, so it must run before a report can be sent.
 */
package fenbevex.com.flame.util.chat;

import android.content.Context;
import android.widget.ImageView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.UserOptionUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;
import fenbevex.com.flame.views.CustomButton.CustomImageButtonWithLowMargin;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;
import fenbevex.com.flame.views.chat.ChatView;

public class ChatToolBarUtil {
    ChatView chatView;
    public  ChatToolBarUtil(final ChatView chatView){
        this.chatView=chatView;
        background_image=chatView.bindView(R.id.background_image);
        mToolbar_imgbtn_left=chatView.bindView(R.id.toolbar_imgbtn_left);
        mToolbar_imgbtn_left.setLisenner(new BaseLinnerLayoutView.Lisenner(){
            @Override
            public void onClick() {
               chatView.hide();
            }
        });
        mToolbar_imgbtn_right=chatView.bindView(R.id.mToolbar_imgbtn_right);
        mToolbar_imgbtn_right.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                // The field is read at click time, after the constructor has assigned it below.
                userOptionUtil.optionDialog.show();
            }
        });

        userOptionUtil=new UserOptionUtil(getContext());
    }
    CustomImageButtonWithLowMargin mToolbar_imgbtn_right;
    UserOptionUtil userOptionUtil;
    CustomImageButtonWithLowMargin mToolbar_imgbtn_left;
    ImageView background_image;
    public void update(UserModel matchUser){
        String avatarBig=matchUser.getAvatar_big();
        String avatarSmall=matchUser.getAvatarSmall();
        // A missing small avatar falls back to the big one. Empty URLs skip the image load, and
        // the background is only set when that view exists in the layout.
        if(avatarSmall==null){
            avatarSmall=avatarBig;
        }
        chatView.setTitle(matchUser.getUname());
        userOptionUtil.reportedUser = matchUser; // 举报的是聊天对象
        if(!StringUtil.isEmpty(avatarSmall)) chatView.setImage1Url(getContext(),avatarSmall);
        if(background_image!=null && !StringUtil.isEmpty(avatarBig))
            VolleyUtil.setImgToImageView(getContext(),background_image,avatarBig);
    }
    private Context getContext(){
        return chatView.getContext();
    }
}
