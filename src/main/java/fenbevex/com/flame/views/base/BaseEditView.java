/*
 * Base for editable views that sit inside a parent owning a main view. show and hide only toggle
 * visibility, while save and cancel both hand control back through parent.showMainView; subclasses
 * can override save to store their data first. The socket and network helpers are copied from the
 * hosting MainActivity once, at construction, so they stay null under any other activity.
 * showNotifyDialog asks about unsaved changes and either returns directly or routes through
 * save(parent), so an overridden save also runs from that dialog.
 */
package fenbevex.com.flame.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.DialogUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;

public abstract class BaseEditView extends BaseLinnerLayoutView {
    /**
     * 日志打印过滤的TAG
     */
    private final String TAG = getClass().getSimpleName();

    protected SocketHelpUtil socketHelpUtil;
    protected NetRequestUtil netRequestUtil;

    public BaseEditView(Context context, AttributeSet attrs, int layoutRes) {
        super(context, attrs, layoutRes, R.styleable.Custom);
        // getMainActivity yields null instead of throwing for a non-MainActivity context, which
        // leaves both helper fields null; subclasses must check them before use.
        if (getMainActivity() != null) {
            socketHelpUtil = getMainActivity().socketHelpUtil;
            netRequestUtil = getMainActivity().netRequestUtil;
        }
    }

    /**
     * 展示当前view
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏当前view
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The base version saves nothing and only returns to the main view; the save branch of
     * showNotifyDialog also ends up here, so overrides serve both paths.
     */
    public void save(InterfaceItemParent parent) {
        parent.showMainView();
    }

    public void cancel(InterfaceItemParent parent) {
        // 直接返回
        parent.showMainView();
    }

    /**
     * Logs under the concrete subclass's simple name before showing a long toast with the same
     * text.
     */
    protected void toast(String strInfo) {
        LogUtil.d(TAG, strInfo);
        Toast.makeText(getContext(), strInfo, Toast.LENGTH_LONG).show();
    }

    /***
     * 提示未保存
     *
     */
    protected void showNotifyDialog(final InterfaceItemParent parent) {

        String title =getContext().getString(R.string.modify_unsaved);
        String content = getContext().getString(R.string.save_the_changes_yet);
        String okStr = getContext().getString(R.string.save_button);
        String cancelStr = getContext().getString(R.string.without_saving_and_return);

        // The cancel label is the "return without saving" string and the only other button is the
        // save label; setCancelable(false) is applied before show.
        AlertView mAlertView = new AlertView(title, content, cancelStr,
                new String[]{okStr}, null, getContext(),
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The listener treats position -1 as the return-without-saving choice, and any
                // other position, here only the single save button, as save.
                if (position == -1) {// 不保存返回
                    parent.showMainView();
                } else {// 保存
                    save(parent);
                }
            }
        }).setCancelable(false);

        mAlertView.show();
    }

    /***
     * 隐藏软盘
     *
     * @param view
     */
    protected void hideSoftInput(View view) {
        if (view != null) {
            CommonUtil.hideSoftInput(getActivity(), view);
        }
    }

    /***
     * 显示软盘
     *
     * @param view
     */
    protected void showSoftInput(EditText view) {
        if (view != null) {
            CommonUtil.showSoftInput(getActivity(), view);
        }
    }

    /**
     * Unchecked cast: a context that is not a BaseUi throws ClassCastException here, which affects
     * the keyboard helpers and both dialog helpers.
     */
    protected BaseUi getActivity() {
        return (BaseUi) getContext();
    }

    protected void showNotComplateDialog(int msgStringRes) {
        DialogUtil.showNotComplateDialog(getActivity(), msgStringRes);
    }

    protected void showNotComplateDialog(String msg) {
        DialogUtil.showNotComplateDialog(getActivity(), msg);
    }

    /**
     * The empty catch swallows the ClassCastException, so any context that is not a MainActivity
     * simply produces null.
     */
    protected MainActivity getMainActivity() {
        MainActivity activity = null;
        try {
            activity = (MainActivity) getContext();
        } catch (Exception e) {
        }
        return activity;
    }
}
