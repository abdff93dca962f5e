/*
 * Logging helper with tag gmic; d discards its message and e writes an error.
 */
package com.zenvatia.sdk.utils;

import android.util.Log;

public class MLog {
	private static String tag = "gmic";
	public static void d(String msg){
	}

	public static void e(String msg){
		Log.e(tag,msg);
	}
}
