/*
 * Holds one lifetime value, in seconds, for the black box.
 */
package com.telriren;

public final class SignatureData {
    // Seconds the black box stays valid
    public long ttl;
}
