/*
 * Base fragment that inflates its view through the subclass, then caches the hosting BaseUi and
 * the shared image loader before calling afterInflaterView. Subclasses can therefore bind views
 * and use those fields inside afterInflaterView. It also offers view lookup helpers that log
 * missing ids and can register the fragment as the click listener. A loading dialog is shown only
 * when the host is MainActivity.
 */
package fenbevex.com.flame.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.FragmentActions;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View fragmentRootView;

    protected BaseUi activity;

    protected ImageLoader imageLoader;

    private final String TAG = "BaseFragment";

    protected boolean isInit = false;

    protected FragmentActions fragmentActions;

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentRootView = inflaterView(inflater, container, savedInstanceState);
        // The cast requires the host activity to be a BaseUi; any other host throws
        // ClassCastException.
        this.activity = (BaseUi) getActivity();
        this.imageLoader = BaseApp.getAppModel().getImageUtil().imageLoader;
        afterInflaterView();
        return fragmentRootView;
    }

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void afterInflaterView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so fragmentActions is already set when
        // afterInflaterView runs.
        fragmentActions = new FragmentActions();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public <T extends View> T bindView(int id) {
        T view;
        // Returns null and logs the id when no view matches, so callers must check the result. It
        // works only after fragmentRootView has been inflated.
        if (fragmentRootView.findViewById(id) == null) {
            LogUtil.e(TAG, "没找到ID" + id);
            view = null;
        } else {
            view = (T) fragmentRootView.findViewById(id);
        }
        return view;
    }

    public <T extends View> T bindView(int id, boolean click) {
        T view;
        view = bindView(id);
        if (view != null && click) {
            // Clicks go to onClick, which does nothing unless a subclass overrides it.
            view.setOnClickListener(this);
        }
        return view;
    }

    protected MainActivity getMainActivity() {
        return getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

    /**
     * 显示加载对话框
     */
    protected void showLoading() {
        if (getMainActivity() != null) {
            String showMsg = getActivity().getResources().getString(R.string.mad_ave_loading);
            LoadingUtil.showLoading(getMainActivity(), showMsg, true, false);
        }
    }

    /**
     * 隐藏加载对话框
     */
    protected void hideLoading() {
        if (getMainActivity() != null) {
            try {
                LoadingUtil.hideLoading(getMainActivity());
            } catch (Exception e) {
            }
        }
    }


}
