package com.zenvatia.sdk.utils;

import com.google.gson.Gson;

/**
 * One shared Gson; field names are used as they are written in the beans.
 */
public class JsonUtil {

	private static Gson mGson;

	private JsonUtil(){

	}

	public static synchronized Gson getGson() {
		if (mGson == null) {
			mGson = new Gson();
		}
		return mGson;
	}
}
