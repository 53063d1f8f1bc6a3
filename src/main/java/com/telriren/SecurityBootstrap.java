/*
 * Loads a native library, builds a ReportConfig from a caller's map, and answers status requests
 * from an Environment cached for that config. init allows one run at a time. It calls doReport,
 * then sends a timing and outcome report. doReport parses the map and publishes currentEnv under
 * lock, then loads the library, validates the config, calls a reflection bridge, caches system
 * services and initialises the environment. report and getStatus read currentEnv under the same
 * lock, run checkReady, and then either dispatch or hand off to a task handler chosen by the run
 * mode. The static initialiser attempts the load when the class is first initialised, so loadState
 * may already be LOADED or FAILED before init is called.
 */
package com.telriren;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Process-wide state lives in the two static fields. The instance fields hold the current
 * environment, the handler and the reentrancy flag for one bootstrap object.
 */
public final class SecurityBootstrap {
    /**
     * Maps the key from ReportSetup.cacheKey to its Environment. Only getEnvironment writes it,
     * under lock, and nothing here removes entries.
     */
    public static final ConcurrentHashMap envCache = new ConcurrentHashMap();
    /**
     * Moves from IDLE to LOADING and then to LOADED or FAILED. Only loadNativeLibrary writes it
     * here, and checkReady and doReport read it.
     */
    public static final AtomicReference loadState = new AtomicReference(LoadState.IDLE);
    static {
        // Runs once when the class is initialised. The later call in doReport does nothing unless
        // this attempt ended in FAILED.
        loadNativeLibrary();
    }

    /**
     * Returns at once when another thread is LOADING or the library is already LOADED. It tries
     * System.loadLibrary first, then NativeLoader. If both fail it sets FAILED and stores
     * LOAD_FAILED in ReportCache, so a later call can try again.
     */
    public static void loadNativeLibrary() {
        // The state is read once. The compareAndSet below fails if another thread changed it in
        // between, so two concurrent callers can never both start loading.
        LoadState state = (LoadState) loadState.get();
        // Only one caller may start loading, and only from the idle or failed state
        if (state != LoadState.IDLE
                && state != LoadState.FAILED ? false
                : loadState.compareAndSet(state, LoadState.LOADING)) {
            SystemClock.elapsedRealtime();
            try {
                // A missing library raises UnsatisfiedLinkError, which is an Error and not an
                // Exception, so the catch must take Throwable to reach the fallback.
                System.loadLibrary(decode("19343534352233212d3834", 1));
                // LOADED is set only after the load call returns without throwing.
                loadState.set(LoadState.LOADED);
                decode("1e233531746b252f6168272a210c012f3437372f7d703f24206f3939216560693a",
                        23);
                SystemClock.elapsedRealtime();
                return;
            } catch (Throwable e) {
                // Fall back to loading the library through the native loader
                try {
                    // The fallback reads the context that doReport stored through
                    // AppContext.setContext.
                    Context context = AppContext.getContext();
                    String libName = decode("192e2f2e2f38293b37222e", 27);
                    String libVersion = decode("58787c7c74747e", 80);
                    NativeLoader loader = new NativeLoader();
                    // decode returns an empty string on any internal exception. An empty name
                    // throws here, and the outer catch turns that into FAILED.
                    if (libName.length() == 0) {
                        throw new IllegalArgumentException(
                                NativeLoader.decode("336455594104064f415a595941130350190f465756475d180451534a060557180f42574e47",
                                115));
                    }
                    NativeLoader.decode("361d38343d3a3d3d337d7639343f7e75337c3f6c673a3a",
                            3);
                    // If this throws, control goes to the catch below, which marks FAILED.
                    loader.loadNative(context, libName, libVersion);
                    loadState.set(LoadState.LOADED);
                    decode("1e6c7a7e3b3f6873242768656e434e607b787860323f706b6f2076766e2a2f2675",
                            88);
                    SystemClock.elapsedRealtime();
                    return;
                } catch (Throwable fallbackError) {
                    // FAILED, unlike LOADED, lets the next loadNativeLibrary call pass the guard
                    // and retry.
                    loadState.set(LoadState.FAILED);
                    decode("0134393273642b787220372a2a657268", 4);
                    fallbackError.toString();
                    // getMessage may be null, and that is what gets stored then.
                    ReportCache.store(ErrorCode.LOAD_FAILED,
                            fallbackError.getMessage());
                    return;
                }
            }
        }
    }

