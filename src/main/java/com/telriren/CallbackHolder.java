/*
 * Shared between a dispatched request and the thread waiting on it. attempts counts tries, and the
 * response or the failure message is set before the latch is released.
 */
package com.telriren;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State of a request dispatched with BaseApiClient.dispatch: its attempts and its outcome.
 */
public final class CallbackHolder {
    public final ReportConfig config;
    public final AtomicInteger attempts = new AtomicInteger();
    public volatile ParseResult response;
    public volatile String failure;

    public CallbackHolder(ReportConfig config) {
        this.config = config;
    }

    public void onFailure(String message, CountDownLatch latch, TaskState state) {
        // Set before countDown, so a thread woken from await sees the message.
        failure = message;
        latch.countDown();
    }
}
