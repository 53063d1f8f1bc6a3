/*
 * Names the stages a startup run passes through, as plain constants.
 */
package com.telriren;

// Stages of a StartupTask run
public enum StartupEvents {
    START, FINISH, RESULT, CONNECTED
}
