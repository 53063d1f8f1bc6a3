/*
 * Reads and refreshes a cached result record for one config, and times every path through a shared
 * TimingReporter. post sends a payload to the server and branches on the response status. On
 * success it saves identifiers and a TTL in preferences, builds a JSON record, and writes it both
 * to the in-memory entry and to the persistent store that CacheStore keeps per config. getResult,
 * readCache and loadCached read that record back, trying the in-memory entry before the persistent
 * copy, and load parses supplied JSON and may fall back to loadCached. Each method reports a
 * tagged duration measured from its own start time before it returns or rethrows.
 */
package com.telriren;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telriren.android.shell.common.HelperJNI;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class TrustReportClient extends BaseTaskHandler {
    /**
     * The registry is handed to BaseTaskHandler, and every method below reports its timings
     * through it as this.registry.
     */
    public TrustReportClient(TimingReporter registry) {
        super(registry);
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key.
    public static String decodeString(String encoded, int key) {
        try {
            // The mask is the key with bit 5 flipped; for example, key 40 gives mask 8.
            byte mask = (byte)(key ^ 32);
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];

            for(int i = 0; i < length; ++i) {
                int offset = i * 2;
                // Each pair of lowercase hex digits becomes one byte, so an odd trailing character
                // is ignored.
                bytes[i] = (byte)(("0123456789abcdef".indexOf(chars[offset]) << 4) | "0123456789abcdef".indexOf(chars[offset + 1]));
            }

            // The first byte is unmasked by the fixed constant alone, and every later byte depends
            // on it.
            bytes[0] = (byte)(70 ^ bytes[0]);

            for(int i = 1; i < length; ++i) {
                // bytes[i - 1] has already been decoded, so each byte is XORed with the previous
                // plain byte and the mask, and the order of this loop matters.
                bytes[i] = (byte)(bytes[i - 1] ^ bytes[i] ^ mask);
            }

            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Input shorter than two characters leaves no byte zero, so the index throws and ends
            // up here, as does an unsupported charset.
            return "";
        }
    }

    /**
     * This reads only the in-memory entry and applies no age check, unlike getResult. It reports
     * one of three tags (throw, hit or miss) and returns null for both the throw and the miss.
     */
    public final synchronized String readCache(Environment holder) {
        long startTime = SystemClock.elapsedRealtime();

        CacheEntry entry;
        try {
            entry = CacheStore.readEntry(holder.config);
        } catch (Throwable e) {
            this.registry.report(decodeString("210a193e26050a0021251f392f2b2000001f03", 40), startTime);
            return null;
        }

        if (entry != null) {
            String value = entry.value;
            this.registry.report(decodeString("212f3c1b03202f2504003a1c0a0e0525253a26", 13), startTime);
            return value;
        } else {
            this.registry.report(decodeString("214e5d7a62414e4465615b7d6b6f6444445b47", 108), startTime);
            return null;
        }
    }

    @Override
    public final String getResult(Environment holder, Context context) {
        long startTime = SystemClock.elapsedRealtime();

        String cached;
        boolean empty;
        try {
            CacheEntry entry = CacheStore.readEntry(holder.config);
            // Here is a worked example of the freshness test below: with maxAge 3,600,000 ms the
            // entry is accepted until 3,000,000 ms after its timestamp. A maxAge under 600,000,
            // such as a TTL of 0, makes the entry never fresh, so the persistent copy is always
            // read.
            cached = null;
            // The in-memory entry counts as stale ten minutes before it expires.
            if (entry != null && System.currentTimeMillis() <= entry.timestamp + entry.maxAge - 600000L) {
                cached = entry.value;
            }

            if (TextUtils.isEmpty(cached)) {
                // The persistent copy is read only when memory gave nothing usable.
                cached = CacheStore.read(context, holder.config);
            }

            empty = TextUtils.isEmpty(cached);
        } catch (Throwable e) {
            this.registry.report(decodeString("211c0f2830131c16171309202a031c303c1c1513", 62), startTime);
            // Cache read failures are reported and then propagate to the caller.
            throw e;
        }

        if (empty) {
            this.registry.report(decodeString("210615322a09060c0d09133a3019062a26060f09", 36), startTime);
            // The empty value (null or "") is returned as it is, so callers must handle both.
            return cached;
        }

        String value;
        try {
            JSONObject json = new JSONObject(cached);
            // Only one field of the stored JSON is returned; getString throws if that field is
            // absent.
            value = json.getString(decodeString("327b646e6b474d", 64));
        } catch (Throwable e) {
            this.registry.report(decodeString("21140720381b141e1f1b0128220b143834141d1b", 54), startTime);
            // When the stored text is not valid JSON or lacks the field, the raw cached string is
            // returned in place of the field.
            return cached;
        }

        this.registry.report(decodeString("210310372f0c0309080c163f351c032f23030a0c", 33), startTime);
        return value;
    }

    @Override
    public final NetworkResult loadCached(Environment holder) {
        long startTime = SystemClock.elapsedRealtime();

        NetworkResult result;
        // Encoded timing tag and its key, reported once the outcome is known.
        String outcome;
        int outcomeKey;
        try {
            Context context = AppContext.getContext();
            // readCache is synchronized on this instance, so the in-memory read is serialized with
            // other readCache calls.
            String cached = this.readCache(holder);
            if (TextUtils.isEmpty(cached)) {
                // The persistent entry is the fallback when memory has nothing.
                CacheEntry entry = CacheStore.loadEntry(context, holder.config);
                if (entry != null) {
                    cached = entry.value;
                    if (!TextUtils.isEmpty(cached)) {
                        // This re-seeds memory with the current time and the default MAX_AGE, so
                        // the reloaded value gets a full new lifetime rather than its original
                        // expiry.
                        CacheStore.writeEntry(new CacheEntry(cached, System.currentTimeMillis(), CacheStore.MAX_AGE), holder.config);
                    }
                }
            }

            if (TextUtils.isEmpty(cached)) {
                // With no cached value anywhere, an error result with code 1006 is built, and the
                // same shape is reused below when parsing fails.
                String errorMessage = Strings.decode("110b65682427282203073d72692828212761", 115);
                String errorData = ErrorFormatter.format(AppContext.getContext(), holder.config, 1006, errorMessage);
                result = new NetworkResult(NetworkResult.decode("7d7a7e7e76767c", 20), errorData, "", 0, 1006, errorMessage, "");
                outcome = "2123301603232a2c20171637273839";
                outcomeKey = 1;
            } else {
                // Parsing is timed separately from its own start, so two reports are made on this
                // path.
                long parseStart = SystemClock.elapsedRealtime();

                NetworkResult parsed;
                String parseOutcome;
                try {
                    parsed = NetworkResult.parse(cached);
                    parseOutcome = decodeString("36606270675753737a7c705150626e7b77464667776869", 81);
                } catch (Throwable e) {
                    parsed = null;
                    parseOutcome = decodeString("36747664734347676e68644544767a6f63525273637c7d", 69);
                }

                // The parse tag is reported whether or not parsing succeeded.
                this.registry.report(parseOutcome, parseStart);
                if (parsed != null) {
                    result = parsed;
                    outcome = "215043657050595f53646544544b4a";
                    outcomeKey = 114;
                } else {
                    String errorMessage = Strings.decode("110b65682427282203073d72692828212761", 115);
                    String errorData = ErrorFormatter.format(AppContext.getContext(), holder.config, 1006, errorMessage);
                    result = new NetworkResult(NetworkResult.decode("7d7a7e7e76767c", 20), errorData, "", 0, 1006, errorMessage, "");
                    outcome = "2134270114343d3b37000120302f2e";
                    outcomeKey = 22;
                }
            }
        } catch (Throwable e) {
            this.registry.report(decodeString("216d7e584d6d64626e595879697677", 79), startTime);
            // Only failures outside the guarded parse reach this catch; they are reported with the
            // overall start time and rethrown.
            throw e;
        }

        this.registry.report(decodeString(outcome, outcomeKey), startTime);
        return result;
    }

    @Override
    public final NetworkResult load(Environment holder, ResultData resultData) {
        long startTime = SystemClock.elapsedRealtime();

        NetworkResult result;
        String outcome;
        int outcomeKey;
        try {
            NetworkResult parsed = null;
            // Parsing is attempted only when no data object was supplied. When data is present,
            // parsed stays null and one of the two fallbacks below decides the result.
            if (resultData.data == null) {
                String json = resultData.json;
                long parseStart = SystemClock.elapsedRealtime();

                String parseOutcome;
                try {
                    parsed = NetworkResult.parse(json);
                    parseOutcome = decodeString("36606270675753737a7c705150626e7b77464667776869", 81);
                } catch (Throwable e) {
                    parsed = null;
                    parseOutcome = decodeString("36747664734347676e68644544767a6f63525273637c7d", 69);
                }

                this.registry.report(parseOutcome, parseStart);
            }

            // Fallback order: a parsed result, then the cache if it is enabled, then an error
            // built from the data.
            if (parsed != null) {
                result = parsed;
                outcome = "2723233722001130203f3e";
                outcomeKey = 6;
            } else if (this.cacheEnabled) {
                result = this.loadCached(holder);
                outcome = "2746465247657455455a5b";
                outcomeKey = 99;
            } else {
                // When data was null and the JSON failed to parse, fromError receives a null data
                // argument.
                result = NetworkResult.fromError(holder.config, resultData.data);
                outcome = "2731312530120322322d2c";
                outcomeKey = 20;
            }
        } catch (Throwable e) {
            this.registry.report(decodeString("2777776376544564746b6a", 82), startTime);
            throw e;
        }

        this.registry.report(decodeString(outcome, outcomeKey), startTime);
        return result;
    }

    @Override
    public final ResultData post(Environment holder, byte[] payload) {
        Context context = AppContext.getContext();
        long startTime = SystemClock.elapsedRealtime();

        ResultData result;
        // Encoded timing tag and its key, reported once the outcome is known.
        String outcome;
        int outcomeKey;
        try {
            // The request carries the config, the app id and the raw payload, and any exception it
            // throws is turned into a 1002 result by the outer catch.
            ApiRequest request = new ApiRequest(holder.config, holder.appInfo.appId, payload);
            ParseResult response = request.request();
            String status = response.status;
            byte branch = -1;
            // hashCode narrows the status to one candidate and equals confirms it, so a hash
            // collision cannot select the wrong branch. An unmatched status keeps branch -1 and
            // falls to default.
            switch(status.hashCode()) {
                case 47664:
                    if (status.equals(decodeString("763d3d", 29))) {
                        branch = 0;
                    }
                    break;
                case 47944:
                    if (status.equals(decodeString("765c5d", 117))) {
                        branch = 2;
                    }
                    break;
                case 53430:
                    if (status.equals(decodeString("707b7d", 93))) {
                        branch = 1;
                    }
            }

            switch(branch) {
                case 0:
                    JsonResponse jsonResponse = (JsonResponse)response.data;
                    // A success status with no body ends with code 1100 and writes nothing to the
                    // cache.
                    if (jsonResponse == null) {
                        String missingReason = decodeString("66206544544b4a061b48011b57525b50545f10", 114);
                        result = ResultData.create(1100, String.format(Locale.US, ResultData.decode("486658585c454413184a5d40400153580b", 20), missingReason));
                        outcome = "3467656f6d76";
                        outcomeKey = 80;
                        break;
                    }

                    SignatureData signature = jsonResponse.signature;
                    String traceId = response.traceId;
                    if (signature != null) {
                        Context appContext = AppContext.getContext();
                        // The TTL arrives in seconds and is stored in milliseconds; for example,
                        // 86400 becomes 86,400,000.
                        long ttlMillis = signature.ttl * 1000L;
                        String keyPrefix = CacheStore.decode("071e47410e41550c", 18);
                        String credentials = new StringBuilder().append(holder.config.appId)
                                .append(CacheStore.decode("5e", 125)).append(holder.config.partner).toString();
                        // The preference key is per app and partner, made from a prefix, a
                        // separator and a digest of appId joined with partner.
                        String ttlKey = keyPrefix + CacheStore.decode("5e", 68) + DigestUtil.digest(credentials);
                        CacheStore.decode("14081b3c2407080223271d21381d192424165317170f5c", 22);
                        CacheStore.decode("00797c784c4566696342467c455c666e665b566f632e3f7024386833663d316276766e2a", 119);
                        PreferenceWriter.putLong(appContext, ttlKey, ttlMillis);
                    }

                    String deviceId = jsonResponse.deviceId;
                    String tid = jsonResponse.tid;
                    Context prefsContext = AppContext.getContext();
                    // Identifiers are saved only when they are non-empty, so an empty value never
                    // overwrites a stored one.
                    if (!TextUtils.isEmpty(deviceId)) {
                        String deviceIdKey = BaseTaskHandler.unscramble("7c732a2f602c3a7665", 75);
                        PreferenceWriter.put(prefsContext, deviceIdKey, deviceId);
                    }

                    if (!TextUtils.isEmpty(tid)) {
                        String tidKey = BaseTaskHandler.unscramble("7c7821216565", 64);
                        PreferenceWriter.put(prefsContext, tidKey, tid);
                    }

                    // The value is read but not used.
                    int version = ReportSender.version;
                    // The native call runs while holding the JniLock class monitor, which
                    // serializes it with any other code that locks on JniLock.class.
                    synchronized (JniLock.class) {
                        HelperJNI.₱PP₣P₣₣₱₣₣₱₣₣₣(80, new Object[0]);
                    }

                    String errorMessage = jsonResponse.getErrorMessage();
                    // A server error message returns code 1100 before the record is cached. The
                    // identifiers and TTL saved above are kept.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        result = ResultData.create(1100, String.format(Locale.US, ResultData.decode("486658585c454413184a5d40400153580b", 20), errorMessage));
                        outcome = "3414161c1e05";
                        outcomeKey = 35;
                        break;
                    }

                    String sessionId = jsonResponse.sessionId;
                    String appVersion = jsonResponse.appVersion;
                    int code = jsonResponse.code;
                    String firstPreset = NetworkResult.decode("7d454141494943", 43);
                    String secondPreset = NetworkResult.decode("1b0d3d2b2d3d2b", 94);
                    // This builds a record of seven fields: two preset strings, the session id,
                    // the app version, the boxed code, a literal 0 and the trace id. getResult
                    // later reads one field of it back.
                    HashMap fields = new HashMap();
                    fields.put(NetworkResult.decode("2e4e7e7652445f4344", 48), firstPreset);
                    fields.put(NetworkResult.decode("3c263933361a10", 72), sessionId);
                    fields.put(NetworkResult.decode("29020c0c1a190f170b3720", 120), appVersion);
                    fields.put(NetworkResult.decode("3a626361414975646e", 12), code);
                    fields.put(NetworkResult.decode("2b41464c", 56), 0);
                    fields.put(NetworkResult.decode("250b01", 96), secondPreset);
                    fields.put(NetworkResult.decode("3b04161f1b13242504140b0a", 103), traceId);
                    JSONObject fieldsJson = new JSONObject(fields);
                    String cacheJson = fieldsJson.toString();
                    long now = System.currentTimeMillis();
                    long maxAge;
                    // Without a signature the default MAX_AGE is used; otherwise the server TTL
                    // sets how long the in-memory entry stays fresh.
                    if (signature == null) {
                        maxAge = CacheStore.MAX_AGE;
                    } else {
                        maxAge = signature.ttl * 1000L;
                    }

                    CacheEntry entry = new CacheEntry(cacheJson, now, maxAge);
                    CacheStore.writeEntry(entry, holder.config);
                    // Both caches get the same JSON. Each write takes its own clock reading, so
                    // the two timestamps can differ by a few milliseconds.
                    CacheStore.write(context, holder.config, cacheJson, System.currentTimeMillis());
                    WorkerConfig workerConfig = WorkerConfig.DEFAULT;
                    // The refresh runs only when a worker URL is configured.
                    if (!TextUtils.isEmpty(workerConfig.url)) {
                        boolean enabled = holder.config.isEnabled();
                        CacheRefreshTask refreshTask = new CacheRefreshTask(workerConfig, context, enabled);
                        // The thread is started and not joined, so post returns before the refresh
                        // finishes.
                        Thread refreshThread = new Thread(refreshTask);
                        String threadName = WorkerConfig.decode("5b3435343522333438282834336e", 121);
                        refreshThread.setName(threadName);
                        refreshThread.start();
                    }

                    if (!TextUtils.isEmpty(jsonResponse.message)) {
                        String messageKey = decodeString("32164f491c170b", 38);
                        PreferenceWriter.put(context, messageKey, jsonResponse.message);
                    }

                    // The caller gets the same JSON text that was cached.
                    result = new ResultData(cacheJson);
                    outcome = "34686a606279";
                    outcomeKey = 95;
                    break;
                case 1:
                    // This status maps to code 1004 and includes the server message.
                    result = ResultData.create(1004, String.format(Locale.US, ResultData.decode("4901342027282d646b2223233a7d292271", 110), response.message));
                    outcome = "345f5d57554e";
                    outcomeKey = 104;
                    break;
                case 2:
                    // This status sends a report and clears this config's cache before returning
                    // code 1003, so later reads fall back to empty or error results.
                    ReportSender.send(context, holder.config.appId, holder.config.partner);
                    CacheStore.clear(context, holder.config);
                    String failureMessage = response.message;
                    result = ResultData.create(1003, String.format(Locale.US, ResultData.decode("5c767e0e2270677a7a3b696231", 46), failureMessage));
                    outcome = "347173797b60";
                    outcomeKey = 70;
                    break;
                default:
                    String statusMessage = response.message;
                    result = ResultData.create(1003, String.format(Locale.US, ResultData.decode("5c767e0e2270677a7a3b696231", 46), statusMessage));
                    outcome = "341012181a01";
                    outcomeKey = 39;
            }
        } catch (Throwable e) {
            // Any failure in the request or in the branches becomes a 1002 result carrying the
            // exception message, so post normally does not throw.
            try {
                decodeString("213e2d0c1d2f23363a101b343573792b3c7426", 28);
                String message = e.getMessage();
                result = ResultData.create(1002, String.format(Locale.US, ResultData.decode("533b0113080d095b5507100d0d4c1e1546", 89), message));
            } catch (Throwable inner) {
                // The method rethrows only when building that error result itself fails.
                this.registry.report(decodeString("3417151f1d06", 32), startTime);
                throw inner;
            }

            this.registry.report(decodeString("344042484a51", 119), startTime);
            return result;
        }

        this.registry.report(decodeString(outcome, outcomeKey), startTime);
        return result;
    }
}
