/*
 * Builds a fixed four-page intro pager. The constructor pairs each drawable with the intro string
 * at the same index and passes both to an IntroFragment as the "image" and "introText" arguments.
 * getItem and getCount then serve that prebuilt list.
 */
package fenbevex.com.flame.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.ui.IntroFragment;

public class IntroFragmentPageAdapter extends FragmentPagerAdapter {

    private List<Fragment>  mContents   = new ArrayList<>();

    BaseUi context;

    int[] scroll_img;  //引导页图片资源id

    String[] introText;


    public IntroFragmentPageAdapter(FragmentManager fm,BaseUi context) {

        super(fm);

         this. context = context;

        scroll_img = new int[]{
                 R.drawable.intro_screen1,
                R.drawable.intro_screen2,
                R.drawable.intro_screen3,
                 R.drawable.intro_screen4
         };

        // The loop indexes this array with the same i as scroll_img, so it must have at least as
        // many entries.
        introText = new String[]{ context.getResources().getString(R.string.intro1), context.getResources().getString(R.string.intro2),context.getResources().getString(R.string.intro3), context.getResources().getString(R.string.intro4)};


        context.LogD(Integer.toString(scroll_img.length));

        // Fragments are created once, here, and getItem returns the same instance for a given
        // position every time.
        for (int i = 0; i < scroll_img.length ; i++){

            IntroFragment  content = new IntroFragment();
            Bundle args = new Bundle();

            args.putInt("image",scroll_img[i]);
            args.putString("introText",introText[i]);

            content.setArguments(args);
            mContents.add(content);
        }
    }


    @Override
    public Fragment getItem(int position) {
         return mContents.get(position);
    }

    @Override
    public int getCount() {
        return mContents.size();
    }
}
