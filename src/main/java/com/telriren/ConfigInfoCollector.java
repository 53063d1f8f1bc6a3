/*
 * Reports the run's own config as the text of a positional JSON array.
 */
package com.telriren;

import org.json.JSONArray;

// The options this collection runs with: partner, channel, mode, collect level and flags.
public final class ConfigInfoCollector implements ResultSupplier {
    public final ReportConfig config;

    public ConfigInfoCollector(ReportConfig config) {
        this.config = config;
    }

    @Override
    public final Object get() {
        // Position carries the meaning, so the order partner, channel, mode, collect level, flags
        // must stay; e.g. index 3 is the collect level.
        return new JSONArray().put(config.partner).put(config.channel).put(config.mode).put(config.collectLevel)
                .put(config.flags).toString();
    }
}