    // Decodes a hex string whose bytes are XOR-chained with a mask derived from key
    public static String decode(String s, int key) {
        // An empty s ends up in the catch: len is 0, so reading bs[0] throws and the method
        // returns an empty string.
        try {
            // An odd-length input silently drops its last character.
            int len = s.length() / 2;
            char[] cs = s.toCharArray();
            byte[] bs = new byte[len];
            for (int index = 0; index < len; index++) {
                int pos = index * 2;
                // Only lowercase hex digits are recognised. Any other character gives indexOf -1,
                // whose bits all set, so it is not rejected. For example, an invalid low digit
                // turns the whole byte into 0xff.
                int high = "0123456789abcdef".indexOf(cs[pos]) << 4;
                // High nibble OR low nibble. For example, "6d" gives 6 << 4 | 13 = 0x6d.
                bs[index] = (byte) ("0123456789abcdef".indexOf(cs[pos + 1]) | high);
            }
            // The mask is key ^ 0x33 cut to 8 bits, so key values that differ by a multiple of 256
            // decode the same way. Encoding must use the same key and the same chaining.
            byte mask = (byte) (key ^ 0x33);
            // The first byte is mixed only with 0x6d, not with the mask, and it seeds the chain.
            byte prev = (byte) (bs[0] ^ 0x6d);
            // The input array is overwritten in place with the decoded bytes, so bs holds plain
            // output from here on.
            bs[0] = prev;
            for (int index = 1; index < len; index++) {
                // Each output byte is the previous decoded byte XOR the input byte XOR the mask, so
                // one wrong input byte corrupts every byte after it. Example: "0c33" with key = 0
                // gives mask 0x33, first byte 0x0c ^ 0x6d = 0x61, second byte 0x61 ^ 0x33 ^ 0x33 =
                // 0x61, so the result is "aa".
                prev = (byte) (prev ^ bs[index] ^ mask);
                bs[index] = prev;
            }
            // The output has one byte per hex pair. UTF-8 decoding replaces malformed sequences
            // with a replacement character instead of throwing.
            return new String(bs, "UTF-8");
        } catch (Exception e) {
            // Callers cannot tell a failed decode from a genuinely empty result.
            return "";
        }
    }

    /**
     * Guards currentEnv and the check-then-put in getEnvironment, which a ConcurrentHashMap alone
     * would not make atomic.
     */
    public final Object lock = new Object();
    /**
     * Passed to each StartupTask created by runTask.
     */
    public final RunMode runMode = new RunMode();
    /**
     * Keeps init from overlapping itself. It is reset on the success path and in the finally of
     * the failure path.
     */
    public final AtomicBoolean reportRunning = new AtomicBoolean(false);
    /**
     * Written by doReport and read by getStatus, both under lock. It stays null until a doReport
     * call reaches getEnvironment.
     */
    public Environment currentEnv;
    public final Dispatcher dispatcher = new Dispatcher();
    /**
     * Target of postReport. While it is null, posted errors are dropped; nothing in this class
     * assigns it.
     */
    public ReportHandler handler;

