/*
 * Builds a full-size, center-cropped ImageView as the fragment's whole view, fills it from the
 * arguments, and passes clicks on it to a listener set from outside.
 */
package fenbevex.com.flame.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenbevex.com.flame.util.volley.VolleyUtil;

/**
 * One photo of a profile page, from the "TYPE_BMP" bitmap or the "TYPE_IMAGE_URI" image address
 * of its arguments. A click on the photo goes to the listener.
 */
public class ProfilePhotoFragment extends Fragment {

    /**
     * May be null, and may be set before or after the view exists, because it is read only when a
     * click happens.
     */
    private ProfilePhotoFragmentListener listener;

    public interface ProfilePhotoFragmentListener {
        void onClickProfilePhoto();
    }

    public void setListener(ProfilePhotoFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Bundle args = getArguments();
        if (args != null) {
            Bitmap bmp = args.getParcelable("TYPE_BMP");
            String imgUri = args.getString("TYPE_IMAGE_URI");
            // The bitmap wins when both keys are set. With neither key, or with no arguments, the
            // view stays empty but can still be clicked.
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
            } else if (imgUri != null) {
                // Only the address and the fragment's context go to VolleyUtil, which puts the
                // picture into this view.
                VolleyUtil.setImgToImageView(getContext(), imageView, imgUri);
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before setListener, or with a null listener, are dropped.
                if (listener != null) {
                    listener.onClickProfilePhoto();
                }
            }
        });
        return imageView;
    }
}
