/*
 * Shows one profile row. The title is set through the base text view, and an intro line below it
 * is hidden when there is no intro.
 */
package fenbevex.com.flame.views.ProfileViews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.views.base.BaseLinnerLayoutWithTextView;

/*
bar内容区域控件
 */

public class ProfileBar extends BaseLinnerLayoutWithTextView {
    private final String TAG = getClass().getSimpleName();
    TextView profile_item_text_intro;

    public ProfileBar(Context context) {
        super(context, null, R.layout.view_profile_item_intro);

        init();
    }

    private void init() {
        this.profile_item_text_intro = bindView(R.id.profile_item_text_intro);
        // Takes the first title from the customText attribute that the base class reads.
        setText(typedArray.getText(R.styleable.Custom_customText));
    }

    public void update(String title, String intro) {
        setText(title);
        // An empty intro collapses the intro view with GONE, so the row shrinks to the title
        // alone. A later non-empty intro makes it visible again.
        if (StringUtil.isEmpty(intro)) {
            this.profile_item_text_intro.setVisibility(View.GONE);
        } else {
            this.profile_item_text_intro.setVisibility(View.VISIBLE);
            setIntro(intro);
        }
    }

    public void setIntro(String intro) {
        this.profile_item_text_intro.setText(intro);
    }
}
