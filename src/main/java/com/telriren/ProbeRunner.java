/*
 * Moves the outcomes held in an EnvironmentBuilder into the shared result cache. A failed probe
 * goes to the error report cache instead.
 */
package com.telriren;

import java.lang.reflect.Field;

public final class ProbeRunner {

    /**
     * Puts every collected probe value into ResultCache.values. With reporting on, a collector's
     * failure goes to the error cache. raw only changes how the report is encoded afterwards.
     */
    public static void run(EnvironmentBuilder builder, boolean raw, boolean reportEnabled) throws IllegalAccessException {
        // getFields returns only public fields, so only public Probe fields of EnvironmentBuilder
        // are visited. Their order is not guaranteed.
        for (Field field : EnvironmentBuilder.class.getFields()) {
            if (field.getType() != EnvironmentBuilder.Probe.class) {
                continue;
            }
            EnvironmentBuilder.Probe probe = (EnvironmentBuilder.Probe) field.get(builder);
            if (probe == null) {
                continue;
            }
            // A value takes precedence over an error. A probe that has neither a value nor an
            // error is left out.
            if (probe.value != null) {
                ResultCache.values.put(probe.id, probe.value);
            } else if (probe.error != null && reportEnabled) {
                ReportCache.store(ErrorCode.PROBE_FAILED, ReportCache.toErrorJson(probe.error));
            }
        }
    }
}
