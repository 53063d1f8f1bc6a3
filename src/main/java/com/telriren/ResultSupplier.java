/*
 * get may return null and may throw any Exception.
 */
package com.telriren;

// A collector: gives the value of its probe, or a StringCodec.build tuple for several ids.
public interface ResultSupplier {
    Object get() throws Exception;
}
