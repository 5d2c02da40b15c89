/*
 * Supplies the emoji shown on the emoji page and a backspace for the input box.
 */
package fenbevex.com.flame.util.emiji;

import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.model.chat.EmojiconModel;

/**
 * emoji表情的规则：表情页显示的emoji，以及输入框里的退格
 */
public class DisplayRules {

    /**
     * Unicode "Emoticons" block, U+1F600 to U+1F64F.
     */
    private static final int EMOJI_FIRST = 0x1F600;
    /**
     * The range is inclusive: 0x1F64F − 0x1F600 + 1 = 80 emoji.
     */
    private static final int EMOJI_LAST = 0x1F64F;

    /**
     * 表情页显示的全部emoji，按编码顺序
     */
    public static List<EmojiconModel> getAllEmoji() {
        List<EmojiconModel> emojis = new ArrayList<EmojiconModel>();
        for (int codePoint = EMOJI_FIRST; codePoint <= EMOJI_LAST; codePoint++) {
            // These code points are above U+FFFF, so toChars gives a surrogate pair and each
            // string is two chars long.
            emojis.add(new EmojiconModel(new String(Character.toChars(codePoint))));
        }
        return emojis;
    }

    /**
     * 删除光标前的一个字符或emoji（有选中时删除选中的内容），和按软键盘的退格键一样
     */
    public static void backspace(EditText editText) {
        // A DEL down and up pair goes through the view's own key handling, the same path as the
        // soft keyboard's key, instead of editing the text directly.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
