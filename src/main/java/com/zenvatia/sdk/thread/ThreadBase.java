package com.zenvatia.sdk.thread;

/**
 * 工程中所有线程都需要继承这个线程，因为传给 ThreadManager 必须是一个ThreadBase对象才能执行线程
 * 
 */
public abstract class ThreadBase implements Runnable
{
	/**
	 * 启动任务线程，做具体业务操作
	 */
	@Override
	public abstract void run();

}
