/*
 * Hosts a dialog-style chat screen between the signed-in user and a matched user. Construction
 * builds a toolbar helper, a keyboard helper and a message helper; the keyboard's listener turns
 * sends, face picks and function picks into calls on the message helper and the socket. show
 * records both users, refreshes the toolbar, can seed sample messages, points the MessageStore at
 * the pair and then opens the dialog. hide reverses this by closing the keyboard and clearing the
 * store's match before the dialog goes away.
 */
package fenbevex.com.flame.views.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.interfaces.InterfaceMainActivity;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.EmojiconModel;
import fenbevex.com.flame.model.chat.Faceicon;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.stores.MessageStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.chat.ChatKeyboardUtil;
import fenbevex.com.flame.util.chat.ChatMessageUtil;
import fenbevex.com.flame.util.chat.ChatToolBarUtil;
import fenbevex.com.flame.util.chat.OnOperationListener;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.views.date.DialogView;

public class ChatView extends DialogView {

    public  ChatKeyboardUtil chatKeyboardUtil;
    public  ChatMessageUtil chatMessageUtil;
    public  ChatToolBarUtil chatToolBarUtil;
    /**
     * Read from UserStore in show; both users must be non-null for sends and face picks to add a
     * message.
     */
    public UserModel me;
    public UserModel matchUser;
    public  MessageStore messageStore;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set by show; it turns on sample messages and is passed along with every outgoing chat
     * message.
     */
    public  boolean isIntest = false;

    public ChatView(Context context) {
        super(context, null, R.layout.view_chat);
        initViews();
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_chat);
        initViews();
    }

    private void initViews() {
        messageStore = BaseApp.getAppModel().getMessageStore();
        messageStore.setActivity(getActivity());

        chatToolBarUtil = new ChatToolBarUtil(this);
        // The listener reads chatMessageUtil only when a callback fires, so creating that helper
        // afterwards still works.
        chatKeyboardUtil = new ChatKeyboardUtil(this, new OnOperationListener(){
            // The message is added locally as outgoing before it is emitted; if the socket helper
            // or either user is missing, nothing is added or sent.
            public void send(String content) {
                SocketHelpUtil socketHelpUtil = getInterfaceMainActivity().getSocketHelpUtil();
                if(me != null && matchUser != null && socketHelpUtil != null){
                    MessageModel messageModel = chatMessageUtil.addTextMessage(content, true, new Date());
                    socketHelpUtil.emitChatMsg(messageModel, isIntest);
                }

            }
            public void selectedFace(Faceicon content){
                LogUtil.d(TAG, "setOnOperationListener", "selectedFace");
                if(me != null && matchUser != null){
                    chatMessageUtil.addFaceMessage(content.getPath(), true, new Date());
                }
            }
            public void selectedEmoji(EmojiconModel emoji){

            }
            public void selectedBackSpace(EmojiconModel back){

            }
            // Index 0 opens the album and 1 the camera; other indexes are ignored.
            public void selectedFunction(int index){
                LogUtil.d(TAG, "setOnOperationListener", "selectedFunction index=" + index);
                switch (index){
                    case 0:
                        chatMessageUtil.goToAlbum();
                        break;
                    case 1:
                        chatMessageUtil.openCamera();
                        break;
                }
            }
        });
        chatMessageUtil = new ChatMessageUtil(this);
    }

    public void show(BaseUi activity, long delay, int vibrateTime, UserModel matchUser, boolean isInTest){
        isIntest = isInTest;
        UserStore userStore = BaseApp.getAppModel().getUserStore();
        me = userStore.getUser();
        this.matchUser = matchUser;
        // A null match skips the toolbar update but still reaches changeMetchUser below.
        if(matchUser!= null){
            chatToolBarUtil.update(matchUser);
        }

        //Add test mssgs
        if(isInTest && me != null && matchUser != null){
            addTestMessage(me, matchUser);
        }

        messageStore.changeMetchUser(matchUser, me);
        super.show(activity, delay, vibrateTime);
    }

    /**
     * Sample messages are dated back from now: 1728000000 ms is 20 days, 691200000 is 8 days,
     * 604800000 is 7 days and 518400000 is 6 days; the last one is dated now.
     */
    private void addTestMessage(UserModel me, UserModel matchUser){
        chatMessageUtil.addTextMessage(new String(new byte[]{
                (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x81,
        }), false, new Date(System.currentTimeMillis() - 1728000000));
        chatMessageUtil.addTextMessage("以后的版本支持链接高亮喔:http://www.demo-site.example支持http、https、svn、ftp开头的链接", true, new Date(System.currentTimeMillis() - 691200000));
        chatMessageUtil.addPhotoMessageByUrl("http://static.oschina.net/uploads/space/2015/0611/103706_rpPc_1157342.png", false, new Date(System.currentTimeMillis() - 604800000));
        chatMessageUtil.addMessage("TEXT", 2,me, matchUser, "test send fail", true, false,new Date(System.currentTimeMillis() - 518400000));
        chatMessageUtil.addMessage("TEXT", 3,me, matchUser, "<a href=\"http://demo-site.example\">自定义链接</a>也是支持的",
                true,true, new Date(System.currentTimeMillis() - 518400000));
        chatMessageUtil.addTextMessage("hello world!", true, new Date());
    }

    private void setToolBarTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public InterfaceMainActivity getInterfaceMainActivity() {
        return (InterfaceMainActivity)getActivity();

    }

    /**
     * Back is always consumed: the first press closes the keyboard panel if it is open, a later
     * one closes the chat.
     */
    @Override
    public boolean onBackPressed() {
        if(chatKeyboardUtil.chatKeyboard.isShow()){
            chatKeyboardUtil.chatKeyboard.hideLayout();
        }else{
            hide();
        }
        return true;
    }

    public void hide(){
        chatKeyboardUtil.chatKeyboard.hideKeyboard(getContext());
        // Clears the store's match user but keeps me, mirroring the call made in show.
        messageStore.changeMetchUser(null, me);
        super.hide(false);
    }

    /**
     * Passes results through to the message helper that started the album and camera requests.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result){
        chatMessageUtil.onActivityResult(requestCode, resultCode, result);
    }

}
