package fenbevex.com.flame.model;

/**
 * A fragment change: key names it (e.g. FRAGMENT_KEY_PROFILE) and value carries what it needs
 * (the Fragment, a button type or a help item index).
 */
public class FragmentModel {
    public String key;
    public Object value;

    public FragmentModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
