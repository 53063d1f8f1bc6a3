/*
 * Two caller identities recorded against ReportThrottle's slot.
 */
package com.telriren;

// Who took ReportThrottle's slot last: only DEFAULT reports are throttled.
public enum ThrottleCaller {
    INSTANCE,
    DEFAULT
}
