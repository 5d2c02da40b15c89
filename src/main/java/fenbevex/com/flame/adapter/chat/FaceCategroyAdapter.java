/*
 * Builds the pages of a chat input panel's ViewPager as fragments, chosen by a mode fixed at
 * construction. Mode 2 gives a single function page. Any other mode gives an emoji page at
 * position 0, followed by one page per folder path in faceData. Each page receives the adapter's
 * current OnOperationListener when getItem creates it, and its grid or buttons pass picks to that
 * listener. refresh swaps the folder list, and because getItemPosition returns POSITION_NONE, the
 * pager then rebuilds every page.
 */
package fenbevex.com.flame.adapter.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.model.chat.EmojiconModel;
import fenbevex.com.flame.model.chat.Faceicon;
import fenbevex.com.flame.util.chat.OnOperationListener;
import fenbevex.com.flame.util.emiji.DisplayRules;

/**
 * Pages of the chat keyboard panel. Mode 1 (faces): the emoji page, then one page per face folder
 * of the data. Mode 2 (more functions): one page with the album (0) and camera (1) functions.
 * Picks go to the operation listener.
 */
public class FaceCategroyAdapter extends FragmentStatePagerAdapter {

    /**
     * 2 selects the function page; every other value behaves as the face mode.
     */
    private final int mode;
    /**
     * Folder paths; position p above 0 shows the folder at faceData.get(p - 1).
     */
    private List<String> faceData = new ArrayList<String>();
    private OnOperationListener listener;

    public FaceCategroyAdapter(FragmentManager fm, int mode) {
        super(fm);
        this.mode = mode;
    }

    /**
     * 换成新的表情文件夹列表
     */
    public void refresh(List<String> faceData) {
        // A null list becomes an empty one so getCount and getItem need no null check; a non-null
        // list is kept by reference, not copied.
        this.faceData = faceData == null ? new ArrayList<String>() : faceData;
        notifyDataSetChanged();
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Face mode adds one for the emoji page: three folders give four pages, positions 0 to 3.
        return mode == 2 ? 1 : faceData.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        BasePageFragment page;
        if (mode == 2) {
            page = new FunctionPageFragment();
        } else if (position == 0) {
            page = new EmojiPageFragment();
        } else {
            page = new FacePageFragment();
            Bundle args = new Bundle();
            // Shifted by one because position 0 is the emoji page; the path goes into arguments so
            // FacePageFragment can read it in onCreateView.
            args.putString(FacePageFragment.KEY_FOLDER, faceData.get(position - 1));
            page.setArguments(args);
        }
        // The listener is a plain field, not an argument, so it is not part of the fragment's
        // saved state; every click handler checks it for null before use.
        page.listener = listener;
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The function page shows no tab title.
        if (mode == 2) {
            return "";
        }
        if (position == 0) {
            return DisplayRules.getAllEmoji().get(0).getValue();
        }
        // The tab title is the folder's last path segment, so "/data/faces/cats" gives "cats".
        return new File(faceData.get(position - 1)).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are built again after a refresh.
        return POSITION_NONE;
    }

    /**
     * Common base of the page fragments: holds the listener set by the adapter and makes a
     * centered grid with the given column count.
     */
    public static class BasePageFragment extends Fragment {
        OnOperationListener listener;

        GridView newGridView(int numColumns) {
            GridView gridView = new GridView(getContext());
            gridView.setNumColumns(numColumns);
            gridView.setGravity(Gravity.CENTER);
            return gridView;
        }
    }

    /**
     * emoji页：emoji表格，下面一个退格键
     */
    public static class EmojiPageFragment extends BasePageFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);

            GridView gridView = newGridView(7);
            final EmojiAdapter adapter = new EmojiAdapter(gridView, DisplayRules.getAllEmoji());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.selectedEmoji(adapter.getItem(position));
                    }
                }
            });
            // Height 0 with weight 1 gives the grid all the height left after the backspace row.
            layout.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            ImageView backSpace = new ImageView(getContext());
            backSpace.setImageResource(android.R.drawable.ic_input_delete);
            backSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // No emoji goes with the backspace key.
                        listener.selectedBackSpace(null);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The backspace key sits at the right, under the grid.
            lp.gravity = Gravity.RIGHT;
            layout.addView(backSpace, lp);
            return layout;
        }
    }

    /**
     * 表情页：一个文件夹里的表情图片
     */
    public static class FacePageFragment extends BasePageFragment {
        static final String KEY_FOLDER = "KEY_FOLDER";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            List<Faceicon> faces = new ArrayList<Faceicon>();
            // listFiles returns null when the path is not a directory or cannot be read, and the
            // page then shows an empty grid.
            File[] files = new File(getArguments().getString(KEY_FOLDER)).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Hidden entries, on Android those whose names start with a dot, are left out.
                    if (file.isHidden()) {
                        continue;
                    }
                    // The drawable name is the file name without its extension.
                    String name = file.getName();
                    // dot > 0 keeps the part before the last dot: "a.b.png" gives "a.b", and a
                    // name with no dot is used whole.
                    int dot = name.lastIndexOf('.');
                    faces.add(new Faceicon(dot > 0 ? name.substring(0, dot) : name, file.getAbsolutePath()));
                }
            }

            // Four columns for face images, against seven on the emoji page.
            GridView gridView = newGridView(4);
            final FaceAdapter adapter = new FaceAdapter(gridView, faces);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.selectedFace(adapter.getItem(position));
                    }
                }
            });
            return gridView;
        }
    }

    /**
     * 更多功能页：0 相册，1 拍照
     */
    public static class FunctionPageFragment extends BasePageFragment {
        /**
         * Each icon's array index is the number passed to selectedFunction: 0 for the gallery, 1
         * for the camera.
         */
        private static final int[] FUNCTION_ICONS = {android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_camera};

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < FUNCTION_ICONS.length; i++) {
                final int index = i;
                ImageView function = new ImageView(getContext());
                function.setImageResource(FUNCTION_ICONS[i]);
                function.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.selectedFunction(index);
                        }
                    }
                });
                // Width 0 with weight 1 splits the row evenly between the icons.
                layout.addView(function, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            return layout;
        }
    }
}
