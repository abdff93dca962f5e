/*
 * Generic callback with onSuccess for data and onFailure for an error number and message.
 */
package com.zenvatia.sdk.callback;

/**
 * 请求网络接口回调
 * 
 * @param <T>
 */
public interface ReqCallBack<T> {
	public void onSuccess(T data);

	public void onFailure(int errorNo, String strMsg);
}
