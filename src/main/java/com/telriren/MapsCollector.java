/*
 * Counts the lines from FileUtil.loadProcessLines that contain " rwx", a readable, writable and
 * executable permission field.
 */
package com.telriren;

// The number of memory mappings both writable and executable (injected code).
public final class MapsCollector implements ResultSupplier {

    @Override
    public final Object get() {
        int count = 0;
        for (Object line : FileUtil.loadProcessLines()) {
            if (((String) line).contains(" rwx")) {
                count++;
            }
        }
        return count;
    }
}