    /**
     * A call made while another init is running returns at once. It does not wait and sends no
     * report.
     */
    public final void init(Context context, Map map) {
        if (reportRunning.compareAndSet(false, true)) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            TimingReporter timings = new TimingReporter();
            boolean initialized;
            try {
                // Returns false when the library is not loaded or the config is invalid in a
                // non-debug build. In debug builds those cases throw and land in the catch below.
                initialized = doReport(context, map, timings);
            } catch (Throwable e) {
                try {
                    // In debug builds the exception reaches the caller after the finally resets
                    // the flag. Otherwise it goes to Telemetry. Either way, no timing report is
                    // sent for the failed run.
                    if (DebugMode.isDebug()) {
                        throw e;
                    }
                    Telemetry.reportException(decode("0446465c",
                            114), e);
                } finally {
                    reportRunning.set(false);
                }
                return;
            }
            try {
                JSONObject object = new JSONObject();
                // The payload carries one value: 1 in debug builds, 0 otherwise.
                object.put(Telemetry.decode("2e1b18",
                        89), DebugMode.isDebug() ? 1L : 0L);
                JSONObject timingData = timings.toJson();
                // Sends status 0 for success or -1 for failure, the elapsed milliseconds since
                // init started, and the per-step timings gathered by doReport.
                ReportSender.send(Telemetry.decode("23222238",
                        97), Telemetry.decode("2f3e3f",
                        113), initialized ? 0 : -1, SystemClock.elapsedRealtime() - elapsedRealtime, object, timingData);
            } catch (Throwable e) {}
            reportRunning.set(false);
        }
    }

    /**
     * Returns the message for the first missing field, checked in the order partner, country,
     * appKey, or null when all are present. Any failure also posts INVALID_CONFIG to the handler.
     */
    public final String validate(ReportConfig config) {
        String message;
        if (TextUtils.isEmpty(config.partner)) {
            message = decode("1d2725302c3d21647f2c65733e2b323b61", 5);
        } else if (TextUtils.isEmpty(config.country)) {
            message = decode("0e2b3d3c3d212c7e6e3d74622f3a232a70", 20);
        } else if (TextUtils.isEmpty(config.appKey)) {
            message = decode("0c39281306347161327b6d20352c257f", 27);
        } else {
            message = null;
        }
        // Each failing call posts again, so checkReady validating a bad config on every status
        // request posts INVALID_CONFIG each time.
        if (message != null) {
            postReport(ErrorCode.INVALID_CONFIG);
        }
        return message;
    }

    /**
     * Side effects happen before any check. AppContext is set and currentEnv is replaced even when
     * the method later returns false or throws.
     */
    public final boolean doReport(Context context,
            Map map,
            TimingReporter timings) {
        // Set first so that getEnvironment and the fallback native loader both see this context.
        AppContext.setContext(context);
        ReportConfig config = new ReportConfig();
        // A value of any type other than String counts the same as an absent key and becomes an
        // empty string. The same pattern applies to every string field below.
        Object appKeyValue = map.get(ReportConfig.decode("0402133c271d0f",
                12));
        String appKey;
        if (appKeyValue instanceof String) {
            appKey = (String) appKeyValue;
        } else {
            appKey = "";
        }
        config.appKey = appKey;
        // key and appKey always hold the same value.
        config.key = appKey;
        // An app key with this prefix forces mode 1, and the mode entry in the map is then never read.
        if (!TextUtils.isEmpty(appKey)
                && config.appKey.startsWith(ReportConfig.decode("02",
                53))) {
            config.mode = 1;
        } else {
            Object modeValue = map.get(ReportConfig.decode("15332c3a2027261a1a3c3824",
                    46));
            // Only an Integer is accepted. A Long or String mode becomes 0.
            config.mode = modeValue instanceof Integer ? ((Integer) modeValue).intValue() : 0;
        }
        Object partnerValue = map.get(ReportConfig.decode("1503bcb3411e560d74b811",
                124));
        config.partner = partnerValue instanceof String ? (String) partnerValue : "";
        // appId always mirrors partner.
        config.appId = config.partner;
        Object countryValue = map.get(ReportConfig.decode("066b7d7c7d616c",
                120));
        config.country = countryValue instanceof String ? (String) countryValue : "";
        String expectedVersion = ReportConfig.decode("1569786a",
                103);
        Object versionValue = map.get(ReportConfig.decode("152130282f342022",
                34));
        // On a match, config.version is set and the static SdkInfo.version is changed for the
        // whole process. Otherwise both keep their existing values.
        if (expectedVersion.equals(versionValue instanceof String ? (String) versionValue : "")) {
            config.version = ReportConfig.decode("1518091b",
                    22);
            SdkInfo.version = SdkInfo.decode("55724b5562706a6e78425668796b",
                    47);
        }
        Object customUrlValue = map.get(ReportConfig.decode("060313120e17273f120b",
                10));
        config.customUrl = customUrlValue instanceof String ? (String) customUrlValue : "";
        Object userIdValue = map.get(ReportConfig.decode("01414846424d",
                85));
        config.userId = userIdValue instanceof String ? (String) userIdValue : "";
        Object deviceIdValue = map.get(ReportConfig.decode("0405143b251b181c",
                11));
        config.deviceId = deviceIdValue instanceof String ? (String) deviceIdValue : "";
        Object channelValue = map.get(ReportConfig.decode("063032343b3032",
                36));
        config.channel = channelValue instanceof String ? (String) channelValue : "";
        Object collectLevelValue = map.get(ReportConfig.decode("06656a69606f7e425a607a7a60",
                118));
        // Any value outside the three names, including an absent key, leaves collectLevel
        // untouched.
        String collectLevelName;
        if (collectLevelValue instanceof String) {
            collectLevelName = (String) collectLevelValue;
        } else {
            collectLevelName = "";
        }
        // A value that matches none of the three names leaves collectLevel at its default.
        if (ReportConfig.decode("29",
                3).equals(collectLevelName)) {
            config.collectLevel = 0;
        } else if (ReportConfig.decode("28",
                42).equals(collectLevelName)) {
            config.collectLevel = 1;
        } else if (ReportConfig.decode("2d",
                43).equals(collectLevelName)) {
            config.collectLevel = 2;
        }
        Object timeoutValue = map.get(ReportConfig.decode("0d0d11153e3a0c15192b210b10",
                14));
        int timeout;
        if (timeoutValue instanceof Integer) {
            timeout = (Integer) timeoutValue;
        } else {
            timeout = 0;
        }
        // Out-of-range timeouts fall back to a default that depends on the mode
        if (timeout >= 2000 && timeout <= 20000) {
            config.timeoutMs = timeout;
        } else if (config.mode == 0) {
            config.timeoutMs = 15000;
        } else {
            config.timeoutMs = 10000;
        }
        Object maxBytesValue = map.get(ReportConfig.decode("077f7c7379787c6656437d687a6b626e",
                110));
        // Sets a floor of 5120. Absent or 0 gives 5120, and 8192 stays 8192.
        config.maxBytes = Math.max(maxBytesValue instanceof Integer ? ((Integer) maxBytesValue).intValue() : 0, 5120);
        // retryCount is set only when this key is present. Otherwise it keeps its ReportConfig
        // default.
        if (map.containsKey(ReportConfig.decode("12342a3f09093f262a",
                61))) {
            Object retryValue = map.get(ReportConfig.decode("123e20350303352c20",
                    55));
            int retry;
            if (retryValue instanceof Integer) {
                retry = (Integer) retryValue;
            } else {
                retry = 0;
            }
            // Clamp to the range 500..1500
            int bound = 500;
            // Worked cases: 200 becomes 500, 1000 stays 1000, 3000 becomes 1500, and a non-Integer
            // value becomes 0 and then 500.
            if (retry >= 500) {
                bound = 1500;
                if (retry > 1500) {
                    retry = bound;
                }
            } else {
                retry = bound;
            }
            config.retryCount = retry;
        }
        Object flagsValue = map.get(ReportConfig.decode("0a3e253c272010132d3339",
                62));
        int flags;
        if (flagsValue instanceof Integer) {
            flags = (Integer) flagsValue;
        } else {
            flags = 0;
        }
        // Each tested bit sets one boolean. For example, flags = 0x20A (0x200 | 0x8 | 0x2) sets
        // telephonyEnabled, networkStateEnabled and scanEnabled. Bits such as 0x10, 0x80, 0x400
        // and 0x1000 set no field here.
        config.flags = flags;
        config.flagCollect = (flags & 1) != 0;
        config.scanEnabled = (flags & 2) != 0;
        config.networkStateEnabled = (flags & 8) != 0;
        config.flagLocation = (flags & 0x20) != 0;
        config.flagSensor = (flags & 0x40) != 0;
        config.flagSms = (flags & 0x100) != 0;
        config.telephonyEnabled = (flags & 0x200) != 0;
        config.wifiEnabled = (flags & 0x800) != 0;
        config.flagBt = (flags & 4) != 0;
        config.flagApp = (flags & 0x2000) != 0;
        config.flagProc = (flags & 0x4000) != 0;
        config.flagRoot = (0x8000 & flags) != 0;
        config.debuggable = (0x10000 & flags) != 0;
        config.emulatorCheckEnabled = (0x40000 & flags) != 0;
        config.flagHook = (flags & 0x200000) != 0;
        Object extraValue = map.get(ReportConfig.decode("067b6b6a766f5f5f657b6d7f6b6f",
                114));
        config.extra = extraValue instanceof String ? (String) extraValue : "";
        // Local copies feed both the prefix and the endpoint branches below.
        int mode = config.mode;
        String userId = config.userId;
        String country = config.country;
        String customUrl = config.customUrl;
        // With a userId, both prefixes are userId plus fixed suffixes, and country plays no part.
        if (!TextUtils.isEmpty(userId)) {
            config.prefix = TextBuilder.of(userId).append(ReportConfig.decode("4a74383a3c2c3a66637d",
                    37)).toString();
            config.prefixAlt = TextBuilder.of(userId).append(ReportConfig.decode("4a6b2b2060722d342b262d63613e",
                    55)).toString();
        } else {
            // Compares country with five fixed strings, checking the hash first and then equals. A
            // country matching none gives -1.
            int hashCode = country.hashCode();
            int hostIndex;
            if (hashCode != 2155) {
                if (hashCode != 2644) {
                    if (hashCode != 2718) {
                        if (hashCode != 69877) {
                            if (hashCode == 2242574
                                    && country.equals(ReportConfig.decode("2c252227",
                                    55))) {
                                hostIndex = 3;
                            } else {
                                hostIndex = -1;
                            }
                        } else if (country.equals(ReportConfig.decode("235b5c",
                                80))) {
                            hostIndex = 1;
                        } else {
                            hostIndex = -1;
                        }
                    } else if (country.equals(ReportConfig.decode("3035",
                            44))) {
                        hostIndex = 0;
                    } else {
                        hostIndex = -1;
                    }
                } else if (country.equals(ReportConfig.decode("3604",
                        15))) {
                    hostIndex = 2;
                } else {
                    hostIndex = -1;
                }
            } else if (country.equals(ReportConfig.decode("265e",
                    76))) {
                hostIndex = 4;
            } else {
                hostIndex = -1;
            }
            // Indexes 0 to 4 each pick a host part. For -1, the host part is empty, so prefix
            // becomes just the suffix.
            config.prefix = (hostIndex != 0
                    ? hostIndex != 1
                    ? hostIndex != 2
                    ? hostIndex != 3
                    ? hostIndex != 4 ? ""
                    : ReportConfig.decode("0d2b3733347e22377b3a747b30216978262e2a277d773c26",
                    40)
                    : ReportConfig.decode("0d180400074d110442094d4803125a4b151d19144e440f15",
                    27)
                    : ReportConfig.decode("0d071b1f18520e1b470f51571c0d45540a02060b515b100a",
                    4)
                    : ReportConfig.decode("0d001c181f55091c571d54501b0a42530d05010c565c170d",
                    3)
                    : ReportConfig.decode("0d677b7f78326e7b217d25377c6d25346a62666b313b706a",
                    100))
                    .concat(ReportConfig.decode("4a4a0604021204585d43",
                            27));
            // Repeats the same five-way match for prefixAlt, using its own decoded strings and its
            // own host table.
            int altHashCode = country.hashCode();
            int altHostIndex;
            if (altHashCode != 2155) {
                if (altHashCode != 2644) {
                    if (altHashCode != 2718) {
                        if (altHashCode != 69877) {
                            if (altHashCode == 2242574
                                    && country.equals(ReportConfig.decode("2c7b7c79",
                                    105))) {
                                altHostIndex = 3;
                            } else {
                                altHostIndex = -1;
                            }
                        } else if (country.equals(ReportConfig.decode("230d0a",
                                6))) {
                            altHostIndex = 1;
                        } else {
                            altHostIndex = -1;
                        }
                    } else if (country.equals(ReportConfig.decode("303f",
                            38))) {
                        altHostIndex = 0;
                    } else {
                        altHostIndex = -1;
                    }
                } else if (country.equals(ReportConfig.decode("365d",
                        86))) {
                    altHostIndex = 2;
                } else {
                    altHostIndex = -1;
                }
            } else if (country.equals(ReportConfig.decode("261f",
                    13))) {
                altHostIndex = 4;
            } else {
                altHostIndex = -1;
            }
            config.prefixAlt = (altHostIndex != 0
                    ? altHostIndex != 1
                    ? altHostIndex != 2
                    ? altHostIndex != 3
                    ? altHostIndex != 4 ? ""
                    : ReportConfig.decode("0d382420276d3124682967602b327a6b353d39346e642f35",
                    59)
                    : ReportConfig.decode("0d273b3f38722e3b7d36727f342d65742a22262b717b302a",
                    36)
                    : ReportConfig.decode("0d6e7276713b67722e6638367d642c3d636b6f6238327963",
                    109)
                    : ReportConfig.decode("0d594541460c50450e440d014a531b0a545c58550f054e54",
                    90)
                    : ReportConfig.decode("0d34282c2b613d28722e766c273e76673931353862682339",
                    55))
                    .concat(ReportConfig.decode("4a034348081a455c434e450b0956",
                            95));
        }
        // Precedence is customUrl, then userId, then a host-based endpoint. A customUrl is used unchanged
        // for both endpoints.
        if (!TextUtils.isEmpty(customUrl)) {
            config.endpoint = customUrl;
            config.endpointAlt = customUrl;
        } else if (!TextUtils.isEmpty(userId)) {
            // endpoint and endpointAlt get the same value, userId plus the path for the mode.
            config.endpoint = TextBuilder.of(userId).append(ReportConfig.endpointPath(mode)).toString();
            config.endpointAlt = TextBuilder.of(userId).append(ReportConfig.endpointPath(mode)).toString();
        } else {
            // Primary and backup hosts are chosen by ReportConfig from mode and country, and both
            // get the same mode path.
            config.endpoint = ReportConfig.primaryEndpoint(mode, country)
                    .concat(ReportConfig.endpointPath(mode));
            config.endpointAlt = ReportConfig.backupEndpoint(mode, country)
                    .concat(ReportConfig.endpointPath(mode));
        }
        // Applies only for one version value with a non-empty country. One country clears flagProc
        // and flagB; any other country clears flagRoot.
        if (ReportConfig.decode("16160416",
                27).equals(config.version)
                && !TextUtils.isEmpty(config.country)) {
            if (ReportConfig.decode("2653",
                    65).equals(config.country)) {
                config.flagProc = false;
                config.flagB = false;
            } else {
                config.flagRoot = false;
            }
        }
        // Returns the cached Environment when an earlier config had the same cacheKey. That
        // environment keeps its own earlier config object, not this one.
        Environment env = getEnvironment(config);
        synchronized (lock) {
            // Published before the load and validation checks, so getStatus can still find this
            // environment after a false return, and checkReady then reports the failure.
            currentEnv = env;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Usually does nothing because the static initialiser already ran. It retries only after
        // FAILED.
        loadNativeLibrary();
        timings.report(decode("01111c17252e",
                33), elapsedRealtime);
        // LOADING also fails this check. A call that races with another thread's load returns
        // false instead of waiting.
        if (loadState.get() != LoadState.LOADED) {
            if (DebugMode.isDebug()) {
                throw new IllegalStateException(decode("1e3261622d202b6a6829262b272f",
                        29));
            } else {
                Log.e(decode("3909020c120e0e", 42),
                        decode("390e7a4d091155571919034a5819161b5e410251521d101b5a5819161b171f", 45));
                return false;
            }
        } else {
            // validate also posts INVALID_CONFIG to the handler when it fails.
            String error = validate(config);
            if (error != null) {
                if (DebugMode.isDebug()) {
                    throw new IllegalArgumentException(error);
                } else {
                    Log.e(decode("390c0709170b0b",
                            47), decode("3977033470682c2e60607a3321606f6227",
                            84).concat(error));
                    return false;
                }
            } else {
                long bridgeStart = SystemClock.elapsedRealtime();
                // When no bridge is available, the call is skipped silently and the timing below
                // is still recorded.
                ReflectionHolder holder = ReportSender.getBridge();
                if (holder != null) {
                    String altPrefix = config.prefixAlt;
                    // A null context gives an empty device token and an empty package name instead
                    // of a lookup.
                    String deviceToken = context == null ? "" : DeviceIdProvider.get(context, config);
                    String methodName = BridgeStrings.decode("5517",
                            73);
                    // The types must match the argument order in the invoke call: Context, int,
                    // five Strings, int, two Strings. These carry context, the value 1, partner,
                    // appKey, token, device model, package name, mode, a label and prefixAlt.
                    Class[] types = new Class[10];
                    types[0] = Context.class;
                    Class intType = int.class;
                    types[1] = intType;
                    types[2] = String.class;
                    types[3] = String.class;
                    types[4] = String.class;
                    types[5] = String.class;
                    types[6] = String.class;
                    types[7] = intType;
                    types[8] = String.class;
                    types[9] = String.class;
                    Integer callType = 1;
                    String partner = config.partner;
                    String packageName = context == null ? "" : context.getPackageName();
                    Integer boxedMode = config.mode;
                    String label = BridgeStrings.decode("0e5652525a5a50",
                            77);
                    holder.invoke(methodName, types, new Object[]{context, callType, partner, appKey, deviceToken, Build.MODEL, packageName, boxedMode, label, altPrefix});
                }
                timings.report(decode("011f14363e170d0515303b1b01",
                        47), bridgeStart);
                // Cache the system services used later by the collectors
                try {
                    // Each manager is fetched only while its static field is null, so the first
                    // successful call fixes them for the process. An exception stops the remaining
                    // lookups and leaves those fields null.
                    if (SecurityEnvironmentInit.telephonyManager == null) {
                        SecurityEnvironmentInit.telephonyManager = (TelephonyManager) context.getSystemService(SecurityEnvironmentInit.decode("016f70767c",
                                105));
                    }
                    if (SecurityEnvironmentInit.wifiManager == null) {
                        // The Wi-Fi service is fetched through the application context, unlike the
                        // others.
                        SecurityEnvironmentInit.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(SecurityEnvironmentInit.decode("06617070",
                                97));
                    }
                    if (SecurityEnvironmentInit.activityManager == null) {
                        SecurityEnvironmentInit.activityManager = (ActivityManager) context.getSystemService(SecurityEnvironmentInit.decode("1043565c5e5e5c4c",
                                95));
                    }
                    if (SecurityEnvironmentInit.windowManager == null) {
                        SecurityEnvironmentInit.windowManager = (WindowManager) context.getSystemService(SecurityEnvironmentInit.decode("061009040516",
                                16));
                    }
                    if (SecurityEnvironmentInit.connectivityManager == null) {
                        SecurityEnvironmentInit.connectivityManager = (ConnectivityManager) context.getSystemService(SecurityEnvironmentInit.decode("121f12131815040e0c0c0e1e",
                                13));
                    }
                } catch (Throwable e) {
                }
                long initStart = SystemClock.elapsedRealtime();
                // The completion callback ignores success and detail and only produces a decoded
                // string.
                env.initialize(context, config, (success, detail) -> decode("0c222026362073723724253d793d3d",
                        19));
                timings.report(decode("1f3b310c1a3a20",
                        14), initStart);
                // Posts a follow-up notification only when the environment's run mode is 0.
                postInit(env);
                Log.i(decode("39212a243a2626",
                        2), decode("39196d5a1e0642400e0e145d5a0f1f090f1f09", 58));
                return true;
            }
        }
    }

    /**
     * The lock covers both the lookup and the insert, so concurrent callers with the same key
     * share one Environment. A new environment is built with the context from AppContext, not a
     * passed one.
     */
    public final Environment getEnvironment(ReportConfig config) {
        synchronized (lock) {
            String key = ReportSetup.cacheKey(config);
            ConcurrentHashMap map = envCache;
            Environment env = (Environment) map.get(key);
            if (env != null) {
                return env;
            } else {
                Context context = AppContext.getContext();
                ReportSetup setup = new ReportSetup(context, config);
                SecurityEnvironmentInit service = new SecurityEnvironmentInit(context, config);
                Environment created = new Environment(config, setup, service);
                map.put(key, created);
                return created;
            }
        }
    }

    public final void postInit(Environment env) {
        // The mode comes from the environment's own runMode, not from this object's runMode field.
        int mode = env.runMode.getState().value;
        if (mode == 0) {
            // notifyState with mode 0 runs an ImmediateTask, and only while the environment's
            // latch is still open.
            Runnable runnable = () -> notifyState(env, mode);
            int delay = ExecutorConfig.delayMs;
            try {
                // A failure to post is ignored, so the notification is simply skipped.
                ExecutorHolder.INSTANCE.handler.post(runnable);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * If getStatus throws, result is still null when the finally records it, and the exception
     * then propagates to the caller.
     */
    public final NetworkResult report() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        TimingReporter timings = new TimingReporter();
        NetworkResult result = null;
        try {
            result = getStatus(timings);
            // Attaches the step timings gathered during getStatus to the returned result.
            result.registry = timings;
        } finally {
            Telemetry.recordResult(result, elapsedRealtime, true, 0L);
        }
        return result;
    }

    /**
     * Returns null when the environment is initialised, loaded and valid. Otherwise it returns a
     * CheckResult: 1001 when the environment is missing or not loaded, 1000 when the config is
     * invalid. Debug builds throw instead. Each exit records the start time in timings under its
     * own key.
     */
    public final CheckResult checkReady(Environment env, TimingReporter timings) {
        // Each labelled block is an exit route. Breaking out of missing, unloaded or valid jumps
        // to the timing call after that block, and the invalid case falls through to its own
        // timing call. The catch records a fifth key before rethrowing a debug-build exception.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        CheckResult missingResult;
        missing:
        {
            CheckResult unloadedResult;
            unloaded:
            {
                valid:
                {
                    CheckResult invalidResult;
                    try {
                        if (env == null) {
                            // Posting happens before the debug check, so debug builds post and
                            // then throw.
                            postReport(ErrorCode.NOT_INITIALIZED);
                            if (DebugMode.isDebug()) {
                                throw new IllegalArgumentException(CheckResult.decode("0f7d484553570402434c410d0846465c627f5c5d667e455c47405c12034642485c5604064350776f4c4349686c56",
                                        24));
                            } else {
                                String message = CheckResult.decode("0c5840240a584f525213413b73420a095c54425852494e0148014848526c71525368704b52494e521b4807465d1c014e541b0d484f44010c4d424f464e05",
                                        22);
                                missingResult = new CheckResult(ErrorCode.NOT_INITIALIZED.code,
                                        message, false);
                                break missing;
                            }
                        } else {
                            // Any state other than LOADED fails here, including LOADING and IDLE.
                            if (loadState.get() != LoadState.LOADED) {
                                postReport(ErrorCode.LOAD_FAILED);
                                // Besides posting LOAD_FAILED, this stores a NOT_LOADED entry in
                                // ReportCache.
                                ReportCache.store(ErrorCode.NOT_LOADED, decode("1e47141758555e1f1d5c535e525a",
                                        104));
                                if (DebugMode.isDebug()) {
                                    throw new IllegalStateException(CheckResult.decode("130b262d6c267534676e2f202d212960247834212c3a3e6d6b23252e2063267534676e272d216d61327b693a283e20272621296c7a33262734303d7f",
                                            113));
                                } else {
                                    String message = CheckResult.decode("0c6f77133d6f78656524760b6f77142c2b2b6437347b767d3c3e7f707d717932",
                                            33);
                                    unloadedResult = new CheckResult(ErrorCode.LOAD_FAILED.code,
                                            message, false);
                                    break unloaded;
                                }
                            } else {
                                String message = validate(env.config);
                                // isEmpty treats the null returned by validate for a valid config
                                // as a pass.
                                if (TextUtils.isEmpty(message)) {
                                    break valid;
                                }
                                if (DebugMode.isDebug()) {
                                    throw new IllegalStateException(message);
                                } else {
                                    // The validation message is placed into a fixed format string,
                                    // and the result carries the INVALID_CONFIG code.
                                    String formatted = String.format(CheckResult.decode("1e2f0d0b1b0d5e481a0d10105103642a151a000800495d1c1e1e01051c1c1a0c5003085b",
                                            84), message);
                                    invalidResult = new CheckResult(ErrorCode.INVALID_CONFIG.code,
                                            formatted, false);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        timings.report(decode("1f1d1c160910192c26080a080b222d020f130d1d",
                                57), elapsedRealtime);
                        // Rethrows after the timing entry is recorded, so debug builds still get
                        // timings for their failures.
                        throw e;
                    }
                    timings.report(decode("1f6e6f657a636a5f557b797b78515e717c607e6e",
                            74), elapsedRealtime);
                    return invalidResult;
                }
                timings.report(decode("1f424349564f467379575557547d725d504c5242",
                        102), elapsedRealtime);
                return null;
            }
            timings.report(decode("1f3d3c362930390c06282a282b020d222f332d3d",
                    25), elapsedRealtime);
            return unloadedResult;
        }
        timings.report(decode("1f535258475e576268464446456c634c415d4353",
                119), elapsedRealtime);
        return missingResult;
    }

    public final void notifyState(Environment env, int mode) {
        // Does nothing once the environment's latch has reached zero.
        if (env.latch.getCount() != 0L) {
            TimingReporter timings = new TimingReporter();
            // Mode 0 uses ImmediateTask and mode 1 uses DelayedTaskHandler.
            BaseTaskHandler taskHandler = mode == 0
                    ? new ImmediateTask(timings)
                    : mode == 1 ? new DelayedTaskHandler(timings) : null;
            // The new timings are stored on the environment before the handler runs.
            env.state.set(timings);
            taskHandler.run(env, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Registers the listener even when a task is already running, so late callers join that task.
     * Only the call that moves the status from IDLE to RUNNING posts a StartupTask.
     */
    public final void runTask(Environment env,
            SecurityEnvironmentInit listener,
            TimingReporter timings,
            ServiceConfig kind) {
        boolean started;
        synchronized (env.lock) {
            if (listener != null) {
                env.listeners.add(listener);
            }
            // The listener add and the status change happen under one env.lock, so no listener can
            // slip in between the check and the start.
            started = env.status.compareAndSet(TaskState.IDLE,
                    TaskState.RUNNING);
        }
        if (started) {
            StartupTask task = new StartupTask(dispatcher, runMode, env, timings, kind);
            int delay = ExecutorConfig.delayMs;
            boolean posted = false;
            try {
                posted = ExecutorHolder.INSTANCE.handler.post(task);
            } catch (Throwable e) {
            }
            // When posting fails or throws, the environment is completed at once with a 1001
            // result instead of running the task.
            if (!posted) {
                ReportConfig config = env.config;
                String message = CheckResult.decode("0c0e16725c0e19040445174d0c0b01525c04041f0f18080f4a5f1e111c101853",
                        64);
                // The token comes from ErrorFormatter, with the context from AppContext, code 1001
                // and the message.
                String token = ErrorFormatter.format(AppContext.getContext(), config, 1001, message);
                env.complete(new NetworkResult(NetworkResult.decode("7d7a7e7e76767c",
                        20), token, "", 0, 1001, message, ""));
            }
        }
    }

    public final void postReport(ErrorCode error) {
        // Reading the handler into a local means a concurrent change between the null check and
        // the call cannot matter. Handler exceptions are swallowed.
        ReportHandler h = handler;
        if (h != null && error != null) {
            try {
                h.post(error.code, error.message);
            } catch (Throwable e) {
            }
        }
    }

    public final NetworkResult getStatus(TimingReporter timings) {
        Environment env;
        synchronized (lock) {
            // Reads the environment published by the latest doReport. It is null if doReport has
            // never run that far.
            env = currentEnv;
        }
        CheckResult check = checkReady(env, timings);
        if (check != null) {
            ReportConfig config;
            if (env == null) {
                // With no environment, a fresh default ReportConfig stands in for the result's
                // config.
                config = new ReportConfig();
            } else {
                config = env.config;
            }
            return NetworkResult.fromCheck(config, check);
        } else {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            DispatchPolicy policy = DispatchPolicy.DEFAULT;
            // Uses the static Dispatcher.dispatch with the default policy. A result marked done is
            // returned without starting any task.
            CheckResult dispatched = Dispatcher.dispatch(env, policy);
            timings.report(decode("0c1614120214243f19121c",
                    39), elapsedRealtime);
            if (dispatched != null && dispatched.done) {
                return NetworkResult.fromCheck(env.config, dispatched);
            } else {
                // Run mode 0 or 1 picks a handler. Any other value produces the 1001 error result
                // below.
                int mode = env.runMode.getState().value;
                BaseTaskHandler taskHandler;
                if (mode == 0) {
                    taskHandler = new ImmediateTask(timings);
                } else if (mode == 1) {
                    taskHandler = new DelayedTaskHandler(timings);
                } else {
                    taskHandler = null;
                }
                if (taskHandler != null) {
                    // Only the immediate handler also starts a StartupTask through runTask before
                    // executing. The delayed handler just executes.
                    if (taskHandler instanceof ImmediateTask) {
                        runTask(env, null, timings, ServiceConfig.DEFAULT);
                    }
                    return taskHandler.execute(env);
                } else {
                    String message;
                    ReportConfig config;
                    StringBuilder sb = new StringBuilder();
                    sb.append(CheckResult.decode("0c4f57331d4f58454504563679430c0b5e5d5847455e0c085a4553494e4f0c0c55514d13",
                            1));
                    // The numeric mode is appended to the message, so the result shows which
                    // unsupported mode was seen.
                    sb.append(mode);
                    message = sb.toString();
                    if (message == null) {
                        message = "";
                    }
                    config = env.config;
                    Context context = AppContext.getContext();
                    // Builds the same kind of 1001 token and result that runTask uses when posting
                    // fails.
                    String token = ErrorFormatter.format(context, config, 1001, message);
                    return new NetworkResult(NetworkResult.decode("7d7a7e7e76767c",
                            20), token, "", 0, 1001, message, "");
                }
            }
        }
    }
}
