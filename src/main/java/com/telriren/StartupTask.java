/*
 * Runs one startup pass that picks a report handler, gathers a device report payload, uploads it,
 * and hands the outcome to the shared Environment. run() calls buildResult(), turns any throwable
 * into an error NetworkResult, and passes whatever result it holds to environment.complete.
 * buildResult records stage events and timings in the TimingReporter. It stops early on a finished
 * dispatch, an unknown strategy id or a failed precondition. Otherwise it writes the upload
 * outcome to environment.result before the handler's load step. unscramble turns hex strings into
 * the text used for map keys, stage names and messages.
 */
package com.telriren;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telriren.android.shell.common.HelperJNI;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements Runnable so it can run on any thread; the task keeps no mutable state of its own,
 * since every field is final.
 */
public final class StartupTask implements Runnable {

    /**
     * Set once by the constructor. Shared mutable state lives in environment (activeRegistry,
     * result, uploadFailed) and in registry.
     */
    public final Environment environment;
    public final Dispatcher dispatcher;
    public final TimingReporter registry;
    public final ServiceConfig serviceConfig;
    public final RunMode runMode;

    public StartupTask(Dispatcher dispatcher, RunMode runMode, Environment environment, TimingReporter registry,
            ServiceConfig serviceConfig
    ) {
        this.serviceConfig = serviceConfig;
        this.dispatcher = dispatcher;
        this.runMode = runMode;
        this.environment = environment;
        this.registry = registry;
    }

