/*
 * Keeps one list row and its child views so neither is rebuilt on reuse. The row is inflated once
 * and tagged with its holder, so a recycled row leads straight back to that holder. Child views
 * are looked up by id the first time and then served from a SparseArray.
 */
package fenbevex.com.flame.adapter.chat;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表一行的视图缓存：行视图只inflate一次，行里的子视图按id只查找一次
 */
public class AdapterHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private AdapterHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false: the parent only supplies layout params, because the list adds the
        // row to itself.
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // This tag is how get recovers the holder when the list hands the row back as convertView.
        convertView.setTag(this);
    }

    /**
     * 复用已有的行视图，没有时新建一行
     */
    public static AdapterHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new AdapterHolder(parent, layoutId);
        }
        return (AdapterHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
