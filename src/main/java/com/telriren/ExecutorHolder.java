/*
 * Creates, once per process, the shared thread pool and a Handler on a dedicated background
 * thread.
 */
package com.telriren;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The component's threads: a pool for collection and requests, and a background looper for the
 * startup tasks (the caller may wait for them, so they must not run on the main looper).
 */
public final class ExecutorHolder {
    public static final ExecutorHolder INSTANCE = new ExecutorHolder();

    /**
     * A cached pool makes threads on demand and reuses idle ones; they are daemon threads so they
     * never keep the process from exiting.
     */
    public final Executor executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });
    public final Handler handler;

    private ExecutorHolder() {
        HandlerThread thread = new HandlerThread(ExecutorHolder.class.getSimpleName());
        thread.setDaemon(true);
        // The thread must be started before getLooper, which blocks until the thread has prepared
        // its looper.
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
