/*
 * One method that receives the count as an int.
 */
package com.galrodex.dodsdk.callback;

/**
 * Unread customer-service message count.
 */
public interface DodUnreadCountChangeCallback {
    void setUnReadMessage(int count);
}
