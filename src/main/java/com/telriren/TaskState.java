/*
 * Two states a task can be in: idle or running.
 */
package com.telriren;

public enum TaskState {
    IDLE, RUNNING
}
