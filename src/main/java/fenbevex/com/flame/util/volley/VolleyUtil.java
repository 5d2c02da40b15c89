/*
 * Provides one process-wide helper for Volley networking: one RequestQueue, one ImageLoader with
 * an in-memory bitmap LRU cache, and JSON requests whose URLs pass through StringUtil.preUrl.
 * getInstance must run first, since it builds the object, stores the application context in static
 * mCtx and creates the queue that every later call shares. Image display goes through
 * setImageView, which sends each call to one of three strategies: a plain ImageRequest tagged with
 * the view, the cached ImageLoader with the container kept in the view's tag, or a
 * NetworkImageView. The static helpers fix the placeholder and error drawables and choose between
 * the cached and uncached paths.
 */
package fenbevex.com.flame.util.volley;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

import fenbevex.com.flame.R;
import fenbevex.com.flame.constant.VolleyOptionEnum;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;

/**
 * VolleyUtil
 *
 * @discription 网络请求
 */
public class VolleyUtil {

    /**
     * Created once under the class lock in getInstance; later calls return it and ignore the
     * context they pass.
     */
    private static VolleyUtil mInstance;
    // 单例持有的上下文和请求队列
    private static Context mCtx;
    /**
     * Filled lazily by getRequestQueue; the constructor triggers it, so mImageLoader and every
     * request share this one queue.
     */
    private static volatile RequestQueue mRequestQueue;
    /**
     * Serves the IMAGE_LOADER and NETWORK_IMAGE_VIEW paths; its bitmap cache lives as long as the
     * singleton.
     */
    private ImageLoader mImageLoader;

    /**
     * mCtx must be set before getRequestQueue runs, because that method reads it to build the
     * queue.
     */
    private VolleyUtil(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue,
                new ImageLoader.ImageCache() {
                    // Keyed by the full request URL that ImageLoader passes in. Least recently
                    // used entries are evicted once their bytes go past 20 * 1024 * 1024 =
                    // 20971520.
                    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20 * 1024 * 1024) {
                        @Override
                        protected int sizeOf(String url, Bitmap bitmap) {
                            // Counts real bitmap bytes against the byte capacity; for example, a
                            // 100x100 ARGB_8888 bitmap takes 100*100*4 = 40000 bytes of the
                            // budget.
                            return bitmap.getByteCount();
                        }
                    };

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so two threads cannot each build an instance; only the application context is
     * kept, so no Activity is held by the static fields.
     */
    public static synchronized VolleyUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyUtil(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * A null tag is skipped here, so callers may pass a null tag without checking it.
     */
    public void cancelAll(Object tag) {
        if (tag != null) {
            getRequestQueue().cancelAll(tag);
        }
    }

    /**
     * 设置ImageView
     *
     * @param imageView                要显示图片的ImageView
     * @param imageUrl                 要加载的图片地址
     * @param defaultImageResId        默认的图片
     * @param errorImageResIdImage     加载错误后显示的图片
     * @param volleyImageViewOptionEnum 显示网络图片的3种模式
     */
    public void setImageView(ImageView imageView, String imageUrl,
                             int defaultImageResId,
                             int errorImageResIdImage,
                             VolleyOptionEnum volleyImageViewOptionEnum) {

        // Switching on a null mode throws NullPointerException, so callers must always pass a
        // value.
        switch (volleyImageViewOptionEnum) {
            case IMAGE_REQUEST:
                setImageViewByImageRequest(imageView, imageUrl, defaultImageResId, errorImageResIdImage);
                break;
            case IMAGE_LOADER:
                setImageViewByImageLoader(imageView, imageUrl, defaultImageResId, errorImageResIdImage);
                break;
            case NETWORK_IMAGE_VIEW:
                setImageViewByNetworkImage(imageView, imageUrl, defaultImageResId, errorImageResIdImage);
                break;
            default:
                break;
        }
    }

    /**
     * 显示图片
     *
     * @param imageView
     * @param imageUrl
     */
    private void displayImage(ImageView imageView, String imageUrl, boolean isUseImageLoader) {
        // true chooses the LRU-cached ImageLoader path; false chooses a fresh ImageRequest that
        // bypasses this class's bitmap cache.
        VolleyOptionEnum volleyImageViewOptionEnum = isUseImageLoader ?
                VolleyOptionEnum.IMAGE_LOADER :
                VolleyOptionEnum.IMAGE_REQUEST;
        // The card_load_white drawable shows while loading, and ic_empty replaces it on failure.
        setImageView(imageView, imageUrl, R.drawable.card_load_white,
                R.drawable.ic_empty, volleyImageViewOptionEnum);
    }

    /**
     * 设置图片（有缓存的）
     */
    public static void setImgToImageView(Context context, ImageView imageView, String imageUrl) {

        // For example, setImgToImageView(ctx, iv, url) gives displayImage(iv, url, true), which
        // becomes IMAGE_LOADER with the fixed drawables.
        VolleyUtil.getInstance(context)
                .displayImage(imageView, imageUrl, true);
    }

    /**
     * 设置图片（无缓存的）
     */
    public static void setImgToImageViewNoCache(Context context, ImageView imageView, String imageUrl) {

        VolleyUtil.getInstance(context)
                .displayImage(imageView, imageUrl, false);
    }

    /*
     * 设置头像图片
     */
    public static void setAvatorToImageView(Activity activity, UserModel currUser, ImageView imageView) {
        // A null user only logs; a user whose big avatar is empty leaves the view untouched, so it
        // keeps whatever it showed before.
        if (currUser != null) {
            if (!StringUtil.isEmpty(currUser.getAvatar_big())) {
                VolleyUtil.setImgToImageView(activity, imageView, currUser.getAvatar_big());
            }
        } else {
            LogUtil.e("VolleyUtil", "setAvatorToImageView::userModel为空");
        }
    }

    /***
     * JsonObject请求
     *
     * @param method 必须参数,如果要传参,则是POST,没参数,则是GET
     * @param url 必须参数
     * @param params
     * @param listener
     * @param errorListener
     * @param tag
     */
    public void addJsonObjectRequest(int method, String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener,
                             Object tag) {
        // The policy below has a 10 s timeout and -1 retries. With -1, the first retry check already
        // fails, so a failed request is reported once and never resent.
        JsonRequest jsonRequest
                = new JsonRequest(method
                , StringUtil.preUrl(url), params, listener, errorListener);
        // 请求设置
        // 超时重试机制设置
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10 * 1000,//超时时间
                -1,//重试次数
                1.0F//退避系数
        ));
        // Without a tag, cancelAll cannot reach this request later.
        if (tag != null) {
            jsonRequest.setTag(tag);
        }
        addToRequestQueue(jsonRequest);
    }

