/*
 * Wraps one SharedPreferences file, named by the constructor, with typed getters and setters that
 * write through at once. Each put call stores the value on the shared Editor and commits before
 * returning that Editor, so the next get sees the value. Subclasses fix the file name and add
 * keyed accessors.
 */
package fenbevex.com.flame.util.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

public class BaseSharedPreferences {

	/**
	 * Each instance keeps its own file, so cookies and session data stay apart.
	 */
	SharedPreferences pref;
	/**
	 * One Editor, created in the constructor, is reused by every put and clear call.
	 */
	protected Editor editor;
	protected String PREF_NAME = "";
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	Context context;
	public BaseSharedPreferences(Context context,String prefName){
		this.context = context;
		PREF_NAME = prefName;
		// MODE_PRIVATE keeps the file readable only by this app.
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}
	
	public String getString(String key, String defValue){
		return pref.getString(key, defValue);
	}
	
	public Editor putString(String key, String value){
		editor.putString(key, value);
		// commit is synchronous, so the write has finished when the method returns.
		editor.commit();
		return editor;
	}
	
	
	public int getInt(String key,int defValue){
		return pref.getInt(key, defValue);
	}
	
	public Editor putInt(String key, int value){
		editor.putInt(key, value);
		editor.commit();
		return editor;
	}
	
	public boolean getBoolean(String key,boolean defValue){
		return pref.getBoolean(key, defValue);
	}
	
	public Editor putBoolean(String key, boolean value){
		editor.putBoolean(key, value);
		editor.commit();
		return editor;
	}
	
	/**
	 * Removes every key in this file only, e.g. all cookies for CookieUtil; other preference files
	 * are untouched.
	 */
	public void clear(){
		editor.clear();
		editor.commit();
	}

	public Map<String,?> getAll() {
		return pref.getAll();
	}


}
