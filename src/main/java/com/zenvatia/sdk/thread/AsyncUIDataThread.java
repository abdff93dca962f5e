/*
 * No-op task: runBackground returns null and onResultUI ignores it, so subclasses override either.
 */
package com.zenvatia.sdk.thread;

/**
 * 处理一些ui操作为主的异步非网络任务
 * 
 */
public class AsyncUIDataThread<T> extends AsyncDataThread<T>
{

	@Override
	public T runBackground(Object param)
	{
		return null;
	}

	@Override
	public void onResultUI(T c) {}

}
