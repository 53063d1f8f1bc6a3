/*
 * A mutable static delay in milliseconds, zero until something sets it.
 */
package com.telriren;

public final class ExecutorConfig {
    public static int delayMs;
}
