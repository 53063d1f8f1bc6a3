/*
 * Hands back the environment's volatile check field, read once per call.
 */
package com.telriren;

/**
 * The gate before a run: null when nothing blocks it, else the check the environment holds.
 */
public final class Dispatcher {
    public static CheckResult dispatch(Environment env, DispatchPolicy policy) {
        return env.check;
    }
}
