package com.telriren;

/**
 * A cached value with its write time and its lifetime in ms. It expires at timestamp + maxAge.
 */
public final class CacheEntry {
    public final String value;
    public final long timestamp;
    public final long maxAge;

    public CacheEntry(String value, long timestamp, long maxAge) {
        this.value = value;
        this.timestamp = timestamp;
        this.maxAge = maxAge;
    }
}
