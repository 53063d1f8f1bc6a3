/*
 * Runs one HTTP call per request and reports it to Telemetry; subclasses supply the URL, method,
 * query parameters, payload, parser class and telemetry fields. The constructor picks a debug or
 * release ApiProvider from the config. request gathers the subclass pieces, passes them to send,
 * posts them through HttpPostClient, parses the body with JsonResponseParser and sends one
 * Telemetry report for the call. dispatch runs that call on a shared executor, and run passes the
 * result to a CallbackTask, where a first failure is retried once through FallbackApiClient.
 */
package com.telriren;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public abstract class BaseApiClient {
    public final ApiProvider apiProvider;
    public final ReportConfig config;

    static {
        decode("16616a647a66666f666d7175", 43);
    }

    /**
     * config.isDebug() is called at once, so a null config throws NullPointerException before
     * apiProvider is set.
     */
    public BaseApiClient(ReportConfig config) {
        this.config = config;
        if (this.config.isDebug()) {
            apiProvider = new DebugApiProvider();
        } else {
            apiProvider = new ReleaseApiProvider();
        }
    }

    // Hex-decodes the input, then undoes the XOR chain keyed by seed.
    public static String decode(String encoded, int seed) {
        try {
            // An odd-length input drops its last character because size rounds down; a
            // one-character input gives size zero, so reading data[0] throws and the catch returns
            // an empty string.
            int size = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] data = new byte[size];
            int i;
            for (i = 0; i < size; i++) {
                // Each pair of characters gives one byte, high nibble first; uppercase digits are
                // not found by indexOf, which returns -1 and corrupts that byte without raising an
                // exception.
                data[i] = (byte) ("0123456789abcdef".indexOf(chars[i*2]) << 4 | "0123456789abcdef".indexOf(chars[i*2 + 1]));
            }
            // For example, seed = 43 gives 0x5A ^ 0x2B = 0x71 as the running key.
            byte key = (byte) (0x5A ^ seed);
            // Only the first byte is unmasked by the fixed 0x42; each later byte is XORed with the
            // previous decoded byte and the key, so one wrong byte corrupts every byte after it.
            byte prev = (byte) (0x42 ^ data[0]);
            data[0] = prev;
            for (i = 1; i < size; i++) {
                prev = (byte) ((data[i] ^ prev) ^ key);
                data[i] = prev;
            }
            // Malformed UTF-8 becomes replacement characters rather than an exception.
            return new String(data, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Runs synchronously and returns the parsed result. Any failure is caught below and rethrown
     * as ApiException with code -1 and the original message: a 404 is first thrown as
     * ApiException(404), then rethrown with -1.
     */
    public final ParseResult request() throws ApiException {
        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        long start = SystemClock.elapsedRealtime();
        JSONObject detail = new JSONObject();
        JSONObject event = new JSONObject();
        ParseResult payload = null;
        ServerReply reply = null;
        try {
            decode("1679727c627e7e777e75696d", 51);
            StringSupplier requestMessage = () -> decode("19787e74", 83) + (config.isDebug()
                    ? decode("12544557", 31)
                    : decode("11445644", 12))
                    + decode("62c54a155c5a3e6a5431684f21a80d0d", 87) + getUrl();

            String urlKey = decode("375c45", 1);
            String url = getUrl();
            // Each event.put is guarded, so a JSONException on one field cannot abort the request.
            try {
                event.put(urlKey, url);
            } catch (Throwable throwable) {
            }
            Map headers = getHeaders();
            Map params = getQueryParams();
            byte[] payloadBytes = getPayload();
            // send receives the same headers and parameters that post uses next.
            send(getKeyHeader(), headers, params);
            ApiResponse response = HttpPostClient.post(config, getUrl(), getHttpMethod(), headers, params, payloadBytes, getRequestType(), getKeyHeader());
            String codeKey = decode("2a3c2024130c2b21", 122);
            Integer code = response.code;
            try {
                event.put(codeKey, code);
            } catch (Throwable throwable) {
            }
            decode("16404b455b47474e474c5054", 10);
            StringSupplier responseMessage = () -> decode("1075771e", 46) + response;
            // Only 200 counts as success; 201 or 204 take the failure path.
            if (response.code != HttpURLConnection.HTTP_OK) {
                throw new ApiException(response.code, response.message);
            }
            if (TextUtils.isEmpty(response.body)) {
                throw new ApiException(-1, decode("306d6c79657b676c3f3360293461637a", 32));
            }
            payload = new JsonResponseParser().parse(response.body, getParserClass());
            String statusKey = decode("2117101a", 65);
            String status = payload.status;
            try {
                event.put(statusKey, status);
            } catch (Throwable throwable) {
            }
            // A payload whose data is not a ServerReply fails the cast and is handled as a
            // failed request.
            reply = (ServerReply) payload.data;
        } catch (Throwable error) {
            try {
                String stackTraceKey = decode("31495b4c46", 20);
                String stacktrace = Log.getStackTraceString(error);
                try {
                    event.put(stackTraceKey, stacktrace);
                } catch (Throwable throwable) {
                }
                // This throw leaves only after the finally block has filled detail and sent the
                // failed report.
                throw new ApiException(-1, error.getMessage());
            } finally {
                String failureLabel = decode("a745115d5815", 94);
                // fillJson must accept a null reply on this path.
                fillJson(detail, null);
                Telemetry.report(getEventName(), false, start, detail, event);
                decode("160209071905050c050e1216", 72);
                StringSupplier timingMessage = () -> String.format(Locale.US, decode("191b1d17a22d723b3d59", 48) + failureLabel
                        + decode("ad2b489774647f36627d397166", 34), Long.valueOf(SystemClock.elapsedRealtime() - start));
            }
        }
        String successLabel = decode("a45a2c415b21", 110);
        // payload.data may itself be null, since casting null succeeds, so fillJson can receive
        // null even on success.
        fillJson(detail, reply);
        Telemetry.report(getEventName(), true, start, detail, event);
        decode("162b202e302c2c252c273b3f", 97);
        StringSupplier timingMessage = () -> String.format(Locale.US, decode("191b1d17a22d723b3d59", 48) + successLabel
                + decode("ad2b489774647f36627d397166", 34), Long.valueOf(SystemClock.elapsedRealtime() - start));
        return payload;
    }

    public abstract String getUrl();
    public abstract String getHttpMethod();

    /**
     * Defaults to null, so send and HttpPostClient.post must accept missing headers.
     */
    public Map getHeaders() {
        return null;
    }

    public abstract Map getQueryParams();
    public abstract byte[] getPayload();
    public abstract int getRequestType();
    public abstract Class getParserClass();
    public abstract void fillJson(JSONObject detail, ServerReply reply);
    public abstract String getKeyHeader();
    public abstract String getEventName();

    /**
     * Builds, as a deferred supplier, a JSON dump of the URL, method, key header and any non-null
     * headers and query parameters; no network call happens here.
     */
    public final void send(final String keyHeader, final Map headers, final Map queryParams) {
        decode("1668636d736f6f666f64787c", 34);
        StringSupplier requestDump = () -> {
            try {
                JSONObject jsonObject = new JSONObject();
                String urlKey = decode("37627b", 63);
                String url = getUrl();
                jsonObject.put(urlKey, url);
                String methodKey = decode("2f4059544f43", 18);
                String method = getHttpMethod();
                jsonObject.put(methodKey, method);
                String keyHeaderKey = decode("21481c781a82eefe8f17f8", 17);
                jsonObject.put(keyHeaderKey, keyHeader);
                if (headers != null) {
                    // The null checks match the null that getHeaders returns by default.
                    jsonObject.put(decode("2a161f1e1a0c1a", 65), new JSONObject(headers));
                }
                if (queryParams != null) {
                    jsonObject.put(decode("334d595e4260785a5a4557", 19), new JSONObject(queryParams));
                }
                return decode("10747708", 57) + jsonObject.toString(2);
            } catch (Throwable t) {
                // A checked JSONException from put is rethrown through sneakyThrow, so it leaves
                // the lambda unchanged.
                throw sneakyThrow(t);
            }
        };
    }

    /**
     * If execute throws, for example on rejection, the error is swallowed and run never starts, so
     * the task gets no callback.
     */
    public final void dispatch(final CallbackTask task) {
        Runnable r = () -> run(task);
        int executorType = ApiConstants.DEFAULT_TYPE;
        try {
            ExecutorHolder.INSTANCE.executor.execute(r);
        } catch (Throwable th) {
        }
    }

    /**
     * With a null task, the result and any ApiException are dropped.
     */
    public final void run(CallbackTask task) {
        try {
            ParseResult payload = request();
            if (task != null) {
                task.onResponse(payload);
                return;
            }
        } catch (ApiException ex) {
            if (task != null) {
                int code = ex.code;
                String message = ex.getMessage();
                CallbackHolder holder = task.callbackHolder;
                CountDownLatch latch = task.latch;
                // The message is formatted with the exception's code, which is -1 when it comes
                // from request, and its message.
                String failure = String.format(Locale.US,
                        CallbackTask.decode("7e467c6e75707426085a6d707031662c27663b", 11),
                        Integer.valueOf(code), message);
                TaskState state = task.state;
                // The first failure is dispatched again; later ones are reported.
                if (holder.attempts.incrementAndGet() > 1) {
                    holder.onFailure(failure, latch, state);
                } else {
                    // The new task reuses the same holder, latch and state, so the retry counts
                    // against the same attempts counter.
                    new FallbackApiClient(holder.config).dispatch(new CallbackTask(holder, latch, state));
                }
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