    /***
     * JsonObject请求
     * params 为 null 时用 GET,否则用 POST
     * @param url
     * @param params
     * @param listener
     * @param errorListener
     * @param tag
     */
    public void addJsonObjectRequest(String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener,
                             Object tag) {
        // 默认GET
        int method = params == null? Request.Method.GET : Request.Method.POST;
        // The method depends only on null: a null map gives GET, and an empty but non-null map
        // still gives POST.
        addJsonObjectRequest(method, url, params, listener, errorListener,tag );
    }

    /*********************************ImageView装入网络图片相关方法 start***********************************/

    /**
     * 第1个实例
     * NetworkImageView 要通过setImageUrl() 来加载网络图片
     * setDefaultImageResId() 和setErrorImageResId() 方法都是在加载图片的过程中可以显示一些临时性的图片元素。
     *
     * @param imageView
     * @param imageUrl
     * @param defaultImageResId
     * @param errorImageResIdImage
     */
    private void setImageViewByNetworkImage(ImageView imageView, String imageUrl,
                                            int defaultImageResId,
                                            int errorImageResIdImage) {
        // The view must really be a NetworkImageView, or this cast throws ClassCastException.
        NetworkImageView niv_image = (NetworkImageView) imageView;
        niv_image.setDefaultImageResId(defaultImageResId);
        niv_image.setErrorImageResId(errorImageResIdImage);
        niv_image.setImageUrl(StringUtil.preUrl(imageUrl), mImageLoader);
    }

    /**
     * 第2个实例
     * ImageLoader 是适合一些需要从网络加载大量线形元素的情况，比如说ListView，
     * 通常它们的界面上会存在大量的按钮，图标文件等等。这时候使用ImageRequest就显得不那么合适了，
     * 因为每一个请求都是独立的，在ListView中这种请求势必会带来性能问题；
     * imageview的tag的作用就是，可以获取到一个特定的imageview，这样能够取消imageview的加载
     *
     * @param imageView
     * @param imageUrl
     * @param defaultImageResId
     * @param errorImageResIdImage
     */
    private void setImageViewByImageLoader(ImageView imageView, String imageUrl,
                                           int defaultImageResId,
                                           int errorImageResIdImage) {
        // Cancelling the previous container for this view stops an older URL's result from landing
        // in a reused view. Any exception is swallowed, including a cast failure when the tag
        // holds some other object, and that tag is then overwritten below.
        try {
            // 这里加入了ImageContainer的管理
            if (imageView.getTag() != null) {
                ImageLoader.ImageContainer container = (ImageLoader.ImageContainer) imageView.getTag();
                container.cancelRequest();
            }
        } catch (Exception e) {}

        // The listener shows the default drawable while loading, the bitmap on success and the
        // error drawable on failure.
        ImageLoader.ImageListener listener =
                ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResIdImage);
        // A cache hit is delivered through the listener right away; a miss enqueues a request on
        // the shared queue.
        ImageLoader.ImageContainer container = mImageLoader.get(StringUtil.preUrl(imageUrl), listener);
        // 这里保存ImageContainer
        imageView.setTag(container);
    }

    /**
     * 第3个实例
     * 将远程加载到的位图设置给ImageView：imageView.setImageBitmap(bitmap);
     * 使用ImageRequest时需要给请求对象设置一个标识tag
     *
     * @param imageView
     * @param imageUrl
     * @param defaultImageResId
     * @param errorImageResIdImage
     */
    private void setImageViewByImageRequest(final ImageView imageView, String imageUrl, final int defaultImageResId, final int errorImageResIdImage) {
        // 加载前显示默认图片
        imageView.setImageResource(defaultImageResId);
        // 取消所有此ImageRequest
        cancelAll(imageView);
        // Passing 0, 0 as the maximum width and height means no downscaling. RGB_565 stores 2
        // bytes per pixel instead of the 4 of ARGB_8888, so a 100x100 image takes 20000 bytes.
        ImageRequest imageRequest = new ImageRequest(StringUtil.preUrl(imageUrl),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Volley posts this callback on the main thread, so the view can be
                        // touched directly.
                        imageView.setImageBitmap(response);
                    }
                },
                0, 0,
                ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 加载失败显示错误图片
                        imageView.setImageResource(errorImageResIdImage);
                    }
                });
        // tag是取消请求的key,扩展设置Tag
        imageRequest.setTag(imageView);
        // Because cancelAll(imageView) ran first with the same tag, only the newest request for
        // this view can still deliver.
        addToRequestQueue(imageRequest);
    }
    /*********************************ImageView装入网络图片相关方法 end***********************************/
}
