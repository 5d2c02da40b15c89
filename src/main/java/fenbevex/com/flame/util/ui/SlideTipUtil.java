/*
 * Shows and hides a tip overlay in MainActivity with either a left or a right arrow image. The
 * views are looked up once in the constructor, and tapping the overlay hides it.
 */
package fenbevex.com.flame.util.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fenbevex.com.flame.R;
import fenbevex.com.flame.ui.MainActivity;

/**
 * 左右滑动提示框
 */
public class SlideTipUtil {

    MainActivity mainActivity;
    RelativeLayout main_tip_layout;
    ImageView main_tip_img_left;
    ImageView main_tip_img_right;

    public SlideTipUtil(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;

        main_tip_layout = (RelativeLayout) mainActivity.bindView(R.id.main_tip_layout);
        main_tip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                hide();
            }
        });
        main_tip_img_left = (ImageView) mainActivity.bindView(R.id.main_tip_img_left);
        main_tip_img_right = (ImageView) mainActivity.bindView(R.id.main_tip_img_right);

    }


    /**
     * A null type does nothing. 0 shows only the left image and 1 only the right, while any other
     * value makes the layout visible and leaves both images as they were.
     */
    public void show(Integer type)
    {
        if (type != null) {
            main_tip_layout.setVisibility(View.VISIBLE);

            if (type == 0) {

                main_tip_img_left.setVisibility(View.VISIBLE);
                main_tip_img_right.setVisibility(View.GONE);

            } else if (type == 1) {

                main_tip_img_left.setVisibility(View.GONE);
                main_tip_img_right.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the images as well as the layout, so the next show starts from a known state with at
     * most one image visible.
     */
    public void hide()
    {
        main_tip_layout.setVisibility(View.GONE);
        main_tip_img_left.setVisibility(View.GONE);
        main_tip_img_right.setVisibility(View.GONE);
    }
}
