/*
 * Stores string, int and JSON values by module and key in two layers: an in-memory JSONObject
 * shared by all callers, and a SharedPreferences file named after the module. Writes go to both
 * layers, while reads try memory first and copy values found in the file into memory. In memory,
 * ints are kept as numbers; in the file they are decimal text under the key prefixed with int_.
 * JSON values are kept as their text.
 */
package com.learn.lovepage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheHelper {
	public static CacheHelper instance = null;
	public static HashMap<String, ArrayList<String>> cacheMap = null;
	/**
	 * Maps each module name to a JSONObject of its keys. It is created by the first getInstance
	 * call.
	 */
	private static JSONObject cacheJson = null;
	
	public static CacheHelper getInstance() {
		if(instance == null){
			cacheJson = new JSONObject();

			instance = new CacheHelper();
			cacheMap = new HashMap<String, ArrayList<String>>();
		}
		return instance;
	}

	/**
	 * Returns the value held in memory before the write, not the one in the file. A value stored
	 * by an earlier run therefore gives null until it has been read in this process. commit writes
	 * synchronously and blocks the calling thread.
	 */
	public String putString(Context context, String module,String key, String value) {
		String oldStr = saveString(context,module,key, value);
		SharedPreferences sharedPreferences = context.getSharedPreferences(module,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
		return oldStr;
	}

	/**
	 * On a memory miss a stored preference value is cached. def is not, so a later call with a
	 * different default gets its own back.
	 */
	public String getString(Context context, String module, String key, String def) {
		String ss = readString(context,module,key, null);
		if (ss != null)
			return ss;
		SharedPreferences sharedPreferences = context.getSharedPreferences(module,Context.MODE_PRIVATE);
		ss = sharedPreferences.getString(key, def);
		if (sharedPreferences.contains(key))
			saveString(context,module,key, ss);
		return ss;
	}

	/**
	 * Example: putInt(c, m, "age", 5) returns 0; a following putInt(c, m, "age", 7) returns 5,
	 * read from the memory copy of "int_age".
	 */
	public int putInt(Context context,String module, String key, int value) {
		saveInt(context,module,key, value);
		String str = putString(context,module,"int_" + key, "" + value);
		if (str != null && str.length() != 0)
			return Integer.parseInt(str);
		return 0;
	}

	public int getInt(Context context, String module, String key, int def) {
		int ret = readInt(context,module,key, def);
		// A memory value equal to def can't be told apart from a miss, so the lookup goes on to
		// the int_ text. That text is itself looked up in memory first, then in the file.
		if (def != ret)
			return ret;
		String ss = getString(context,module,"int_" + key, "" + ret);
		if (ss != null && ss.length() != 0)
			return Integer.parseInt(ss);
		return def;
	}

	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	public JSON putJson(Context context, String module, String key, JSON value) {
		JSON json = null;
		String ss = putString(context,module,key, value.toJSONString());
		try{
			json = (JSON) JSON.parse(ss);
		}catch(JSONException e){
		}
		return json;
	}

	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	public JSON getJson(Context context, String module, String key, JSON def) {
		JSON json = null;
		// def is passed as text, so a missing key gives a new object parsed from def's text.
		String ss = getString(context,module,key, def.toJSONString());
		try{
			json = (JSON) JSON.parse(ss);
		}catch(JSONException e){
		}
		return json;
	}

	/**
	 * Writes to memory only. It creates the module object on first use and returns the value that
	 * was there before.
	 */
	public String saveString(Context context, String module, String key, String value) {
		String oldStr = getStoredString(context,module,key);
		try{
			JSONObject moduleJson = cacheJson.getJSONObject(module);
			if(moduleJson == null){
				moduleJson = new JSONObject();
				cacheJson.put(module, moduleJson);
			}
			moduleJson.put(key, value);
		}catch(JSONException e){

		}
		return oldStr;
	}
	public int saveInt(Context context,String module, String key, int value) {
		int oldInt = getStoredInt(context,module,key);
		try{
			JSONObject moduleJson = cacheJson.getJSONObject(module);
			if(moduleJson == null){
				moduleJson = new JSONObject();
				cacheJson.put(module, moduleJson);
			}
			moduleJson.put(key, value);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return oldInt;
	}

	/**
	 * Replaces the whole module object in memory without touching the file, and returns the old
	 * one.
	 */
	public JSON swapJson(Context context, String module, JSON value) {
		JSON json = null;
		try{
			json = (JSON) cacheJson.get(module);
			cacheJson.put(module, value);
		}catch(JSONException e){

		}
		return json;
	}

	public JSON getJsonOrDefault(Context context, String module,JSON def) {
		JSON json = null;
		try{
			json = (JSON) cacheJson.get(module);
		}catch(JSONException e){
			json = def;
		}

		// A module that was never cached, or that was set to null, gives def.
		return json == null ? def : json;
	}

	public String getStoredString(Context context,String module, String key) {
		return readString(context,module,key, null);
	}

	public String readString(Context context,String module, String key, String def) {
		String res = null;
		try{
			JSONObject moduleJson = cacheJson.getJSONObject(module);
			// A missing module gets an empty object here, so even a read creates it.
			if(moduleJson == null){
				moduleJson = new JSONObject();
				cacheJson.put(module, moduleJson);
				return def;
			}else{
				if(moduleJson.size() == 0 ){
					return def;
				}
				Object r = moduleJson.get(key);
				// Values come back through toString, so an int that saveInt stored as 5 reads as
				// "5".
				res = r == null? def:r.toString();
				return res;
			}
		}catch(JSONException e){
			res = def;
		}
		return res;
	}

	public int getStoredInt(Context context,String module, String key) {
		return readInt(context,module,key, 0);
	}

	/**
	 * Works like readString but converts with getIntValue, so the text "12" reads as 12. Text that
	 * can't be converted is caught and gives def.
	 */
	public int readInt(Context context,String module, String key, int def) {
		int res = def;
		try{
			JSONObject moduleJson = cacheJson.getJSONObject(module);
			if(moduleJson == null){
				moduleJson = new JSONObject();
				cacheJson.put(module, moduleJson);
				return res;
			}else{
				if(moduleJson.size() == 0 ){
					return res;
				}else {
					// A key missing from a module that holds other keys gives def as well.
					res = moduleJson.containsKey(key) ? moduleJson.getIntValue(key) : def;
				}
			}
		}catch(NumberFormatException | JSONException e){
			res = def;
		}
		return res;
	}
}
