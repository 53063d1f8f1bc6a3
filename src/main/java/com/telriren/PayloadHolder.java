/*
 * Mutable pair of a message and raw bytes. Neither field is checked.
 */
package com.telriren;

public final class PayloadHolder {
    public String message;
    public byte[] bytes;
}
