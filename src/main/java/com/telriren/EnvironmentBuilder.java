/*
 * Turns collectors into Probe records and keeps one volatile field per collected value, so values
 * written on one thread are seen by the other. buildProbes calls a task's collector once and fans
 * the result out over the task's ids; runProbe keeps just the first. buildProbe and buildValue
 * then normalise a probe before it is reported: a missing value becomes an empty string, and a
 * flag or number becomes its text.
 */
package com.telriren;

import java.util.HashMap;
import java.util.Set;

/**
 * Runs the collectors and keeps their values by probe id. runChecks and runProbes fill disjoint
 * fields from two threads.
 */
public final class EnvironmentBuilder {

    // One collected value. error holds what the collector threw instead.
    public static final class Probe {
        public final int id;
        public final Object value;
        public final Throwable error;

        public Probe(int id, Object value, Throwable error) {
            this.id = id;
            this.value = value;
            this.error = error;
        }
    }

    public volatile Set scanSet;
    public volatile Probe cpuProbe, memProbe, systemProbe, settingsProbe, networkProbe;
    public volatile Probe networkCapabilityProbe, networkRouteProbe, brandProbe, modelProbe;
    public volatile Probe manufacturerProbe, deviceNameProbe, productProbe, boardProbe;
    public volatile Probe buildHardwareProbe, fingerprintProbe, buildIdProbe, buildTagsProbe;
    public volatile Probe buildTimeProbe, rootProbe, suBinaryProbe, screenWidthProbe;
    public volatile Probe screenHeightProbe, densityProbe, refreshRateProbe, totalMemoryProbe;
    public volatile Probe availableMemoryProbe, processStateProbe, packageProbe, debugProbe;
    public volatile Probe idProbe, nativeInfoProbe, networkStateProbe, propertyProbe, fileProbe;
    public volatile Probe imeiProbe, imsiProbe, simProbe, operatorProbe, networkTypeProbe;
    public volatile Probe phoneProbe, cellProbe, wifiInfoProbe, wifiStateProbe, wifiScanProbe;
    public volatile Probe wifiConfigProbe, wifiLinkProbe, wifiRssiProbe, configInfoProbe;
    public volatile Probe androidIdProbe, packageNameProbe, appVersionProbe, installTimeProbe;
    public volatile Probe updateTimeProbe, resourceProbe, localeProbe, sensorInfoProbe;
    public volatile Probe locationInfoProbe, bluetoothProbe, usbProbe, nfcProbe, audioProbe;
    public volatile Probe cameraCountProbe, cameraInfoProbe, inputProbe, keyguardProbe;
    public volatile Probe networkInfoProbe, proxyProbe, vpnProbe, vpnInterfaceProbe, hostProbe;
    public volatile Probe dnsProbe, timeProbe, simStateProbe, hostInfoProbe, gyroProbe, accelProbe;
    public volatile Probe magnetProbe, mountProbe, storageTotalProbe, storageFreeProbe;
    public volatile Probe storageStateProbe, packageListProbe, globalSettingsProbe, dataUsageProbe;
    public volatile Probe dataStateProbe, powerProbe, processListProbe, serviceProbe, taskProbe;
    public volatile Probe deviceStateProbe, clockProbe, emulatorProbe, cpuFeatureProbe;
    public volatile Probe screenStateProbe, brightnessProbe, screenTimeoutProbe, procStatProbe;
    public volatile Probe sensorManagerProbe, hardwareProbe, apiLevelProbe, suProbe;
    public volatile Probe buildPropsProbe, tracerProbe, processTreeProbe, processMapProbe;
    public volatile Probe libraryProbe, mapsProbe, processCpuProbe, recorderProbe;
    public volatile Probe networkDetailProbe;

    public final Probe runProbe(ProbeTask task) {
        // Only key 0 is taken, so for a task of several ids this returns the probe of its first
        // id.
        return buildProbes(task).get(0);
    }

    /**
     * Runs the collector once. Key i holds the value for ids[i]: a collector of several ids returns
     * them as a StringCodec.build tuple in id order. A failure is kept in every probe of the task.
     */
    public final HashMap<Integer, Probe> buildProbes(ProbeTask task) {
        int[] ids = task.ids();
        Object value = null;
        Throwable error = null;
        try {
            // Any Throwable is caught so one failing collector cannot stop the run; value then
            // stays null.
            value = task.collect();
        } catch (Throwable e) {
            error = e;
        }
        HashMap<Integer, Probe> probes = new HashMap<>();
        for (int i = 0; i < ids.length; i++) {
            // Example: ids {7, 8} and a returned Object[] {1080, 2400} give key 0 as Probe(7,
            // 1080) and key 1 as Probe(8, 2400). A single id, or a value that is not an array,
            // puts the whole value in every probe. A multi-id collector must return at least
            // ids.length elements, since the index is not checked.
            Object item = ids.length > 1 && value instanceof Object[] ? ((Object[]) value)[i] : value;
            // Keys are positions 0 to n-1, not probe ids; the id travels inside the Probe.
            probes.put(i, new Probe(ids[i], item, error));
        }
        return probes;
    }

    // A value that may be missing: reported as empty rather than left out.
    public static Probe buildProbe(Probe probe) {
        // Example: Probe(5, null, null) becomes Probe(5, "", null). A probe carrying an error is
        // kept as is, so the failure is still reported.
        return probe.value != null || probe.error != null ? probe : new Probe(probe.id, "", null);
    }

    // A flag or a number, reported as its text.
    public static Probe buildValue(Probe probe) {
        // Example: Probe(3, true, null) becomes Probe(3, "true", null). A null value is returned
        // unchanged; buildProbes never pairs a value with an error, so dropping error here loses
        // nothing.
        return probe.value == null ? probe : new Probe(probe.id, String.valueOf(probe.value), null);
    }
}
