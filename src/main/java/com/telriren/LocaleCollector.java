/*
 * Returns a JSON array string of the default locale, such as en_US, and the default time-zone id.
 */
package com.telriren;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

// Locale and time zone.
public final class LocaleCollector implements ResultSupplier {

    @Override
    public final Object get() {
        return new JSONArray().put(Locale.getDefault().toString()).put(TimeZone.getDefault().getID()).toString();
    }
}
