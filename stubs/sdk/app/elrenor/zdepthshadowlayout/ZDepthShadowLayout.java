package app.elrenor.zdepthshadowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ZDepthShadowLayout library: a small working replacement. A FrameLayout that
 * draws a Material-style shadow under its content for its depth (z_depth, levels 0 to 5) and shape
 * (z_depth_shape, rect or oval), and keeps room for a shadow of the depth given by z_depth_padding
 * (each side may differ) around the content. Its attributes are read through the R.java of this
 * package (R.styleable.ZDepthShadowLayout), whose enums are the levels 0 to 5 and the shapes
 * rect = 0, oval = 1. The animation attributes go unused: nothing changes the depth.
 */
public class ZDepthShadowLayout extends FrameLayout {
    private static final int SHAPE_OVAL = 1;
    private static final float[] BLUR_DP = {0f, 1.5f, 3f, 10f, 14f, 19f};
    private static final float[] OFFSET_DP = {0f, 1f, 3f, 6f, 10f, 15f};
    private static final int[] ALPHA = {0, 61, 59, 59, 56, 56};

    private final int depth;
    private final int shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ZDepthShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZDepthShadowLayout);
        depth = level(a.getInt(R.styleable.ZDepthShadowLayout_z_depth, 1));
        shape = a.getInt(R.styleable.ZDepthShadowLayout_z_depth_shape, 0);
        int padding = level(a.getInt(R.styleable.ZDepthShadowLayout_z_depth_padding, depth));
        int left = level(a.getInt(R.styleable.ZDepthShadowLayout_z_depth_paddingLeft, padding));
        int top = level(a.getInt(R.styleable.ZDepthShadowLayout_z_depth_paddingTop, padding));
        int right = level(a.getInt(R.styleable.ZDepthShadowLayout_z_depth_paddingRight, padding));
        int bottom = level(a.getInt(R.styleable.ZDepthShadowLayout_z_depth_paddingBottom, padding));
        a.recycle();

        setPadding(room(left), room(top), room(right), room(bottom));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        if (depth > 0) {
            paint.setShadowLayer(dp(BLUR_DP[depth]), 0, dp(OFFSET_DP[depth]), Color.argb(ALPHA[depth], 0, 0, 0));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (shape == SHAPE_OVAL) {
            canvas.drawOval(bounds, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        super.dispatchDraw(canvas);
    }

    private static int level(int value) {
        return Math.max(0, Math.min(5, value));
    }

    /** The room a shadow of this level needs on each side. */
    private int room(int level) {
        return (int) Math.ceil(dp(BLUR_DP[level] + OFFSET_DP[level]));
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
