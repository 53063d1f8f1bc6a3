/*
 * Gives the network provider's last known latitude and longitude as a JSON array string, or null
 * when it is not asked for, not permitted or not known.
 */
package com.telriren;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONArray;

// The last known position, when the options ask for it and the app may read it.
public final class LocationInfoCollector implements ResultSupplier {
    public final Context context;
    public final ReportConfig config;

    public LocationInfoCollector(Context context, ReportConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public final Object get() throws Exception {
        // Both gates must pass, the config flag and coarse location permission; when either fails
        // no location call is made, so no SecurityException can arise.
        if (!config.flagLocation
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = context.getSystemService(LocationManager.class);
        // getLastKnownLocation returns a cached fix without asking for a new one, so it is null
        // when the provider has none.
        Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location == null ? null : new JSONArray().put(location.getLatitude()).put(location.getLongitude()).toString();
    }
}
