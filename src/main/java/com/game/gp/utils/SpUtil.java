/*
 * Stores and reads single values in one private SharedPreferences file named share_date, choosing
 * the typed put or get from the runtime class of the value passed. The preferences object is
 * cached in a static field on first use, so all later calls share the instance obtained through
 * the first context.
 */
package com.game.gp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
	private static SharedPreferences sharedPreferences;
	public static SharedPreferences getPreferences(Context context) {
		if(sharedPreferences == null){
			sharedPreferences = context.getSharedPreferences("share_date", Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}
	
	public static void putValue(Context context,String key, Object object) {
		// Only String, Integer, Boolean, Float and Long are handled; any other type writes nothing
		// yet still commits, and a null object throws NullPointerException here.
		String type = object.getClass().getSimpleName();
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		editor.commit();
	}
	
	public static Object getValue(Context context,String key, Object object) {
		Object result = null;
		// The default argument sets both the type and the fallback, e.g. getValue(c, "amount",
		// "0") returns the stored String or "0"; unsupported types return null.
		String type = object.getClass().getSimpleName();
		SharedPreferences sharedPreferences = getPreferences(context);
		if ("String".equals(type)) {
			result = sharedPreferences.getString(key, (String) object);
		} else if ("Integer".equals(type)) {
			result = sharedPreferences.getInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			result = sharedPreferences.getBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			result = sharedPreferences.getFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			result = sharedPreferences.getLong(key, (Long) object);
		}
		return result;
	}
}
