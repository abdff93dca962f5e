/*
 * Process-wide task runner: a pool of 5 core and 10 maximum threads with a 64-slot queue runs
 * ThreadBase and Callable tasks, and a lazily built main-looper Handler lets tasks post results to
 * the UI thread. After stop, the next add or submit rebuilds the pool. If scheduling throws, the
 * task runs on a new plain Thread instead.
 */
package com.zenvatia.sdk.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理 1.管理用户自定义线程 2.管理ui线程handler
 * 
 */
public class ThreadManager {

    // 线程池大小
    private int poolSize = 5;
    private Handler mHandler;
    private ExecutorService executorService;
    private LinkedList<ThreadBase> asyncTasks;
    private static volatile ThreadManager instance;
    /**
     * Static and read by AsyncDataThread before posting; set by shutdown and cleared whenever the
     * pool is rebuilt.
     */
    public static boolean isShutdown = false;

    public ThreadManager() {
        // 构建线程池
        createExecutorService();
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    private void createExecutorService() {
        // Keep-alive is zero seconds, so threads above the 5 core ones end as soon as they go
        // idle; threads beyond the core are only created once all 64 queue slots are full.
        executorService = new ThreadPoolExecutor(poolSize, poolSize * 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue(
                64));
        isShutdown = false;
        getHandler();
    }

    /**
     * 创建ui线程handler
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 外面的继承ThreadBase必须要重写run方法，实现所需要的操作
     */
    public void addAsyncTask(ThreadBase task) {
        try {
            if (executorService.isShutdown()) {
                createExecutorService();
            }
            executorService.execute(task);
        } catch (Exception err) {
            // Reached, for example, when 64 tasks are queued and all 10 threads are busy, so
            // execute throws RejectedExecutionException.
            new Thread(task).start();
        }
    }

    /**
     * 外面的实现Callable必须要重写call方法，实现所需要的操作
     */
    public void submitAsyncTask(Callable<Boolean> task) {
        try {
            if (executorService.isShutdown()) {
                createExecutorService();
            }
            // The Future is discarded, so neither a result nor an exception from call ever
            // reaches the caller.
            executorService.submit(task);
        } catch (Exception err) {
            new Thread(new FutureTask<Boolean>(task)).start();
        }
    }

    public void stop() {
        shutdown();
    }

    private void shutdown() {
        if (executorService != null) {
            executorService.shutdown();
        }
        isShutdown = true;
    }
}
