/*
 * Shows the date-detail layout as a dialog with the show animation turned off in init; clicks are
 * left entirely to DialogView's handling.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fenbevex.com.flame.R;

public class DateSetDetailView extends DialogView {
    private final String TAG = getClass().getSimpleName();

    public DateSetDetailView(Context context) {
        super(context, null, R.layout.view_date_set_detail);
    }

    public DateSetDetailView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_date_set_detail);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Runs after the base init, so this setting overrides any animation choice made there.
        setShowAnimation(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
