/*
 * A new instance has message null, so by default nothing blocks the collection.
 */
package com.telriren;

public final class ReportResult {
    // Why the collection may not run; null when it may
    public String message;
}
