/*
 * List bar of dates, one row per date that has a matched user, showing that user's avatar, name,
 * the date state and an unread-message badge. Calling upDate builds the row maps through getData,
 * then creates and installs a SimpleAdapter with a custom ViewBinder on the UI thread. The click
 * listener maps a row position back to a DateModel through items, which getData fills in step with
 * the rows. The listener receives resId so a caller can tell several bars apart.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.volley.VolleyUtil;
import fenbevex.com.flame.views.CustomListView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutWithTextView;

public class DateListBar extends BaseLinnerLayoutWithTextView {
    private final String TAG = getClass().getSimpleName();
    CustomListView listView;
    /**
     * Parallel to the adapter rows: entry i is the DateModel behind row i; getData rebuilds it on
     * every upDate.
     */
    List<DateModel> items = new ArrayList<DateModel>();

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Set by the caller and only passed back in item-click callbacks.
     */
    int resId;

    public interface Lisenner {
        public void onItemClick(int resId, DateModel dateModel, int position);
    }

    Lisenner lisenner;

    public void setLisenner(Lisenner lisenner) {
        this.lisenner = lisenner;
    }

    public DateListBar(Context context) {
        super(context, null, R.layout.view_list_date_bar);
        init();
    }

    public DateListBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_list_date_bar);
        init();
    }

    private void init() {
        listView = bindView(R.id.view_list_view);
        // The title comes from the customText attribute in the typed array supplied by the base
        // class.
        setText(typedArray.getText(R.styleable.Custom_customText));
    }

    /**
     * Returns null when the context is not an Activity, because the failed cast is caught.
     */
    private Activity getActivity() {
        Activity activity = null;
        try {
            activity = (Activity) getContext();
        } catch (Exception e) {
        }
        return activity;
    }

    public void upDate(final List<DateModel> dateModels) {
        // Without an Activity there is no UI thread to post to, so the call does nothing, as it
        // also does for a null list.
        if (getActivity() == null || dateModels == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The keys match the target views by position: avatar to iv_avatar, uname to
                // tv_uname, state to tv_state and unreadMsg to tv_unread_msg.
                final SimpleAdapter adapter = new SimpleAdapter(getContext(), getData(dateModels), R.layout.item_date,
                        new String[]{"avatar", "uname", "state", "unreadMsg"},
                        new int[]{R.id.iv_avatar, R.id.tv_uname, R.id.tv_state, R.id.tv_unread_msg});
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        // Returning true means the view was handled here. The state text view
                        // returns false, so SimpleAdapter applies its normal text binding to it.
                        boolean ret = false;
                        switch (view.getId()) {
                            case R.id.iv_avatar:
                                ImageView iv = (ImageView) view;
                                VolleyUtil.setImgToImageView(getContext(), iv, (String) data);
                                ret = true;
                                break;
                            case R.id.tv_unread_msg:
                                TextView tv_unread_msg = (TextView) view;
                                Integer unreadMsg = (Integer) data;
                                // A null or 0 count hides the badge; a count of 3 shows "3".
                                if (unreadMsg == null || unreadMsg.equals(0)) {
                                    tv_unread_msg.setVisibility(GONE);
                                } else {
                                    tv_unread_msg.setText(String.valueOf(unreadMsg));
                                    tv_unread_msg.setVisibility(VISIBLE);
                                }
                                ret = true;
                                break;
                        }
                        return ret;
                    }
                });
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes items directly, which is valid because rows and
                        // items are added together in getData.
                        if (items != null && lisenner != null) {
                            DateModel dateModel = items.get(position);
                            lisenner.onItemClick(resId, dateModel, position);
                        }
                    }
                });
            }
        });
    }

    private List<Map<String, Object>> getData(List<DateModel> dateModels) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // items is cleared before rows are built, so it matches the new list rather than an
        // earlier one.
        items.clear();
        if(dateModels!=null && dateModels.size()>0) {
            for (DateModel dateModel : dateModels) {
                UserModel userModel = dateModel.getMatchUser();
                // Dates without a matched user get no row and no items entry. For example, with
                // three dates where the second has no user, there are two rows and items holds the
                // first and third dates, so row 1 maps to the third date.
                if(userModel==null){
                    continue;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("avatar", userModel.getAvatar_big());
                map.put("uname", userModel.getSubUname(8));
                map.put("state", dateModel.dateState.toString());
                map.put("unreadMsg", dateModel.unReadMsg);
                list.add(map);
                items.add(dateModel);
            }
        }
        return list;
    }
}
