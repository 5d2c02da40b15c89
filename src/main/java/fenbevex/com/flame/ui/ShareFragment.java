package fenbevex.com.flame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fenbevex.com.flame.base.BaseFragment;

/**
 * Share page of the main screen. MainActivityFragmentUtil adds it hidden; sharing itself is done
 * by WeixinShareHelpUtil from the wallet and the pay dialog, so the page holds an empty container.
 */
public class ShareFragment extends BaseFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    protected void afterInflaterView() {
    }
}
