/*
 * Generic callback that is handed a single value of type T through onDone.
 */
package com.zenvatia.sdk.callback;

public interface CacheCallBack<T> {
	public void onDone(T data);
}
