/*
 * Runs SDK work on one background HandlerThread shared through static fields. start creates the
 * thread and its Handler on first use and returns that Handler. post and postDelayed queue work on
 * it and throw if start has not run or destory has cleared it. destory quits the looper and drops
 * both references, so the next start builds fresh ones.
 */
package com.galrodex.dodsdk.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.galrodex.dodsdk.util.DodSdkLogger;

import java.util.Random;

public class DodSdkEngine {
    private static DodSdkEngine dodSdkEngine;
    private static Handler dodApiHandler;
    private static HandlerThread ht;

    /**
     * Running count of post calls, used only in the log message.
     */
    private static volatile long total = 0;

    /**
     * Number of start calls since the handler thread last ran the reset task that start posts.
     */
    private volatile int count = 0;

    private static Random random = new Random();
    /**
     * Empty array used only as the lock object for getInstance, post and postDelayed.
     */
    private static byte[] sync = new byte[0];

    public static DodSdkEngine getInstance() {
        synchronized (sync) {
            if (dodSdkEngine == null) {
                DodSdkLogger.i("dodsdk", "dodSdkEngine is null");
                dodSdkEngine = new DodSdkEngine();
            }
        }
        DodSdkLogger.i("dodsdk", "dodSdkEngine is ok");
        return dodSdkEngine;
    }

    private DodSdkEngine() {
        DodSdkLogger.i("dodsdk", "This is DodSdkEngine");
    }

    public synchronized Handler start() {
        count++;
        try {
            if (ht == null) {
                ht = new HandlerThread("api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
                ht.start();
            }
            if (dodApiHandler == null) {
                dodApiHandler = new Handler(ht.getLooper());
            }
            dodApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DodSdkLogger.i("dodsdk", "count:->" + count);
                    count = 0;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the thread is torn down and start is retried; once the call count passes
            // 10 the process exits.
            destory();
            start();
            if (count > 10) {
                DodSdkLogger.i("dodsdk", "DodSdkEngine is over!");
                count = 0;
                System.exit(0);
            }
        }
        return dodApiHandler;
    }

    public void destory() {
        try {
            if (dodApiHandler != null) {
                dodApiHandler.getLooper().quit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dodApiHandler = null;
            ht = null;
        }
    }

    public static Handler getDodApiHandler() {
        return dodApiHandler;
    }

    public static void post(Runnable runnable) {
        synchronized (sync) {
            DodSdkLogger.d("dodsdk", "DodSdkEngine post was invoked totally:" + (total++));
            if (dodApiHandler != null) {
                dodApiHandler.post(runnable);
            } else {
                throw new RuntimeException("dodApiHandler should not be null!");
            }
        }
    }

    public static void postDelayed(Runnable runnable, final long delay) {
        synchronized (sync) {
            if (dodApiHandler != null) {
                // 延迟乘以两个 1~10 的随机数
                int x = random.nextInt(10) + 1;
                int y = random.nextInt(10) + 1;
                // For example, delay 100 with x = 3 and y = 4 posts after 1200 ms; the factor
                // ranges from 1 to 100 times the delay.
                dodApiHandler.postDelayed(runnable, x * y * delay);
            } else {
                throw new RuntimeException("dodApiHandler should not be null!");
            }
        }


    }
}
