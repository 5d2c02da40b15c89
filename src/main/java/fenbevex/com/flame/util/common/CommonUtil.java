/*
 * Mixed static helpers: reflection routines that walk a class hierarchy below Object to find,
 * serialize or copy fields by name, soft keyboard show and hide through InputMethodManager, a
 * fixed vibration pattern, a paired slide animation that swaps two views, and screen width and dp
 * conversion. The reflection methods share one loop shape, moving to getSuperclass after each
 * class; cloneDeclaredField uses getDeclaredField to locate each destination field anywhere on the
 * target's hierarchy.
 */
package fenbevex.com.flame.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    private static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * Searches target's own class first, then each superclass up to but excluding Object,
     * returning the first field with that name, so a subclass field shadows a parent one; returns
     * null if none matches. target must be non-null.
     */
    public static Field getDeclaredField(Object target, String fieldName) {
        Class<?> clazz = target.getClass();

        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (Exception e) {
                // A failed lookup at this level moves the search one class up.
                clazz = clazz.getSuperclass();
            }
        }

        return null;
    }

    /**
     * Builds a JSONObject from every declared field, private and static ones included, from the
     * runtime class up through its superclasses. When a subclass and a parent declare the same
     * name, the parent is visited later and its value overwrites the subclass's entry.
     */
    public static JSONObject objectToJSONObject(Object object) {
        JSONObject jsonObject = new JSONObject();

        Class<?> clazz = object.getClass();

        while (clazz != Object.class) {
            try {
                for (Field field : clazz.getDeclaredFields()) {

                    String fieldName = field.getName();

                    // Needed to read private fields; if this throws, the outer catch skips the
                    // rest of that class and the loop carries on with the superclass.
                    field.setAccessible(true);

                    try {
                        Object val = field.get(object);

                        try {
                            // A value JSONObject rejects, such as a NaN or infinite double, is
                            // logged and left out.
                            jsonObject.put(fieldName, val);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, e);
                        }
                    } catch (IllegalAccessException e) {
                        LogUtil.e(TAG, e);
                    }
                }
            } catch (Exception e) {
            }

            clazz = clazz.getSuperclass();
        }

        return jsonObject;
    }

    /**
     * Copies each declared field value of from, walking its hierarchy, into the field with the
     * same name on to; names that to lacks are skipped. Field types are not compared, so a type
     * mismatch makes set throw IllegalArgumentException, which is not caught here.
     */
    public static void cloneDeclaredField(Object from, Object to) {
        Class<?> comparedClazz = from.getClass();

        while (comparedClazz != Object.class) {
            Field[] commonFields = comparedClazz.getDeclaredFields();

            // 反射属性，使不同的对象的不同字段在同等属性值的状态下 可以实现类似克隆对象状态的效果
            for (Field commonField : commonFields) {
                String commonFieldName = commonField.getName();

                commonField.setAccessible(true);

                try {
                    Object val = commonField.get(from);

                    Field thisField = getDeclaredField(to, commonFieldName);

                    if (thisField != null) {
                        thisField.setAccessible(true);

                        thisField.set(to, val);
                    }

                } catch (IllegalAccessException e) {
                    // An inaccessible field is skipped and copying continues with the next one.
                    continue;
                }
            }

            // Parent classes are copied after subclasses; if both declare a name, getDeclaredField
            // on to returns the same destination field each time, so the parent's value is the one
            // left.
            comparedClazz = comparedClazz.getSuperclass();
        }
    }

    /**
     * Runs after `delay` ms on the view's UI thread. Any exception there is logged, not thrown.
     */
    public static void showSoftInput(final View view, long delay) {
        // A null view does nothing.
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The view is made focusable before requestFocus so it can take focus
                        // before the keyboard is asked for it.
                        view.setFocusable(true);
                        view.setFocusableInTouchMode(true);
                        view.requestFocus();

                        InputMethodManager imm = getInputMethodManager(view);

                        imm.showSoftInput(view, 0);
                    } catch (Exception e) {
                        LogUtil.e(TAG + "::showSoftInput", e);
                    }
                }
            }, delay);
        }
    }

    public static void showSoftInput(Activity activity, View v) {
        // Unlike the delayed variant, this shows the keyboard at once and does not change focus,
        // so v should already be focused.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    public static void hideSoftInput(Context activity, View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses v's window token, so v must be attached to a window for the keyboard to be hidden.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void vibrate(Activity activity, int repeat) {
        if (activity == null) {
            LogUtil.e(TAG, "vibrate", "activity为空");
        }

        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // One pass lasts 1000 ms; with repeat 0 the whole pattern loops until the vibration is
            // cancelled.
            long[] pattern = {100, 400, 100, 400}; //停止 开启 停止 开启
            vibrator.vibrate(pattern, repeat);// repeat为pattern中开始重复的下标，只震动一次时设为-1
        } catch (Exception e) {
            // Any failure while getting or using the Vibrator service is logged, not thrown.
            LogUtil.e(TAG, "vibrate", e);
        }
    }

    /**
     * 左右滑动item效果
     *
     * @param resources
     * @param viewMain
     * @param viewItem
     * @param isShow
     */
    public static void showSlideItem(Resources resources, final View viewMain, final View viewItem, boolean isShow) {
        // Both views are made visible so both show while sliding; the final visibilities are
        // applied only when the main animation ends.
        viewMain.setVisibility(View.VISIBLE);
        viewItem.setVisibility(View.VISIBLE);

        int width = getScreenWidth(resources);

        // Deltas are in pixels; with width 1080 and isShow, main slides from 1 to -1080 (off to
        // the left) while the item slides from 1080 to 1 (in from the right), then main becomes
        // GONE. With isShow false the directions reverse and the item becomes GONE.
        float fromXDelta = 1;
        float toXDelta = 1;
        float fromXDeltaItem = 1;
        float toXDeltaItem = 1;

        final int visibilityMain;
        final int visibilityItem;

        if (isShow) {
            toXDelta = 0 - width;
            fromXDeltaItem = width;

            visibilityMain = View.GONE;
            visibilityItem = View.VISIBLE;
        } else {
            fromXDelta = 0 - width;
            toXDeltaItem = width;

            visibilityMain = View.VISIBLE;
            visibilityItem = View.GONE;
        }

        //移动主视图
        final AnimationSet animationSetMain = new AnimationSet(true);

        // Y stays at 1 px at both ends, so the view does not move vertically; both animations run
        // 300 ms so they move together.
        TranslateAnimation translateAnimationMain = new TranslateAnimation(fromXDelta, toXDelta, 1, 1);
        translateAnimationMain.setDuration(300);

        // Only the main animation carries this listener, so the visibility swap depends on it
        // reaching its end.
        translateAnimationMain.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewMain.setVisibility(visibilityMain);
                viewItem.setVisibility(visibilityItem);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationSetMain.addAnimation(translateAnimationMain);

        //移动项目
        final AnimationSet animationSetItem = new AnimationSet(true);

        TranslateAnimation translateAnimationItem = new TranslateAnimation(fromXDeltaItem, toXDeltaItem, 1, 1);
        translateAnimationItem.setDuration(300);

        animationSetItem.addAnimation(translateAnimationItem);

        viewMain.startAnimation(animationSetMain);
        viewItem.startAnimation(animationSetItem);
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth(Resources resources) {
        DisplayMetrics displaysMetrics = resources.getDisplayMetrics();

        return displaysMetrics.widthPixels;
    }

    /**
     * 比较两个对象的值是否相等
     *
     * @param actual
     * @param expected
     * @param <T>
     * @return
     */
    public static <T> boolean equals(T actual, T expected) {
        // Two nulls count as equal, a null actual against a non-null expected is false, otherwise
        // actual.equals decides.
        return actual == expected || (actual != null && actual.equals(expected));
    }

    /**
     * 根据手机的屏幕密度把dip转为px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 rounds to nearest for non-negative values: 10 dp at density 2.75 is 27.5 +
        // 0.5, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
