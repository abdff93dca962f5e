/*
 * Two-phase task: run passes param to runBackground on the worker thread, then posts onResultUI
 * with the result to ThreadManager's main-thread handler. Set param before scheduling; once
 * ThreadManager is shut down, results are dropped.
 */
package com.zenvatia.sdk.thread;

/**
 * 纯逻辑处理的异步处理
 * 
 */
public abstract class AsyncDataThread<T> extends ThreadBase
{

	public Object param;

	protected AsyncDataThread() {}

	@Override
	public void run()
	{
		T c = runBackground(param);
		postTask(c);
	}

	/**
	 * 运行在ui线程。
	 */
	public abstract void onResultUI(T c);
	
	/**
	 * 运行在子线程，对ui线程传过来的参数param进行处理
	 */
	public abstract T runBackground(Object param);

	private void postTask(T c)
	{
		if (!ThreadManager.isShutdown)
		{
			ThreadManager.getInstance().getHandler().post(new BaseResultUITask(c));
		}
	}

	private class BaseResultUITask implements Runnable
	{

		private T mData;

		public BaseResultUITask(T data)
		{
			mData = data;
		}

		@Override
		public void run()
		{
			onResultUI(mData);
		}
	}
}
