/*
 * Thin wrappers over android.util.Log that tag every message with LogVersion and write only while
 * isDebug is true.
 */
package com.game.gp.utils;

import android.util.Log;

public class LogUtil {
	public static final String LogVersion = "GAMELOG_V2.3";
	
	/**
	 * Nothing in this class changes it, so every wrapper logs.
	 */
	private static boolean isDebug = true;
	public static void  i(String str){
		if(isDebug){
			Log.i(LogVersion,str);
		}
	}
	public static void e(String str){
		if(isDebug){
			Log.e(LogVersion,str);
		}
	}
	public static void v(String str){
		if(isDebug){
			Log.v(LogVersion,str);
		}
	}
	public static void d(String str){
		if(isDebug){
			 Log.d(LogVersion,str);
		}
	}
	
	public static void w(String str){
		if(isDebug){
			Log.w(LogVersion,str);
		}
	}
}
