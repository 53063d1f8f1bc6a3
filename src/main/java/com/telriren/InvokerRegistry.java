/*
 * Singleton holding a concurrent, untyped map, so threads can add and read invokers without
 * locking.
 */
package com.telriren;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The plugin invokers found so far, by class name; runChecks resets each one before a run.
public final class InvokerRegistry {
    public static final InvokerRegistry instance = new InvokerRegistry();

    public final Map registry = new ConcurrentHashMap();
}
