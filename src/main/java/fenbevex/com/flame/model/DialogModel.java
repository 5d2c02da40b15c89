package fenbevex.com.flame.model;

/**
 * Which dialog to show (key, e.g. KEY_SHOW_PAYMENT) and what it needs (value, e.g. the amount).
 */
public class DialogModel {
    public String key;
    public Object value;

    public DialogModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
