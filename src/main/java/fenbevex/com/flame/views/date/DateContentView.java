/*
 * Multi-select panel of seven date-activity buttons. Each button id maps to a DateContent, which
 * toggles the button's background and adds or subtracts that id's flag in a shared
 * DateContentModel. The model's mark therefore encodes the current selection, and getContent
 * returns it. Calling update goes the other way: it rebuilds the button states from a stored mark.
 * The text helpers turn a mark back into the labels of its buttons. After each tap on a registered
 * button, the optional listener is notified.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.DateContentModel;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class DateContentView extends BaseLinnerLayoutView {
    public final String TAG = getClass().getSimpleName();
    public DateContentModel dateContentModel;
    /**
     * Optional; when it is null, taps still update the buttons and the model.
     */
    DateContentViewLisenner dateContentViewLisenner;

    public interface DateContentViewLisenner {
        void onItemClick();
    }

    public void setDateContentViewLisenner(DateContentViewLisenner dateContentViewLisenner) {
        this.dateContentViewLisenner = dateContentViewLisenner;
    }

    /**
     * Keyed by button resource id and filled once in init; onClick and the mark lookups resolve
     * ids through this map.
     */
    Map<Integer, DateContent> dateContents=new HashMap<Integer, DateContent>();

    public DateContentView(Context context) {
        this(context, null, R.layout.view_date_content);
    }

    public DateContentView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.view_date_content);
    }

    public DateContentView(Context context, AttributeSet attrs, int resid) {
        super(context, attrs, resid, R.styleable.Custom);
        init();
    }

    protected void init() {
        LogUtil.d(TAG, "init");
        putDateContents(R.id.view_date_content_eat);
        putDateContents(R.id.view_date_content_movie);
        putDateContents(R.id.view_date_content_sing);
        putDateContents(R.id.view_date_content_shopping);
        putDateContents(R.id.view_date_content_park);
        putDateContents(R.id.view_date_content_coffee);
        putDateContents(R.id.view_date_content_other);
        // The model is created after all buttons are registered; DateContent touches it only when
        // a button is set or unset, never while it is being constructed.
        dateContentModel=new DateContentModel();
    }

    public Integer getContent() {
        return dateContentModel.getMark();
    }

    /**
     * Registering an id here is what makes onClick, reset and the mark lookups recognise that
     * button.
     */
    private void putDateContents(int resid) {
        dateContents.put(resid, new DateContent(resid));
        bindView(resid, true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from views not registered in init are ignored.
        if (isContains(id)) {
            DateContent dateContent = dateContents.get(id);
            // The toggle runs before the listener, so the listener already sees the updated mark
            // and button state.
            dateContent.setClick();
            if(dateContentViewLisenner!=null) {
                dateContentViewLisenner.onItemClick();
            }
        }
    }

    public boolean isContains(int id) {
        return dateContents.containsKey(id);
    }

    /**
     * The form counts as complete when the mark is non-zero or, if the mark is 0, when any button
     * is flagged clicked. For example, after a single tap the flag set by setClicked is enough.
     */
    public boolean isComplate() {
        boolean isClicked = false;
        if (dateContentModel.getMark() == 0) {
            for (DateContent dateContent : dateContents.values()) {
                if (dateContent.isClicked) {
                    isClicked = true;
                    break;
                }
            }
        } else {
            isClicked = true;
        }
        return isClicked;
    }

    /**
     * For each id that DateContentModel lists for the mark, this reads the registered button's
     * label. An id with no registered button throws inside the try and is logged and skipped, so
     * the list may be shorter than the id list.
     */
    public List<String> getStringArrayByDateContent(int content) {
        List<String> strings = new ArrayList<String>();
        List<Integer> list = DateContentModel.getHaveIdsByDateContent(content);
        for (Integer rid : list) {
            try {
                DateContent d = dateContents.get(rid);
                String s = d.getButton().getText().toString();
                strings.add(s);
            } catch (Exception e) {
                LogUtil.e(TAG + "::getStringArrayByDateContent()错误", e);
            }
        }
        return strings;
    }

    /**
     * Joins the labels with single spaces, for example "A" and "B" become "A B"; a mark with no
     * labels gives "".
     */
    public String getStringByDateContent(int content) {
        String s = "";
        List<String> strings = getStringArrayByDateContent(content);
        if (strings != null && strings.size() > 0) {
            boolean isFrist = true;
            StringBuilder stringBuilder = new StringBuilder();
            for (String s1 : strings) {
                if (isFrist) {
                    isFrist = false;
                } else {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(s1);
            }
            s = stringBuilder.toString();
        }
        return s;
    }

    /**
     * A null or 0 mark leaves the current selection untouched. reset runs first so buttons from an
     * earlier mark are cleared; setMark then replaces the model value before each listed button is
     * marked clicked again.
     */
    public void update(Integer content){
        if(content==null || content==0){
            return;
        }
        reset();
        dateContentModel.setMark(content);
        List<Integer> list = DateContentModel.getHaveIdsByDateContent(content);
        for (Integer rid : list) {
            try {
                DateContent d = dateContents.get(rid);
                d.setClicked();
            } catch (Exception e) {
                LogUtil.e(TAG + "::getStringArrayByDateContent()错误", e);
            }
        }
    }

    public void reset(){
        // Marks every button unclicked and subtracts each button's flag from the model.
        for(DateContent dateContent: dateContents.values()){
            dateContent.setUnClicked();
        }
    }

    /**
     * Binds one registered button to its resource id and keeps its clicked state in step with the
     * model flag.
     */
    private class DateContent {
        int id;
        Button button;

        public Button getButton() {
            return button;
        }

        public boolean isClicked = false;

        public DateContent(int id) {
            this.id = id;
            button = bindView(id, true);
        }

        public void setClick() {
            // Each tap flips the state: a clicked button becomes unclicked and the reverse.
            if (isClicked == true) {
                setUnClicked();
            } else {
                setClicked();
            }
        }

        // Both keep isClicked with the style and flag, so an option preselected by update is taken off by one tap.
        public void setClicked() {
            isClicked = true;
            dateContentModel.addFlagByResId(id);
            button.setBackgroundResource(R.drawable.switch_btn_pressed_style);
        }

        public void setUnClicked() {
            isClicked = false;
            dateContentModel.subtractFlagByResId(id);
            button.setBackgroundResource(R.drawable.switch_btn_normal_style);
        }
    }
}
