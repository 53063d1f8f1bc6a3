/*
 * Holds what one report config needs across runs: the config, the setup, the collector and the
 * synchronisation shared by the run tasks. initialize starts the collection; if that throws it
 * stores the error in ReportCache, sets a CheckResult that Dispatcher then returns to block runs,
 * and opens collected so nobody waits forever. complete ends a run: it keeps a non-null result,
 * opens latch for anyone waiting on the first run, then clears the listeners and resets status to
 * IDLE under lock. onStage records the latest startup event.
 */
package com.telriren;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

/**
 * The runtime of one config: its collector, the state of its runs and their last result. latch
 * opens when the first run has completed, collected when the collection has finished.
 */
public final class Environment {
    public final ReportConfig config;
    public final ReportSetup appInfo;
    // The collector; its collectReport builds one report at a time
    public final SecurityEnvironmentInit collector;
    public final RunMode runMode = new RunMode();
    public final CountDownLatch latch = new CountDownLatch(1);
    public final CountDownLatch collected = new CountDownLatch(1);
    public final AtomicReference state = new AtomicReference();
    public final Object lock = new Object();
    public final Collection listeners = new ArrayList();
    public final AtomicReference<TaskState> status = new AtomicReference<>(TaskState.IDLE);
    public final AtomicReference activeRegistry = new AtomicReference();
    public final AtomicReference<ResultData> result = new AtomicReference<>();
    public final AtomicReference<NetworkResult> lastResult = new AtomicReference<>();
    // Set when an upload ended in an error
    public final AtomicBoolean uploadFailed = new AtomicBoolean();
    // Blocks the runs when the collection could not start (see Dispatcher)
    public volatile CheckResult check;
    public volatile StartupEvents stage;

    public Environment(ReportConfig config, ReportSetup appInfo, SecurityEnvironmentInit collector) {
        this.config = config;
        this.appInfo = appInfo;
        this.collector = collector;
        // The run-mode state starts from the mode the config carries.
        runMode.state = new RunMode.State(config.mode);
    }

    /**
     * Starts the collection: the main-thread checks run here, the probes on the pool. The log
     * message is built only on demand.
     */
    public void initialize(Context context, ReportConfig config, BiFunction<Boolean, String, String> log) {
        try {
            collector.loadEnvironment();
            collector.runChecks(collected, new ErrorReporter(), collector.scanSet, collector.scanMap);
        } catch (Throwable e) {
            ReportCache.store(ErrorCode.PROBE_FAILED, ReportCache.toErrorJson(e));
            check = new CheckResult(ErrorCode.PROBE_FAILED.code, String.valueOf(e), false);
            // Opened here so threads awaiting collected are released even though the collection
            // failed.
            collected.countDown();
        }
    }

    public void complete(NetworkResult result) {
        if (result != null) {
            // A null result leaves the previous run's result in place.
            lastResult.set(result);
        }
        // A latch of one opens on the first call and stays open, so later calls change nothing and
        // latch marks only the first completed run.
        latch.countDown();
        // The listeners waited for this run only
        synchronized (lock) {
            listeners.clear();
            status.set(TaskState.IDLE);
        }
    }

    public void onStage(StartupEvents event) {
        // stage is volatile, so other threads see the newest event without taking a lock.
        stage = event;
    }
}
