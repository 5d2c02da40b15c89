package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for bigkoo AlertView: a small working replacement, built in code. show() lays a dimmed
 * layer over the activity's content with either an Alert (a centred box) or an ActionSheet (a list
 * at the bottom with cancel apart) holding the title, the message, an optional extra view and the
 * buttons. A button dismisses the dialog and calls onItemClick(this, position): the destructive
 * buttons count from 0, then the other buttons; cancel gives CANCELPOSITION. When cancelable, a tap
 * outside the box dismisses it without a callback.
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private static final int BLUE = Color.rgb(0, 122, 255);
    private static final int RED = Color.rgb(255, 59, 48);
    private static final int DIVIDER = Color.rgb(220, 220, 220);

    private final Context context;
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private final FrameLayout overlay;
    private final LinearLayout box;
    private final LinearLayout extViews;
    private boolean cancelable;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;

        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(Color.argb(0x60, 0, 0, 0));
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setClickable(true);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(rounded());
        box.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(title)) {
            TextView t = text(title, 17, Color.BLACK, true);
            t.setPadding(dp(16), dp(16), dp(16), TextUtils.isEmpty(msg) ? dp(16) : dp(4));
            panel.addView(t);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView m = text(msg, 14, Color.DKGRAY, false);
            m.setPadding(dp(16), TextUtils.isEmpty(title) ? dp(16) : dp(4), dp(16), dp(16));
            panel.addView(m);
        }
        extViews = new LinearLayout(context);
        extViews.setOrientation(LinearLayout.VERTICAL);
        panel.addView(extViews);

        boolean headed = !TextUtils.isEmpty(title) || !TextUtils.isEmpty(msg);
        List<TextView> buttons = new ArrayList<>();
        int position = 0;
        if (destructive != null) {
            for (String label : destructive) {
                buttons.add(button(label, RED, false, position++));
            }
        }
        if (others != null) {
            for (String label : others) {
                buttons.add(button(label, BLUE, false, position++));
            }
        }
        TextView cancelButton = cancel == null ? null : button(cancel, BLUE, true, CANCELPOSITION);

        if (style == Style.Alert) {
            if (cancelButton != null) {
                buttons.add(0, cancelButton);
            }
            boolean inRow = buttons.size() <= 2;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(inRow ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            for (int i = 0; i < buttons.size(); i++) {
                if (i > 0 && inRow) {
                    row.addView(divider(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (i > 0) {
                    row.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                row.addView(buttons.get(i), inRow
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (!buttons.isEmpty()) {
                if (headed) {
                    panel.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                panel.addView(row);
            }
            overlay.addView(box, new FrameLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            for (int i = 0; i < buttons.size(); i++) {
                if (i > 0 || headed) {
                    panel.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                panel.addView(buttons.get(i));
            }
            if (cancelButton != null) {
                cancelButton.setBackground(rounded());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = dp(8);
                box.addView(cancelButton, lp);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            lp.setMargins(dp(8), dp(8), dp(8), dp(8));
            overlay.addView(box, lp);
        }
    }

    public AlertView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertView addExtView(View extView) {
        extViews.addView(extView);
        return this;
    }

    public void setMarginBottom(int marginBottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        lp.bottomMargin = marginBottom + (style == Style.ActionSheet ? dp(8) : 0);
        box.setLayoutParams(lp);
    }

    public void show() {
        if (overlay.getParent() != null) {
            return;
        }
        // The layer appears at once, while the library's AlertView plays an entry animation when
        // it shows.
        ViewGroup root = (ViewGroup) activity().getWindow().getDecorView().findViewById(android.R.id.content);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        // The layer is removed at once, while the library's AlertView first plays an exit
        // animation and removes the view when that animation ends.
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private Activity activity() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    private TextView button(String label, int color, boolean bold, final int position) {
        TextView b = text(label, 16, color, bold);
        b.setPadding(dp(12), dp(12), dp(12), dp(12));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        });
        return b;
    }

    private TextView text(String s, int sp, int color, boolean bold) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        if (bold) {
            t.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return t;
    }

    private View divider() {
        View d = new View(context);
        d.setBackgroundColor(DIVIDER);
        return d;
    }

    private GradientDrawable rounded() {
        GradientDrawable g = new GradientDrawable();
        g.setColor(Color.WHITE);
        g.setCornerRadius(dp(10));
        return g;
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
