/*
 * Base list adapter that copies the given items, reuses rows through AdapterHolder and leaves
 * filling a row to the subclass's convert. It registers itself as the scroll listener of the list
 * it is built with and tracks whether that list is moving. That flag is passed to convert. When
 * scrolling stops, notifyDataSetChanged runs so the visible rows are filled again with the flag
 * false.
 */
package fenbevex.com.flame.adapter.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通用列表适配器：子类只需在convert里把一项数据填进一行。
 * It listens to the list's scrolling; isScroll is true while the list moves, and the rows are
 * filled again once it stops.
 */
public abstract class KJAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    protected final List<T> mDatas;
    protected final int mItemLayoutId;
    private boolean isScrolling = false;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        // Copied into a new list, so later changes to the caller's collection do not reach the
        // adapter; null gives an empty list.
        this.mDatas = mDatas == null ? new ArrayList<T>() : new ArrayList<T>(mDatas);
        this.mItemLayoutId = itemLayoutId;
        // A list holds one scroll listener, so this replaces any listener set before.
        view.setOnScrollListener(this);
    }

    public abstract void convert(AdapterHolder adapterHolder, T data, boolean isScroll);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder adapterHolder = AdapterHolder.get(convertView, parent, mItemLayoutId);
        convert(adapterHolder, getItem(position), isScrolling);
        return adapterHolder.getConvertView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = scrollState != SCROLL_STATE_IDLE;
        if (!isScrolling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
