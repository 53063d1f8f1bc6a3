/*
 * Returns the id given at construction, unchanged.
 */
package com.telriren;

// The device id the host passed in the options.
public final class IdCollector implements ResultSupplier {
    public final String id;

    public IdCollector(String id) {
        this.id = id;
    }

    @Override
    public final Object get() {
        return id;
    }
}
