/*
 * Fragment that shows the detail rows for one help topic. The topic's position picks one entry
 * from help_list_title and one from help_list_image. Each entry is the resource id of another
 * array, which supplies the row titles and images. The heading comes from R.array.help at the same
 * index. init binds the views only once, but each call sets the position and rebuilds the list.
 */
package fenbevex.com.flame.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.views.CustomButton.CustomImageButtonWithLowMargin;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class HelpItemFragment extends BaseFragment {
    private final String TAG = "HelpItemFragment";

    CustomImageButtonWithLowMargin btnClose;
    ListView listView;
    TextView title;

    /**
     * Set by init before setAdapter runs; getData reads it to choose the topic.
     */
    int position;

    /**
     * Returned by getResourceId when an entry is not a resource, and then checked to detect
     * missing arrays or images.
     */
    final int NULL_ID = -1;

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_item, container, false);
    }

    @Override
    protected void afterInflaterView() {

    }

    private void initViews() {
        btnClose = bindView(R.id.colse);
        btnClose.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClose();
            }
        });

        title = bindView(R.id.fragment_help_item_title);

        initListView();
    }

    private void onClose() {
        FragmentModel fromModel = new FragmentModel("FRAGMENT_KEY_HELP", null);
        fragmentActions.changeFragment(fromModel);
    }

    private void initListView() {
        listView = bindView(R.id.helpList);

        setAdapter();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }

    private void setAdapter() {
        // "title" fills R.id.title. An Integer under "img" is used by SimpleAdapter as the image
        // resource for R.id.image.
        SimpleAdapter schedule = new SimpleAdapter(
                getContext(),
                getData(),
                R.layout.item_help_detail,
                new String[]{"title", "img"},
                new int[]{R.id.title, R.id.image}
        );

        listView.setAdapter(schedule);
    }

    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        final String title_name = "title";
        final String img_name = "img";

        // The outer arrays hold the resource ids of the per-topic arrays, not the titles or images
        // themselves.
        TypedArray titleArrays = getResources().obtainTypedArray(R.array.help_list_title);
        TypedArray img = getResources().obtainTypedArray(R.array.help_list_image);

        if (titleArrays == null || img == null) {
            return list;
        }

        int title_array_id = 0;
        int img_array_id = 0;
        try {
            // For example, position 2 reads the third entry of each outer array. A missing id or a
            // failing lookup returns an empty list.
            title_array_id = titleArrays.getResourceId(position, NULL_ID);
            img_array_id = img.getResourceId(position, NULL_ID);
            if (title_array_id == NULL_ID || img_array_id == NULL_ID) {
                return list;
            }
        } catch (Exception e) {
            return list;
        } finally {
            // The finally block recycles both outer arrays on every path, including the early
            // returns above.
            titleArrays.recycle();
            img.recycle();
        }

        String[] titles = getResources().getStringArray(title_array_id);
        TypedArray imgs = getResources().obtainTypedArray(img_array_id);

        if (titles == null && imgs == null) {
            return list;
        }

        // The row count follows the titles array. An image lookup that fails, or finds no id,
        // leaves that row without an "img" entry.
        for (int i = 0; i < titles.length; i++) {
            String help = titles[i];
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(title_name, help);

            try {
                int aarrayId = imgs.getResourceId(i, NULL_ID);
                if (aarrayId != NULL_ID) {
                    map.put(img_name, aarrayId);
                }
            } catch (Exception e) {
                // item without image
            }
            list.add(map);
        }
        // Only the per-topic image array is recycled here; the outer arrays were already recycled
        // in the finally block.
        imgs.recycle();
        return list;
    }

    public void init(int position) {
        if (!isInit) {
            isInit = true;

            initViews();
        }

        // Must be set before setAdapter, because getData reads it.
        this.position = position;

        String[] titles = getResources().getStringArray(R.array.help);
        if (titles != null) {
            // The position must be within R.array.help, or indexing titles throws.
            title.setText(titles[position]);
        }

        setAdapter();
    }
}
