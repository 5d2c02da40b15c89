/*
 * Sends a Volley request whose body is the given form parameters and delivers the reply as a
 * JSONObject. Each request takes the cookie helper from the app model when it is built. getHeaders
 * supplies that helper's headers on the way out. parseNetworkResponse stores the reply's cookies
 * in the helper before decoding the body.
 */
package fenbevex.com.flame.util.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.util.sharedPreferences.CookieUtil;

/**
 * 定义请求
 */
public class JsonRequest extends Request<JSONObject> {

    private com.android.volley.Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    CookieUtil cookieUtil;

    /**
     * 第一个参数是HttpMethod
     * 第二个参数是请求的URL地址
     * 第三个参数是发送请求时所携带的参数
     * 第四个参数是Volley对服务器的响应进行成功解析的回调
     * 第五个参数是Volley对服务器的响应进行失败解析的回调
     *
     * @param method
     * @param url
     * @param params
     * @param reponseListener
     * @param errorListener
     */
    public JsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;

        // The helper is read once per request. Cookies saved from one reply reach later requests
        // only when the app model hands out the same helper.
        cookieUtil = BaseApp.getAppModel().getCookieUtil();
    }

    /**
     * 返回当前这些POST或PUT类型的请求参数
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The map is returned as given, and Volley form-encodes it as the body for POST or PUT.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        //保存Cookie
        cookieUtil.setCookiesByHeader(response.headers);

        // The body is decoded with the charset from the response headers. The cache entry is built
        // from the same response.
        Response<JSONObject> result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both a charset failure and invalid JSON become a ParseError, so the error listener
            // receives them instead of the success listener.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map returned by super is discarded, so the headers sent are exactly those from
        // cookieUtil.getHeader().
        super.getHeaders();

        //增加自定义头
        return cookieUtil.getHeader();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Only successful parses reach here, and they go straight to the listener passed to the
        // constructor.
        listener.onResponse(response);
    }
}
