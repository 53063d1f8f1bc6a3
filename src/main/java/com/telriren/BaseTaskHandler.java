/*
 * Subclasses supply the fetch, post, load and cached load. This base adds three shared steps over
 * an Environment: it waits for collection, starts the startup task only once, and prefers the last
 * result over the cached one.
 */
package com.telriren;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * A strategy for a run: TrustReportClient fetches from the profile server; ImmediateTask and
 * DelayedTaskHandler answer a caller from the environment.
 */
public abstract class BaseTaskHandler {
    /**
     * Passed to every StartupTask that this handler starts.
     */
    public final TimingReporter registry;
    // Set when the result should come from the cache
    public boolean cacheEnabled;

    public BaseTaskHandler(TimingReporter registry) {
        this.registry = registry;
    }

    public static String unscramble(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    // The cached black box, or an empty value when there is none
    public abstract String getResult(Environment env, Context context);

    public abstract ResultData post(Environment env, byte[] payload);

    public abstract NetworkResult load(Environment env, ResultData data);

    public abstract NetworkResult loadCached(Environment env);

    // The payload needs the collection: wait for it, at most the request timeout.
    public ReportResult checkPreconditions(Environment env, long start) {
        // Its message keeps its initial value when collection finishes in time.
        ReportResult result = new ReportResult();
        try {
            // await returns false when the timeout runs out first. For example, with timeoutMs
            // 5000 and collection still running after 5 s, the message becomes PROBE_FAILED's.
            if (!env.collected.await(env.config.timeoutMs, TimeUnit.MILLISECONDS)) {
                result.message = ErrorCode.PROBE_FAILED.message;
            }
        } catch (InterruptedException e) {
            // Catching the interrupt clears the thread's interrupt flag. The message is then the
            // exception's text.
            result.message = String.valueOf(e);
        }
        return result;
    }

    // Runs the environment's first startup task here, unless one is running.
    public void run(Environment env, long start) {
        // Only the call that moves the state from IDLE to RUNNING starts the task. Any other call,
        // concurrent or later, returns at once.
        if (env.status.compareAndSet(TaskState.IDLE, TaskState.RUNNING)) {
            new StartupTask(new Dispatcher(), env.runMode, env, registry, ServiceConfig.DEFAULT).run();
        }
    }

    // The last result of the environment, else the cached one.
    public NetworkResult execute(Environment env) {
        NetworkResult result = env.lastResult.get();
        // A result already held in the environment wins. loadCached is consulted only when there
        // is none.
        return result != null ? result : loadCached(env);
    }
}
