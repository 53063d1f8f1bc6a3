/*
 * ProbeSpec implements this interface by forwarding collect to a ResultSupplier.
 */
package com.telriren;

// A collection step: the probe ids it fills and the collector that gives their values.
public interface ProbeTask {
    int[] ids();

    Object collect() throws Exception;
}
