/*
 * Connects the chat input box to a caller's OnOperationListener. An inner listener is installed on
 * the ChatKeyboard and forwards every callback. For emoji and backspace it first edits the input
 * text itself, so the caller sees the text already changed. It also supplies the face category
 * list and a touch listener that tucks the keyboard away.
 */
package fenbevex.com.flame.util.chat;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.chat.EmojiconModel;
import fenbevex.com.flame.model.chat.Faceicon;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.emiji.DisplayRules;
import fenbevex.com.flame.views.chat.ChatKeyboard;
import fenbevex.com.flame.views.chat.ChatView;

public class ChatKeyboardUtil {
	public ChatKeyboard chatKeyboard;
	private ChatView chatView;
	private OnOperationListener onOperationListener;
	public ChatKeyboardUtil(ChatView chatView,OnOperationListener onOperationListener) {
		super();
		this.chatView=chatView;
		this.onOperationListener=onOperationListener;

		chatKeyboard=chatView.bindView(R.id.chat_msg_input_box);
		initMessageInputToolBox();
	}
	/**
	 * 初始化消息栏
	 */
	private void initMessageInputToolBox() {
		chatKeyboard.setOnOperationListener(new OnOperationListener() {
			@Override
			public void send(String content) {
				LogUtil.d("ChatKeyboardUtil", "setOnOperationListener", "send");
				onOperationListener.send(content);

			}

			@Override
			public void selectedFace(Faceicon content) {

				onOperationListener.selectedFace(content);
			}

			@Override
			public void selectedEmoji(EmojiconModel emoji) {
				LogUtil.d("ChatKeyboardUtil","setOnOperationListener","selectedEmoji");
				// The emoji's value is appended at the end of the text rather than at the cursor,
				// before the caller is told.
				chatKeyboard.getEditTextBox().append(emoji.getValue());
				onOperationListener.selectedEmoji(emoji);
			}

			@Override
			public void selectedBackSpace(EmojiconModel back) {
				LogUtil.d("ChatKeyboardUtil", "setOnOperationListener", "selectedBackSpace");
				// The text is edited through DisplayRules before the caller is notified.
				DisplayRules.backspace(chatKeyboard.getEditTextBox());
				onOperationListener.selectedBackSpace(back);
			}

			@Override
			public void selectedFunction(int index) {
				onOperationListener.selectedFunction(index);
			}
		});
		//自定义表情分类（实际项目可以从网络或本地数据库加载）
		List<String> faceCagegory = new ArrayList<String>();
		File faceList = new File("");
		// Non-hidden subfolders become face categories by absolute path; if the path is not a
		// directory, setFaceData gets an empty list.
		if (faceList.isDirectory()) {
			File[] faceFolderArray = faceList.listFiles();
			for (File folder : faceFolderArray) {
				if (folder.isHidden()) {
					continue;
				}
				LogUtil.d("ChatKeyboardUtil", "initMessageInputToolBox", "folder.getAbsolutePath()=" + folder.getAbsolutePath());
				faceCagegory.add(folder.getAbsolutePath());
			}
		}
		chatKeyboard.setFaceData(faceCagegory);
	}
	private Activity getActivity(){
		return (Activity)chatView.getContext();
	}
	public View.OnTouchListener getOnTouchListener(){
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				chatKeyboard.hideLayout();
				chatKeyboard.hideKeyboard(getActivity());
				// Returning false leaves the touch unconsumed, so the touched view still handles
				// it; for example, a list keeps scrolling.
				return false;
			}
		};
	}

}
