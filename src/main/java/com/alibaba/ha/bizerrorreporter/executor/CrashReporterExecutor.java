/*
 * Runs submitted tasks on one static pool of three scheduled threads, shared by every instance and
 * created on the first execute call. Threads come from the nested factory, which names them from a
 * shared counter and gives them the static priority. Any Throwable from creating the pool or
 * submitting a task is printed and not rethrown.
 */
package com.alibaba.ha.bizerrorreporter.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CrashReporterExecutor {
    public static ScheduledExecutorService executor;
    public final static AtomicInteger threadCounter = new AtomicInteger();
    /**
     * Read only when the pool is built, so a change after the first execute has no effect on
     * existing threads.
     */
    public static int threadPriority = 1;
    static class NamedThreadFactory implements ThreadFactory {
        private int priority;

        public NamedThreadFactory(int priority) {
            this.priority = priority;
        }

        public Thread newThread(Runnable r) {
            // The counter is static, so thread names keep counting across factories, for example
            // "CrashReporterAdapter:0", then "CrashReporterAdapter:1".
            int threadId = threadCounter.getAndIncrement();
            Thread thd = new Thread(r, "CrashReporterAdapter:" + threadId);
            thd.setPriority(this.priority);
            return thd;
        }
    }
    /**
     * The pool is created under the class lock so that two first submissions cannot both create a pool.
     */
    public synchronized void execute(Runnable task){
        try {
            // 线程池延迟到第一次提交任务时创建
            synchronized (CrashReporterExecutor.class) {
                if (executor == null) {
                    executor = Executors.newScheduledThreadPool(3, new NamedThreadFactory(threadPriority));
                }
            }
            // The returned Future is dropped, so an exception thrown inside the task stays in that
            // Future and does not reach the catch below.
            executor.submit(task);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
