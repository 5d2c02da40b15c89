/*
 * Stores cookies from HTTP response headers as key/value pairs in the FLAME_COOKIE preferences
 * file and rebuilds a Cookie header from them. setCookiesByHeader accepts a Set-Cookie value only
 * when it starts with PHPSESSID, splits it on semicolons and passes the pieces to
 * setCookiesByStringArray. getCookieString joins every stored pair back as key=value, and
 * getHeader wraps that string for a request.
 */
package fenbevex.com.flame.util.sharedPreferences;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class CookieUtil extends BaseSharedPreferences {

	public CookieUtil(Context context) {
		super(context, "FLAME_COOKIE");
	}
	
	public void setCookiesByHeader(Map<String, String> headers) {
		// e.g. "PHPSESSID=abc; path=/" passes, while a Set-Cookie value that starts with any other
		// name is dropped entirely.
		if (headers.containsKey("Set-Cookie") && headers.get("Set-Cookie").startsWith("PHPSESSID")) {
            String cookies = headers.get("Set-Cookie");
            if (cookies.length() > 0) {
                String[] splitCookie = cookies.split(";");
                setCookiesByStringArray(splitCookie);
            }
        }
	}

	
	/** 保存"key=value"形式的cookie项，跳过path和不带值的属性(如HttpOnly)
	 */
	public void setCookiesByStringArray(String[] cookies) {
		for (int i = 0; i < cookies.length; i++) {
			// Trace: " PHPSESSID=abc" trims and splits to PHPSESSID -> abc; " path=/" is skipped
			// below; " HttpOnly" has no '=', so cookie is null and nothing is stored.
			String[] cookieItem = cookies[i].trim().split("=");
			String cookieKey = cookieItem[0];
			String cookie = cookieItem.length > 1 ? cookieItem[1] : null;
			
			if (cookie != null && !cookieKey.equals("path")) {
				this.putString(cookieKey, cookie);
			}
		}
	}
	/**
	 * 返回当前cookie字符串
	 * @return
	 */
	public String getCookieString() {
		String result = "";
		// The cast treats every entry in this file as a String, which matches what
		// setCookiesByStringArray writes.
		Map<String,String> cookies = (Map<String,String>)this.getAll();
		Iterator<Entry<String, String>> iter = cookies.entrySet().iterator();
		while (iter.hasNext()){
		    Entry<String,String> entry = iter.next();
		    Object key = entry.getKey();
		    Object val = entry.getValue();
		    // Every pair ends with ';', e.g. {PHPSESSID=abc} gives "PHPSESSID=abc;"; with no
		    // cookies the result is the empty string.
		    result += (key + "=" + val + ";");
		}
		return result;
	
	}
	/**
	 * 返回header头
	 * @return
	 */
	public Map<String, String> getHeader() {
		Map<String,String> result = new HashMap<String,String>();
		result.put("COOKIE", getCookieString());
		return result;
	}
	
}
