/*
 * Pairs a CallbackHolder with the latch a waiter blocks on, and delivers a successful parse result
 * into the holder.
 */
package com.telriren;

import java.util.concurrent.CountDownLatch;

public final class CallbackTask {
    public final CallbackHolder callbackHolder;
    public final CountDownLatch latch;
    public final TaskState state;

    public CallbackTask(CallbackHolder callbackHolder, CountDownLatch latch, TaskState state) {
        this.callbackHolder = callbackHolder;
        this.latch = latch;
        this.state = state;
    }

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    public void onResponse(ParseResult result) {
        // The response is written first and the latch counted down after, so whoever is waiting on
        // the latch finds the response already set.
        callbackHolder.response = result;
        latch.countDown();
    }
}
