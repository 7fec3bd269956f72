/*
 * Provides a lazily created singleton that hands out two independent TaskExecutor instances, each
 * created once under its own lock. A TaskExecutor builds its ThreadPoolExecutor only when the
 * first non-null task arrives. With 0 core threads, an unbounded maximum and a SynchronousQueue,
 * each task runs on an idle thread or on a new one, and idle threads exit after 60 seconds.
 * execute and remove3 are synchronized on the TaskExecutor.
 */
package com.elnora.ydh.agents.utils.simple;

import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance = null;

    private TaskExecutor cachedExecutor = null;

    private Object cachedExecutorLock = new Object();
    private TaskExecutor ioExecutor = null;
    private Object ioExecutorLock = new Object();

    private ThreadPoolManager() {

    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            // The second check inside the lock stops two threads that both saw null from creating
            // two managers.
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取一个任务执行器
     */
    public TaskExecutor getCachedExecutor() {
        if (cachedExecutor == null) {
            synchronized (cachedExecutorLock) {
                if (cachedExecutor == null) {
                    // Uses the same settings as getIoExecutor, but this is a separate pool with
                    // threads of its own.
                    cachedExecutor = new TaskExecutor(0, Integer.MAX_VALUE, 60);
                }
            }
        }
        return cachedExecutor;
    }

    /**
     * 获取另一个独立的任务执行器
     */
    public TaskExecutor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ioExecutorLock) {
                if (ioExecutor == null) {
                    ioExecutor = new TaskExecutor(0, Integer.MAX_VALUE, 60);
                }
            }
        }
        return ioExecutor;
    }

    public static class TaskExecutor {

        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maximumPoolSize;
        private long keepAliveTime;

        public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public synchronized void execute(Runnable task) {
            // A null task is ignored and does not create the pool.
            if (task != null) {
                if (executor == null) {
                    // SynchronousQueue holds no tasks, so each task is handed straight to a
                    // thread; with an unbounded maximum, a new thread starts whenever none is
                    // idle.
                    executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                            Executors.defaultThreadFactory());
                }
                executor.execute(task);
            }
        }

        public synchronized void remove3(Runnable task){
            // Returns when the task is null, when the pool was never created, or when the pool is
            // shut down but not yet terminated.
            if (task == null || executor == null || (executor.isShutdown() && !executor.isTerminated()))
                return;
            // Removes the task only if it is still waiting in the queue; a task that is already
            // running is not stopped.
            executor.getQueue().remove(task);
        }
    }

}
