/*
 * Waits on the environment's first-run latch for at most retryCount, read as milliseconds, then
 * hands over to the parent execute whether or not the latch opened.
 */
package com.telriren;

import java.util.concurrent.TimeUnit;

/**
 * Waits for the running task, at most config.retryCount ms, before answering.
 */
public final class ImmediateTask extends DelayedTaskHandler {
    public ImmediateTask(TimingReporter registry) {
        super(registry);
    }

    @Override
    public NetworkResult execute(Environment env) {
        try {
            env.latch.await(env.config.retryCount, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
        }
        return super.execute(env);
    }
}
