/*
 * Pairs a list of probe ids with the collector that supplies their value. collect forwards to the
 * collector's get.
 */
package com.telriren;

public final class ProbeSpec implements ProbeTask {
    public final int[] ids;
    public final ResultSupplier collector;

    public ProbeSpec(int[] ids, ResultSupplier collector) {
        // The array is stored and returned as given, not copied.
        this.ids = ids;
        this.collector = collector;
    }

    @Override
    public final int[] ids() {
        return ids;
    }

    @Override
    public final Object collect() throws Exception {
        return collector.get();
    }
}
