/*
 * Forwards each of the four abstract operations to its own TrustReportClient, built with the same
 * registry. It keeps BaseTaskHandler's run, execute and precondition wait unchanged.
 */
package com.telriren;

import android.content.Context;

/**
 * Answers from the last or the cached result without waiting; the fetch itself is
 * TrustReportClient's.
 */
public class DelayedTaskHandler extends BaseTaskHandler {
    private final TrustReportClient client;

    public DelayedTaskHandler(TimingReporter registry) {
        super(registry);
        // Each handler builds its own client and hands it this handler's registry.
        client = new TrustReportClient(registry);
    }

    @Override
    public String getResult(Environment env, Context context) {
        return client.getResult(env, context);
    }

    @Override
    public ResultData post(Environment env, byte[] payload) {
        return client.post(env, payload);
    }

    @Override
    public NetworkResult load(Environment env, ResultData data) {
        return client.load(env, data);
    }

    @Override
    public NetworkResult loadCached(Environment env) {
        return client.loadCached(env);
    }
}
