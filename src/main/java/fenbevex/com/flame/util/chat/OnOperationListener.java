/*
 * Callbacks from the chat input box: sending text, picking a face, an emoji, backspace, or a
 * function item by its index.
 */
package fenbevex.com.flame.util.chat;

import fenbevex.com.flame.model.chat.EmojiconModel;
import fenbevex.com.flame.model.chat.Faceicon;

public interface OnOperationListener {
	
	 /**发送消息**/
	 void send(String content);
	 /**选择表情**/
	 void selectedFace(Faceicon content);
	 /**选择emoji表情**/
	 void selectedEmoji(EmojiconModel emoji);
	 /**退格**/
	 void selectedBackSpace(EmojiconModel back);
	 /**功能*/
	void selectedFunction(int type);
}
