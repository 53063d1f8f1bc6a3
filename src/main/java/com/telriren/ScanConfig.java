/*
 * load sets the static status and returns a new instance. The context, partner and appId are never
 * read.
 */
package com.telriren;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the collection scans for one partner and app key. Nothing is kept for them yet, so a load
 * gives an empty set and map.
 */
public final class ScanConfig {
    // 1 once a load has run
    public static int status;

    public final Set scanSet = new HashSet();
    /**
     * The map allows concurrent writers, but scanSet is a plain HashSet with no locking.
     */
    public final Map map = new ConcurrentHashMap();

    public static ScanConfig load(Context context, String partner, String appId) {
        status = 1;
        return new ScanConfig();
    }
}
