/*
 * A button control made of two stacked buttons, only one of which is visible at a time depending
 * on the enabled state. The enabled button btn_maintone forwards clicks to lisenner and runs a
 * SpringBreatheUtil animation. The disabled button btn forwards clicks to disEnabledLisenner.
 * Text, backgrounds and the starting enabled state come from the Custom attributes, and setEnabled
 * keeps the visibility in step.
 */
package fenbevex.com.flame.views.animateButtons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import fenbevex.com.flame.R;
import fenbevex.com.flame.util.spring.SpringBreatheUtil;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class BaseAnimateButton extends BaseLinnerLayoutView {
    private final String TAG = getClass().getSimpleName();
    Button btn_maintone, btn;

    public BaseAnimateButton(Context context) {
        this(context, null, R.layout.view_animate_button);
    }

    public BaseAnimateButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.view_animate_button);
    }

    /**
     * Subclasses can pass their own layout, which must contain both custom_animate_btn and
     * custom_animate_btn_maintone because init binds them.
     */
    public BaseAnimateButton(Context context, AttributeSet attrs, int layoutRes) {
        super(context, attrs, layoutRes, R.styleable.Custom);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.btn = bindView(R.id.custom_animate_btn);
        this.btn_maintone = bindView(R.id.custom_animate_btn_maintone);
        this.btn_maintone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisenner != null) {
                    lisenner.onClick();
                }
            }
        });
        this.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disEnabledLisenner != null) {
                    disEnabledLisenner.onClick();
                }
            }
        });

        // The animation is started on the enabled button once, here, whether or not that button is
        // visible.
        SpringBreatheUtil spring = new SpringBreatheUtil(this.btn_maintone);
        spring.startSpring();

        setText(typedArray.getText(R.styleable.Custom_customText));
        setEnableButtonBackGround(typedArray.getDrawable(R.styleable.Custom_enabledBackground));
        setDisenableButtonBackGround(typedArray.getDrawable(R.styleable.Custom_disabledBackground));
        // customEnabled defaults to true, so a button without the attribute starts with
        // btn_maintone visible.
        setEnabled(typedArray.getBoolean(R.styleable.Custom_customEnabled, true));
        updateViewsByEnable();
    }

    public void setEnableButtonBackGround(Drawable drawable) {
        if (drawable != null) {
            // Backgrounds are set only on API 16 and above. A null drawable leaves the layout's
            // background in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.btn_maintone.setBackground(drawable);
            }
        }
    }

    public void setDisenableButtonBackGround(Drawable drawable) {
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.btn.setBackground(drawable);
            }
        }
    }

    public void setText(CharSequence text) {
        // Empty text is ignored, so an unset customText keeps the layout's text. Both buttons get
        // the same text, so the label does not change when the state switches.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        btn.setText(text);
        btn_maintone.setText(text);
    }

    public void setTextSize(float size) {
        btn.setTextSize(size);
        btn_maintone.setTextSize(size);
    }

    @Override
    public void setEnabled(boolean enable) {
        // The base view's enabled flag decides which button shows, and updateViewsByEnable reads
        // it back through isEnabled.
        super.setEnabled(enable);
        updateViewsByEnable();
    }

    private void updateViewsByEnable() {
        if (isEnabled()) {
            btn.setVisibility(View.GONE);
            btn_maintone.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn_maintone.setVisibility(View.GONE);
        }
    }
}
