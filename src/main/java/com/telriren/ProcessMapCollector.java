/*
 * The value is always a boxed count, and it is 0 for an empty list.
 */
package com.telriren;

// The number of memory mappings of this process.
public final class ProcessMapCollector implements ResultSupplier {

    @Override
    public final Object get() {
        return FileUtil.loadProcessLines().size();
    }
}
