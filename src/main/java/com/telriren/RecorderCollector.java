/*
 * Turns the recorder's current results into a JSON object string, for example {"tag":true}.
 */
package com.telriren;

import org.json.JSONObject;

public final class RecorderCollector implements ResultSupplier {
    public final Recorder recorder;

    public RecorderCollector(Recorder recorder) {
        this.recorder = recorder;
    }

    // The provider probes that have finished, by tag.
    @Override
    public final Object get() {
        return new JSONObject(recorder.results).toString();
    }
}
