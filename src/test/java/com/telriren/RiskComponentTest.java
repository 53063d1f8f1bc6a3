/*
 * Exercises the risk component's side jobs one at a time, each without the full init path. It
 * covers the behaviour bridge with no module present, the proxy handler that turns a named
 * callback into an adapter call, and gzip log upload to BackendServer. It also covers hostname
 * checks against the peer certificate, the two-hour throttle and the error cache that keeps one
 * entry per code. Much of the state touched is static, such as ReportThrottle.lastTime,
 * ReportCache.CACHE and BackendServer's uploads, so each test resets or isolates what it reads.
 */
package com.telriren;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.galrodex.backend.BackendServer;
import com.telriren.mobrisk.TDBehaviorResult;
import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDDeviceInfoCallbackAdapter;
import com.telriren.mobrisk.TDRiskOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLSession;

/** The component's side jobs: the behaviour bridge, the device-info callback, log upload, throttle, error records. */
@RunWith(RobolectricTestRunner.class)
public class RiskComponentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void behaviourBridgeWithoutItsModuleGivesItsOwnResults() {
        TDRiskOption option = new TDRiskOption();
        option.setPartner("partner");
        // init returns false when the module is absent. start and stop must then do nothing, and
        // fetch must still return a result with code -1, a non-empty message and null data.
        assertFalse(RiskSdkBridge.init(app, option));
        RiskSdkBridge.start();
        RiskSdkBridge.stop();
        TDBehaviorResult result = RiskSdkBridge.fetch();
        assertEquals(-1, result.code);
        assertFalse(result.message.isEmpty());
        assertNull(result.data);
    }

    /** The caller names the result as the handler's own decode call does. */
    @Test
    @SuppressWarnings("unchecked")
    public void deviceInfoCallbackDeliversTheMapToTheAdapter() {
        AtomicReference<TDDeviceInfo> got = new AtomicReference<>();
        TDDeviceInfoCallbackAdapter adapter = new TDDeviceInfoCallbackAdapter() {
            @Override
            public void onResult(TDDeviceInfo info) {
                got.set(info);
            }
        };
        // The handler sits behind a dynamic BiConsumer proxy and acts only when the first argument
        // matches the name its decode call yields, so the call with "other" leaves the adapter
        // unset.
        BiConsumer<String, Map<String, String>> callback = (BiConsumer<String, Map<String, String>>) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{BiConsumer.class}, new DeviceInfoCallbackHandler(adapter));
        callback.accept("other", Map.of("model", "m1"));
        assertNull(got.get());
        callback.accept(DeviceInfoCallbackHandler.decode(81, "5325181332223d3c"), Map.of("model", "m1"));
        // The map reaches the adapter as TDDeviceInfo.values with the same content.
        assertEquals(Map.of("model", "m1"), got.get().values);
    }

    @Test
    public void uploaderSendsTheLogsGzippedToTheReportServer() throws Exception {
        // start returns the server's base URL, and reset then drops uploads from earlier tests so
        // the empty check below means something.
        String url = BackendServer.start() + "risk/upload";
        BackendServer.reset();
        ReportParams params = new ReportParams();
        params.deviceId = "device-1";
        params.model = "model-1";
        // An empty log array sends nothing and returns false.
        assertFalse(ReportUploader.upload(url, params, new JSONArray()));
        assertTrue(BackendServer.uploads().isEmpty());

        assertTrue(ReportUploader.upload(url, params, new JSONArray().put("log-1")));
        List<byte[]> uploads = BackendServer.uploads();
        assertEquals(1, uploads.size());
        // The uploaded body is gzip; once unzipped it is JSON holding the device id, the model and
        // the log array.
        String body = new String(new GZIPInputStream(new ByteArrayInputStream(uploads.get(0))).readAllBytes(), UTF_8);
        String values = new JSONObject(body).toString();
        assertTrue(values.contains("\"device-1\"") && values.contains("\"model-1\"") && values.contains("[\"log-1\"]"));
    }

    /** A valid certificate for another domain, presented by a host with an allowed name, is refused. */
    @Test
    public void verifierRefusesACertificateForAnotherDomain() throws Exception {
        // A self-signed certificate for another domain, parsed from PEM text with the X.509
        // factory.
        Certificate other = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream((
            "-----BEGIN CERTIFICATE-----\n" +
            "MIIBoTCCAUegAwIBAgIUHjhGvJEXn739oaQdkt7JMYBAU4EwCgYIKoZIzj0EAwIw\n" +
            "GDEWMBQGA1UEAwwNb3RoZXIuZXhhbXBsZTAgFw0yNjEyMTUyMzEwMDBaGA8yMTI2\n" +
            "MTEyMTIzMTAwMFowGDEWMBQGA1UEAwwNb3RoZXIuZXhhbXBsZTBZMBMGByqGSM49\n" +
            "AgEGCCqGSM49AwEHA0IABAFQSYg08yqnZkX4GJQQ7vFTk+/jHAVhiAeMjq1onwfP\n" +
            "LBGTxXsV8mj78ccJQjBYKq67H0V/oa2JQPHFX+rMed6jbTBrMB0GA1UdDgQWBBRr\n" +
            "89wrTaX8wssBOW6oQ2x8wherhDAfBgNVHSMEGDAWgBRr89wrTaX8wssBOW6oQ2x8\n" +
            "wherhDAPBgNVHRMBAf8EBTADAQH/MBgGA1UdEQQRMA+CDW90aGVyLmV4YW1wbGUw\n" +
            "CgYIKoZIzj0EAwIDSAAwRQIhAOK0p20dpHMBKevjvtSdc8IchKnXNug/4hElWlzG\n" +
            "O4KCAiAlYXlrXO5b+KYc1vVfusTyWKriIqfvoHUnCW4uaFC9yw==\n" +
            "-----END CERTIFICATE-----\n").getBytes(UTF_8)));
        // The host is "www" followed by the result of ReportUploader.decrypt, a name the verifier
        // accepts, so only the certificate is out of line.
        String host = "www" + ReportUploader.decrypt("6b632238303a282279793228", 76);
        // The proxy answers getPeerHost with the host and every other method with the certificate
        // array, which covers the peer-certificate lookup.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerHost") ? host : new Certificate[]{other});
        assertFalse(ReportUploader.verifyHostname(host, session));
    }

    @Test
    public void throttleSendsOneReportPerKeyEveryTwoHours() {
        // Each report writes one entry into the PreferenceWriter.PREFS_NAME store, so the entry
        // count shows whether a report went out.
        SharedPreferences prefs = app.getSharedPreferences(PreferenceWriter.PREFS_NAME, 0);
        // A nanoTime suffix makes the key new, so no earlier record for it exists.
        String key = "key-" + System.nanoTime();
        ReportThrottle.report(app, key);
        assertEquals(1, prefs.getAll().size());
        prefs.edit().clear().commit();
        // A report right after the last one is skipped even with the store cleared, which shows
        // the gate is the in-memory lastTime and not the stored entry.
        ReportThrottle.report(app, key);
        assertTrue(prefs.getAll().isEmpty());
        // Moving lastTime back by 7,200,000 ms, which is two hours, lets the next report through.
        ReportThrottle.lastTime -= 7_200_000L;
        ReportThrottle.report(app, key);
        assertEquals(1, prefs.getAll().size());
    }

    @Test
    public void errorRecordsKeepEachErrorOnceAndMergeIntoOneReport() {
        // CACHE is static; once cleared, collect returns an empty string because there are no
        // records.
        ReportCache.CACHE.clear();
        assertEquals("", ReportCache.collect());
        JSONObject error = ReportCache.toErrorJson(new IllegalStateException("disk full"));
        ReportCache.store(ErrorCode.PROBE_FAILED, error);
        // Storing the same code twice leaves one entry, equal to the error's JSON text.
        ReportCache.store(ErrorCode.PROBE_FAILED, error);
        assertEquals(error.toString(), ReportCache.CACHE.get(ErrorCode.PROBE_FAILED.key));
        ReportCache.store(ErrorCode.FETCH_FAILED, ReportCache.toErrorJson(new IllegalStateException("no network")));
        // collect merges every stored entry into one string, so both messages appear in it.
        String merged = ReportCache.collect();
        assertTrue(merged.contains("disk full") && merged.contains("no network"));
    }
}
