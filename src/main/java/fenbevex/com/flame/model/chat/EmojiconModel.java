package fenbevex.com.flame.model.chat;

/**
 * One emoji of the chat keyboard; value is the text put into the message box.
 */
public class EmojiconModel {
    private String value;

    public EmojiconModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
