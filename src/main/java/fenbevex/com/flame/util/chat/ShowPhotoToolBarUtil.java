/*
 * Wires the photo viewer's toolbar: the constructor finds the left image button inside the given
 * ShowPhotoView and registers a click listener that calls that view's onBackPressed, so tapping
 * the button acts like the back action.
 */
package fenbevex.com.flame.util.chat;

import fenbevex.com.flame.R;
import fenbevex.com.flame.views.CustomButton.CustomImageButtonWithLowMargin;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;
import fenbevex.com.flame.views.chat.ShowPhotoView;

public class ShowPhotoToolBarUtil {
    CustomImageButtonWithLowMargin mToolbar_imgbtn_left;

    ShowPhotoView showPhotoView;

    public ShowPhotoToolBarUtil(final ShowPhotoView showPhotoView) {
        this.showPhotoView = showPhotoView;

        // The view bound to toolbar_imgbtn_left must be a CustomImageButtonWithLowMargin, or this
        // assignment throws ClassCastException.
        mToolbar_imgbtn_left = showPhotoView.bindView(R.id.toolbar_imgbtn_left);
        mToolbar_imgbtn_left.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                // The listener captures the constructor's final parameter, so it keeps targeting
                // the view passed in even if the showPhotoView field is later reassigned.
                showPhotoView.onBackPressed();
            }
        });
    }
}
