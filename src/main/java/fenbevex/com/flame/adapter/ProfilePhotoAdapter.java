/*
 * Provides a pager of profile photos that grows through addItem calls. Each call wraps either an
 * image URI string or a Bitmap into a new ProfilePhotoFragment and notifies the pager. The adapter
 * registers itself as each fragment's listener and relays every photo click to a single
 * ProfilePhotoAdapterListener.
 */
package fenbevex.com.flame.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.ui.ProfilePhotoFragment;

public class ProfilePhotoAdapter extends FragmentStatePagerAdapter implements  ProfilePhotoFragment.ProfilePhotoFragmentListener {


    final String TAG = getClass().getSimpleName();

    private List<Fragment>  mContents   = new ArrayList<>();

     BaseUi context;

    ProfilePhotoAdapterListener mListener;

    public ProfilePhotoAdapter(FragmentManager fm, BaseUi context) {
        super(fm);
        this.context = context;

    }

    /**
     * The argument key "TYPE_IMAGE_URI", rather than "TYPE_BMP", tells the fragment which source
     * it received.
     */
    public void addItem(String imgUri){

         ProfilePhotoFragment content = new ProfilePhotoFragment();
         content.setListener( this );

         Bundle   args = new Bundle();
         args.putString("TYPE_IMAGE_URI",imgUri);

         content.setArguments(args);
         mContents.add(content);
         // Without this call the pager would not pick up the new count.
         notifyDataSetChanged();

    }

    public void addItem(Bitmap bmp){

        ProfilePhotoFragment content = new ProfilePhotoFragment();
        content.setListener( this );

        Bundle   args = new Bundle();
        args.putParcelable("TYPE_BMP",bmp);

        content.setArguments(args);
        mContents.add(content);
        notifyDataSetChanged();

    }


    public void setListener(ProfilePhotoAdapterListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public Fragment getItem(int position) {
        return mContents.get(position);
    }

    @Override
    public int getCount() {
        return mContents.size();
    }

    @Override
    public void onClickProfilePhoto() {
           // mListener is not null-checked, so setListener has to be called before any photo can
           // be clicked.
           mListener.onClickProfilePhoto();
    }

    /**
     * 外部调用接口
     */
    public interface ProfilePhotoAdapterListener{
        void onClickProfilePhoto();
    }
}
