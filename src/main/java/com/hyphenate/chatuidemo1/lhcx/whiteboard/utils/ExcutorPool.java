package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared pool for the whiteboard's background work (uploads, QR codes, the message send loop).
 * Threads are created on demand and are daemons, so a task that waits forever never keeps the
 * process alive.
 */
public class ExcutorPool {

    private static final AtomicInteger threadCount = new AtomicInteger();

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ExcutorPool-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs the task on a pool thread. The Future lets the caller cancel it, which interrupts a
     * running task.
     */
    public static Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
