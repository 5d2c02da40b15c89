/*
 * Shows one intro page: an image and a line of text read from the fragment arguments "image" (a
 * resource id) and "introText".
 */
package fenbevex.com.flame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenbevex.com.flame.R;

public class IntroFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set before the view is created, because they are read here without
        // a null check.
        Bundle params = getArguments();
        int imageId = params.getInt("image");
        String introText = params.getString("introText");

        View view = inflater.inflate(R.layout.fragment_login_intro, container, false);

        ImageView image = (ImageView)view.findViewById(R.id.left_menu_image);
        image.setImageResource(imageId);

        TextView text = (TextView)view.findViewById(R.id.intro_txt);
        text.setText(introText);
        return view;
    }
}