    // Decodes a hex string whose bytes are chained with XOR.
    public static String unscramble(String encrypted, int key) {
        try {
            int i;

            String alphabet = "0123456789abcdef";
            // Two hex chars make one byte, so an odd-length input silently drops its last char.
            byte[] data = new byte[encrypted.length() / 2];
            char[] hexChars = encrypted.toCharArray();

            for (i = 0; i < data.length; i++) {
                // The high nibble comes first. Only lowercase hex digits decode; indexOf returns
                // -1 for any other char, which yields a wrong byte rather than an exception.
                data[i] = (byte) ((alphabet.indexOf(hexChars[2 * i]) << 4) | alphabet.indexOf(
                        hexChars[2 * i + 1]));
            }

            byte mask = (byte) (key ^ 19);
            // An empty input gives a zero-length array, so this index throws and the method
            // returns "". Example: "7c" decodes to 0x7c ^ 0x3d = 0x41, so the result is "A".
            byte prev = (byte) (data[0] ^ 61);
            data[0] = prev;

            for (i = 1; i < data.length; i++) {
                // Each byte is XORed with the previous decoded byte and the mask. Example: "7c03"
                // with key 19 gives mask 0, then 0x41 ^ 0x03 ^ 0 = 0x42, so the result is "AB".
                prev = (byte) (prev ^ data[i] ^ mask);
                data[i] = prev;
            }

            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final String get() {
        // Appends serviceConfig through string concatenation, so a null config would read "null".
        // buildResult binds this method as a StringSupplier.
        return unscramble("793705091c1023340b1f19131f21310d5845110305104242100d1816140144460910110c42", 5) + this.serviceConfig;
    }

    @Override
    public final void run() {
        NetworkResult result = null;

        try {
            // An early-return result from buildResult also reaches this line, so every result gets
            // the task's registry.
            result = buildResult();
            result.registry = registry;
        } catch (Throwable t) {
            // Any Throwable from buildResult, including ones rethrown unchecked, becomes an error
            // result with code 1100 whose message ends with t.getMessage().
            ReportConfig config = environment.config;
            String format = String.format(Locale.US,
                    CheckResult.decode("0a4a74747069683f3466716c6c2d7f7427", 40),
                    unscramble("5825233e2d3c253e3976703129382d3378", 43) + t.getMessage());
            String token = ErrorFormatter.format(AppContext.getContext(), config,
                    1100, format);
            result = new NetworkResult(NetworkResult.decode("7d7a7e7e76767c", 20), token, "", 0, 1100,
                    format, "");
            result.registry = registry;

            // The error result is built before telemetry is sent, so a reporting failure cannot
            // leave the result unset.
            Telemetry.reportException(unscramble("5a1605", 7), t);
        } finally {
            // complete runs on every path. It can receive null only if the catch block itself
            // throws before the error result is assigned.
            environment.complete(result);
        }
    }

    /**
     * Short-circuit order: a flagged dispatch result, then an unknown strategy id, then a failed
     * precondition. Only the last of these still stores a result in environment.result. Any
     * exception propagates to run().
     */
    public final NetworkResult buildResult() {
        long startTime;
        ReportResult reportResult;
        ResultData resultData;
        StringSupplier description = this::get;
        // Published first so other code that reads environment.activeRegistry records timings into
        // this task's registry.
        environment.activeRegistry.set(registry);
        registry.map.put(unscramble("492934212f2d38", 60),
                serviceConfig.name);
        environment.onStage(StartupEvents.START);

        startTime = SystemClock.elapsedRealtime();
        // Timed from startTime. A non-null result that is not done does not stop the pass; it
        // later supplies the payload message instead of a collected report.
        CheckResult dispatchResult = Dispatcher.dispatch(this.environment,
                DispatchPolicy.DEFAULT);
        if (dispatchResult != null && dispatchResult.done) {
            // This early return skips environment.result and strategyHandler.load.
            return NetworkResult.fromCheck(this.environment.config, dispatchResult);
        }

        // Reported only when the dispatch did not finish the pass.
        registry.report(unscramble("5c787a7c6c7a4a51777c72", 105), startTime);
        // The id comes from the environment's run mode, not from the runMode field. Ids 0 and 1
        // both get a TrustReportClient; any other id ends the pass with code 1001 and the id
        // appended to the message.
        int strategyId = environment.runMode.getState().value;
        BaseTaskHandler strategyHandler;
        if (strategyId == 0) {
            strategyHandler = new TrustReportClient(this.registry);
        } else if (strategyId == 1) {
            strategyHandler = new TrustReportClient(this.registry);
        } else {
            strategyHandler = null;
        }
        if (strategyHandler == null) {
            ReportConfig config = environment.config;
            String message = CheckResult.decode("0c4f57331d4f58454504563679430c0b5e5d5847455e0c085a4553494e4f0c0c55514d13",
                    1) + strategyId;
            String token = ErrorFormatter.format(AppContext.getContext(), config, 1001,
                    message == null ? "" : message);
            return new NetworkResult(NetworkResult.decode("7d7a7e7e76767c", 20), token, "", 0, 1001,
                    message == null ? "" : message, "");
        }
        this.environment.onStage(StartupEvents.FINISH);

        startTime = SystemClock.elapsedRealtime();
        // A non-empty message skips payload collection and upload but still reaches the store and
        // load steps below.
        reportResult = strategyHandler.checkPreconditions(this.environment, startTime);
        if (!TextUtils.isEmpty(reportResult.message)) {
            resultData = ResultData.create(1001,
                    String.format(Locale.US,
                            ResultData.decode("4e5e46220c5e49545415472a654a49404f5e1d0f4e414c404803474c1f", 0),
                            reportResult.message));
        } else {
            this.environment.onStage(StartupEvents.RESULT);

            Environment holder = this.environment;
            // The stage timing reported after the try block and the failure timing in the catch
            // both measure from this point.
            startTime = SystemClock.elapsedRealtime();

            PayloadHolder payloadHolder = new PayloadHolder();
            Context context = AppContext.getContext();

            // Each path picks the stage name that is reported once the payload step ends.
            String stage = null;
            try {
                if (dispatchResult != null) {
                    payloadHolder.message = dispatchResult.message == null ? "" : dispatchResult.message;
                    stage = BaseTaskHandler.unscramble("616c5754767c7e65", 75);
                } else {
                    // An empty key collects a report without ids. A non-empty key first loads ids
                    // and checks staleness.
                    String key = strategyHandler.getResult(holder, context);
                    if (TextUtils.isEmpty(key)) {
                        long fetchStart = SystemClock.elapsedRealtime();
                        SecurityEnvironmentInit collector = holder.collector;
                        byte[] bytes = null;
                        try {
                            // A failed collect is stored in ReportCache as FETCH_FAILED and leaves
                            // bytes null. The empty-payload branch below then handles it.
                            bytes = collector.collectReport(true, true, null);
                        } catch (Throwable fetchError) {
                            JSONObject details = ReportCache.toErrorJson(fetchError);
                            ReportCache.store(ErrorCode.FETCH_FAILED, details);
                        }
                        payloadHolder.bytes = bytes;
                        strategyHandler.registry.report(BaseTaskHandler.unscramble("6b343a2524312929191d2d2d181538", 16), fetchStart);
                        BaseTaskHandler.unscramble("535967656f6d76590d3d727b71356d6d117d70107c317762616722337c726d6163673534756565313c797b246f31",
                                88);
                    } else {
                        // Ids load from the config's key and customUrl, and any failure there
                        // leaves ids null.
                        boolean stale = ConfigChecker.isStale(context, holder.config);
                        ReportConfig config = holder.config;

                        int[] ids = null;
                        try {
                            ids = ConfigChecker.loadIds(context, config.key, config.customUrl);
                        } catch (Throwable ignored) {
                        }

                        // Without ids and with a black box that is not stale, the handler is flagged and a
                        // message set, so the fetch is skipped.
                        if (ids == null && !stale) {
                            strategyHandler.cacheEnabled = true;
                            payloadHolder.message = BaseTaskHandler.unscramble("6a753728696c79757332", 70);
                            stage = BaseTaskHandler.unscramble("61774c4f6d67657e", 80);
                        } else {
                            HelperJNI.₱PP₣P₣₣₱₣₣₱₣₣₣(82, new Object[]{key});
                            ReportConfig currentConfig = holder.config;
                            String preferenceKey = ConfigChecker.composeKey(ConfigChecker.unscramble("286a3331697c", 22), currentConfig.key, currentConfig.customUrl);
                            // A missing preference defaults to 1, so cachedFlag is true unless a
                            // different value was stored.
                            int storedFlag = context.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE).getInt(preferenceKey, 1);
                            ConfigChecker.unscramble("2e11020324351f063f231a0508030b010f3222181b110d4e4015004f1c0350", 106);
                            boolean cachedFlag = storedFlag == 1;
                            long fetchStart = SystemClock.elapsedRealtime();
                            SecurityEnvironmentInit collector = holder.collector;
                            byte[] bytes = null;
                            try {
                                bytes = collector.collectReport(true, cachedFlag, ids);
                            } catch (Throwable fetchError) {
                                JSONObject details = ReportCache.toErrorJson(fetchError);
                                ReportCache.store(ErrorCode.FETCH_FAILED, details);
                            }
                            payloadHolder.bytes = bytes;

                            Locale locale = Locale.US;
                            // The cache status is folded into the timing label, so cached and
                            // uncached fetches report under different names.
                            String cacheStatus = cachedFlag ? BaseTaskHandler.unscramble("49123f", 23) : BaseTaskHandler.unscramble("4c042629", 1);
                            String format = String.format(locale, BaseTaskHandler.unscramble("6b2c223d3c293131010535356476", 8), cacheStatus);
                            strategyHandler.registry.report(format, fetchStart);

                            BaseTaskHandler.unscramble("537f4143494b507f2b325b595630155d5b505e074c5300", 126);
                            if (payloadHolder.bytes == null || payloadHolder.bytes.length == 0) {
                                BaseTaskHandler.unscramble("6c232a20393f2423", 10);
                            } else {
                                BaseTaskHandler.unscramble("7d7e6778757e", 83);
                            }
                            BaseTaskHandler.unscramble("534d73717b79624d1929666f6521797961323b6825637675733627686679757773212061717125286d6f307b25",
                                    76);
                            if (cachedFlag) {
                                BaseTaskHandler.unscramble("490c01", 41);
                            } else {
                                BaseTaskHandler.unscramble("4c70727d", 85);
                            }
                        }
                    }

                    // Only the fetch paths reach here without a stage. An empty or null payload
                    // sets a message, which later turns into a 1001 result instead of an upload.
                    if (stage == null) {
                        if (payloadHolder.bytes == null || payloadHolder.bytes.length == 0) {
                            BaseTaskHandler.unscramble("53053b3933312a0551682939396d622d37786f272523252e", 4);
                            payloadHolder.message = BaseTaskHandler.unscramble("6c4858580c034c56190e464442444f4c07", 101);
                            strategyHandler.cacheEnabled = true;
                            stage = BaseTaskHandler.unscramble("61261d1e3c36342f", 1);
                        } else {
                            stage = BaseTaskHandler.unscramble("617e4546646e6c77", 89);
                        }
                    }
                }
            } catch (Throwable th) {
                // Failures report timing under a separate stage before propagating to run().
                strategyHandler.registry.report(BaseTaskHandler.unscramble("6112292a0802001b", 53), startTime);
                // rethrow never returns; the throw keyword only tells the compiler this path ends
                // here.
                throw rethrow(th);
            }
            // The stage is the one picked by whichever path above completed.
            strategyHandler.registry.report(stage, startTime);

            // A message from dispatch, a skipped fetch or an empty payload takes priority over the
            // network check and the upload.
            if (!TextUtils.isEmpty(payloadHolder.message)) {
                resultData = ResultData.create(1001,
                        String.format(ResultData.decode("4e031b7f5103140909481a6436091d1b111d51501f0c0d1d010711155f1f42", 93),
                                payloadHolder.message));
            } else if (NetworkManager.check(AppContext.getContext()) == -1) {
                // A NetworkManager.check result of -1 ends with code 1002 and no upload.
                resultData = ResultData.create(1002,
                        ResultData.decode("53744e5c474246141a485f4242035131744e5c47424614115e440b1e4848575a525c515614", 22));
            } else {
                this.environment.onStage(StartupEvents.CONNECTED);
                // The bytes may be null here when the empty-key fetch failed, since that path
                // leaves stage unset only when bytes are empty.
                resultData = strategyHandler.post(this.environment, payloadHolder.bytes);
                // The shared flag is set only when the upload returned no JSON.
                if (resultData.json == null) {
                    // Other code can read environment.uploadFailed to see that this pass got no
                    // JSON back.
                    this.environment.uploadFailed.set(true);
                }
            }
        }

        // The result is stored before load, so it is visible to the holder even if
        // load throws.
        this.environment.result.set(resultData);
        // The handler builds the final NetworkResult from the stored data. Exceptions it throws
        // reach run().
        return strategyHandler.load(this.environment, resultData);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, and T is inferred as RuntimeException at the call site.
        // The original throwable, checked or not, propagates unchanged without a throws clause.
        throw (T) thrown;
    }
}
