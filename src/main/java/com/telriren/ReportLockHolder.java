package com.telriren;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The plugin invokers found so far, by class name; runChecks resets each one before a run.
public final class ReportLockHolder {
    public static final ReportLockHolder instance = new ReportLockHolder();

    public final Map registry = new ConcurrentHashMap();
}
