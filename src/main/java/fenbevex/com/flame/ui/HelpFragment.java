/*
 * Fragment that lists the help topic titles from R.array.help. Tapping a row moves to the help
 * item fragment, with the row position as the payload. The title bar's close button goes back to
 * the card fragment. init must be called before any of this works, because afterInflaterView is
 * empty; later calls to init do nothing.
 */
package fenbevex.com.flame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.FragmentActions;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.views.CustomButton.TitleBarView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class HelpFragment extends BaseFragment {
    private final String TAG = "HelpFragment";


    TitleBarView titleBarView;
    FragmentActions fragmentActions;
    ListView listView;

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    protected void afterInflaterView() {

    }

    public void init() {
        if (!isInit) {
            // The flag is set before the views are built, so a repeated init never binds a second
            // time.
            isInit = true;

            initViews();
        }
    }

    private void initViews() {
        fragmentActions = new FragmentActions();

        titleBarView = bindView(R.id.title_bar);
        titleBarView.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClose();
            }
        });
        initListView();
    }

    private void onClose() {
        FragmentModel fromModel = new FragmentModel("FRAGMENT_KEY_CARD_FROM_MENU", null);
        fragmentActions.changeFragment(fromModel);
    }

    private void initListView() {
        listView = bindView(R.id.helpList);
        // Each row's "title" entry is shown in the R.id.title text view of item_help.
        SimpleAdapter schedule = new SimpleAdapter(
                getContext(),
                getData(),
                R.layout.item_help,
                new String[]{"title"},
                new int[]{R.id.title}
        );

        listView.setAdapter(schedule);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked row's index is sent as the model payload; for example, the third row
                // sends 2.
                FragmentModel fromModel = new FragmentModel("FRAGMENT_KEY_HELP_ITEM", position);
                fragmentActions.changeFragment(fromModel);
            }
        });
    }

    /**
     * One map per string in R.array.help, in array order, so list positions match the array
     * indexes.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] helps = getResources().getStringArray(R.array.help);
        for (String help : helps) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", help);
            list.add(map);
        }
        return list;
    }

}
