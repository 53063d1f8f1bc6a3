/*
 * Covers the risk token on a device where the native load ends FAILED. It checks the init report,
 * the error black box and the login token gate driven by the backend's HaveTDSDK config. It also
 * checks the rules beneath them: config validation, option clamping, black-box cache expiry, the
 * upload's reply code and the reply parser. Tests build Environments through
 * SecurityBootstrap.init and find them again by partner in the static envCache, so each test uses
 * its own partner name. DodCoreConfig flags and ReportCache are static, and they are reset before
 * and after each test.
 */
package com.telriren;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.telriren.mobrisk.TDRisk;
import com.telriren.mobrisk.TDRiskOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The risk token: init, the black box, the SDK's token gate, and the config, cache and reply rules under them. */
public class RiskTokenTest extends SdkTestBase {

    @Before
    public void clearRecords() {
        // TDInitSuccess and the error cache are static and would otherwise carry an earlier init's
        // outcome into this test.
        DodCoreConfig.TDInitSuccess = false;
        ReportCache.CACHE.clear();
        ShadowLog.clear();
    }

    @After
    public void noRiskSdk() {
        // Undoes the flags that the token-gate test gets from the login config, so the next test's
        // login does not pass through the gate.
        DodCoreConfig.HaveTDSDK = 0;
        DodCoreConfig.TDInitSuccess = false;
    }

    @Test
    public void initReportsTheFailedNativeLoad() {
        TDRisk.initWithOptions(game, option("partner-init"));
        // When the load fails, the LOAD_FAILED error is cached and an init event carrying -1 is
        // logged under the ReportSender tag.
        assertEquals(LoadState.FAILED, SecurityBootstrap.loadState.get());
        assertTrue(ReportCache.CACHE.containsKey(ErrorCode.LOAD_FAILED.key));
        // The expected prefix is two words from Telemetry.decode, then -1 and a space; startsWith
        // ignores whatever follows.
        String initEvent = Telemetry.decode("23222238", 97) + " " + Telemetry.decode("2f3e3f", 113) + " -1 ";
        assertTrue(ShadowLog.getLogsForTag("ReportSender").stream().anyMatch(l -> l.msg.startsWith(initEvent)));
    }

    @Test
    public void blackBoxIsTheNonEmptyErrorTokenOfTheFailedLoad() throws Exception {
        TDRisk.initWithOptions(game, option("partner-token"));
        // The black box is NO_WRAP Base64 of a JSON array: index 0 holds 1001, index 2 the partner
        // and index 3 a non-empty value.
        JSONArray token = new JSONArray(new String(Base64.decode(TDRisk.getBlackBox(), Base64.NO_WRAP), UTF_8));
        assertEquals(1001, token.getInt(0));
        assertEquals("partner-token", token.getString(2));
        assertFalse(token.getString(3).isEmpty());
    }

    @Test
    public void loginPassesTheTokenGateWhenTheServerAsksForTheRiskSdk() throws Exception {
        BackendServer.config("HaveTDSDK", 1);
        DodCoreConfig.LoginConfigInitSuccess = false;
        DodCoreConfig.getLoginConfig(DodCoreConfig.AppID);
        waitUntil(() -> DodCoreConfig.LoginConfigInitSuccess);
        assertTrue(DodCoreConfig.TDInitSuccess);
        // Because the backend asked for the risk SDK, init ran with the endpoint set to
        // DodCoreConfig.URL plus risk/upload, under partner td_partner_1001.
        assertEquals(DodCoreConfig.URL + "risk/upload", env("td_partner_1001").config.endpoint);

        DodSDKApi.login(game, "p");
        Intent last = null;
        // Drains every queued activity start and keeps the last one, which must be the login
        // screen, showing that the gate let login go ahead.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        assertEquals(DodLoginActivity.class.getName(), last.getComponent().getClassName());
    }

    @Test
    public void validationNamesTheFirstMissingOfPartnerCountryAndAppKey() {
        SecurityBootstrap bootstrap = new SecurityBootstrap();
        ReportConfig config = new ReportConfig();
        // validate returns a message for the first missing field, checking partner, then country,
        // then app key, and it returns null once all three are set. The three messages must
        // differ.
        String noPartner = bootstrap.validate(config);
        config.partner = "partner";
        String noCountry = bootstrap.validate(config);
        config.country = "CN";
        String noAppKey = bootstrap.validate(config);
        config.appKey = "app-key";
        assertNotNull(noPartner);
        assertNotNull(noCountry);
        assertNotNull(noAppKey);
        assertEquals(3, new HashSet<>(List.of(noPartner, noCountry, noAppKey)).size());
        assertNull(bootstrap.validate(config));
    }

    @Test
    public void optionsAreClampedAndTheCustomUrlIsBothEndpoints() {
        Map<String, Object> options = new HashMap<>();
        // Values outside the accepted ranges are replaced, so this first run expects 15000, 1500
        // and 5120. The second run, with 5000, 200 and 8192, keeps 5000 and 8192 and expects 500.
        options.put(ReportConfig.decode("0d0d11153e3a0c15192b210b10", 14), 100);
        options.put(ReportConfig.decode("12342a3f09093f262a", 61), 3000);
        options.put(ReportConfig.decode("123e20350303352c20", 55), 3000);
        options.put(ReportConfig.decode("077f7c7379787c6656437d687a6b626e", 110), 4096);
        ReportConfig low = init("partner-low", options).config;
        assertEquals(15000, low.timeoutMs);
        assertEquals(1500, low.retryCount);
        assertEquals(5120, low.maxBytes);
        // The custom URL becomes both endpoint and endpointAlt.
        assertEquals("http://127.0.0.1/up", low.endpoint);
        assertEquals("http://127.0.0.1/up", low.endpointAlt);

        options.put(ReportConfig.decode("0d0d11153e3a0c15192b210b10", 14), 5000);
        options.put(ReportConfig.decode("123e20350303352c20", 55), 200);
        options.put(ReportConfig.decode("077f7c7379787c6656437d687a6b626e", 110), 8192);
        ReportConfig kept = init("partner-kept", options).config;
        assertEquals(5000, kept.timeoutMs);
        assertEquals(500, kept.retryCount);
        assertEquals(8192, kept.maxBytes);
    }

    @Test
    public void storedBlackBoxExpiresAfter72HoursAndTheMemoryCopyTenMinutesEarlier() {
        ReportConfig config = init("partner-cache", new HashMap<>()).config;
        long now = System.currentTimeMillis();
        // A record written one minute short of MAX_AGE ago is still read, and one written a minute
        // past MAX_AGE reads as null.
        CacheStore.write(game, config, "stored", now - CacheStore.MAX_AGE + 60_000);
        assertEquals("stored", CacheStore.read(game, config));
        CacheStore.write(game, config, "stored", now - CacheStore.MAX_AGE - 60_000);
        assertNull(CacheStore.read(game, config));

        // A fresh stored value gives the fallback below something to return.
        CacheStore.write(game, config, "stored", now);
        Environment holder = env("partner-cache");
        TrustReportClient client = new TrustReportClient(new TimingReporter());
        // The memory entry began an hour ago less 11 minutes and lives one hour, so it has 11
        // minutes left and getResult returns it. With 9 minutes left it counts as expired and the
        // stored value wins, so the memory copy expires ten minutes early.
        CacheStore.writeEntry(new CacheEntry("memory", now - 3_600_000 + 11 * 60_000, 3_600_000), config);
        assertEquals("memory", client.getResult(holder, game));
        CacheStore.writeEntry(new CacheEntry("memory", now - 3_600_000 + 9 * 60_000, 3_600_000), config);
        assertEquals("stored", client.getResult(holder, game));
    }

    @Test
    public void anUnreadableServerReplyEndsTheUploadIn1002() {
        Map<String, Object> options = new HashMap<>();
        // The upload goes to BackendServer's risk/upload, whose reply the client cannot read. The
        // result code is therefore 1002, and the server received the raw payload.
        options.put(ReportConfig.decode("060313120e17273f120b", 10), DodCoreConfig.URL + "risk/upload");
        Environment holder = init("partner-upload", options);
        ResultData result = new TrustReportClient(new TimingReporter()).post(holder, "payload".getBytes(UTF_8));
        assertEquals(1002, ((CheckResult) result.data).code);
        assertEquals("payload", new String(BackendServer.uploads().get(0), UTF_8));
    }

    /** The reply fields are put under the keys the parser's own decode calls name. */
    @Test
    public void parserKeepsOnlyASuccessfulReplysProfile() throws Exception {
        // The keys come from the parser's own decode calls, so the test uses whatever keys the
        // parser reads.
        String status = JsonResponseParser.decode("42787f75", 84);
        String success = JsonResponseParser.decode("113b3b", 27);
        // A status other than success keeps its status and message but leaves data null.
        JSONObject refused = new JSONObject().put(status, "x" + success).put(JsonResponseParser.decode("45302721", 17), "busy");
        ParseResult other = new JsonResponseParser().parse(refused.toString(), JsonResponse.class);
        assertEquals("x" + success, other.status);
        assertEquals("busy", other.message);
        assertNull(other.data);

        JSONObject empty = new JSONObject().put(status, success);
        // A success reply without the profile fields throws ParseException rather than returning
        // empty data.
        assertThrows(ParseException.class, () -> new JsonResponseParser().parse(empty.toString(), JsonResponse.class));

        // The profile field holds JSON as a string. The parser reads deviceId and code out of it,
        // and the trace field becomes traceId.
        JSONObject ok = new JSONObject(empty.toString()).put(JsonResponseParser.decode("537170607f7e", 70), "1")
                .put(JsonResponseParser.decode("531211011513023828", 37), "{\"deviceId\":\"d1\",\"code\":7}")
                .put(JsonResponseParser.decode("527e6c6561695e5f7e6e7170", 72), "trace");
        ParseResult profile = new JsonResponseParser().parse(ok.toString(), JsonResponse.class);
        assertEquals("d1", ((JsonResponse) profile.data).deviceId);
        assertEquals(7, ((JsonResponse) profile.data).code);
        assertEquals("trace", profile.traceId);
    }

    private static TDRiskOption option(String partner) {
        TDRiskOption option = new TDRiskOption();
        option.setPartner(partner);
        option.setAppKey("app-key");
        // The custom URL keeps uploads local and is used for both endpoints.
        option.setCustomUrl("http://127.0.0.1/up");
        return option;
    }

    /** Inits a bootstrap with the facade's options plus the given ones and returns its environment. */
    private Environment init(String partner, Map<String, Object> options) {
        Map<String, Object> map = new HashMap<>(options);
        map.put(ReportConfig.decode("0402133c271d0f", 12), "app-key");
        map.put(ReportConfig.decode("1503bcb3411e560d74b811", 124), partner);
        map.put(ReportConfig.decode("066b7d7c7d616c", 120), "CN");
        // putIfAbsent lets a test supply its own upload URL under this key, as the upload test
        // does.
        map.putIfAbsent(ReportConfig.decode("060313120e17273f120b", 10), "http://127.0.0.1/up");
        new SecurityBootstrap().init(game, map);
        return env(partner);
    }

    static Environment env(String partner) {
        // envCache is static and shared, and the first Environment whose config partner matches is
        // returned, which is why every test uses a distinct partner. When nothing matches, the
        // test fails with an AssertionError.
        for (Object env : SecurityBootstrap.envCache.values()) {
            if (partner.equals(((Environment) env).config.partner)) {
                return (Environment) env;
            }
        }
        throw new AssertionError("no environment for " + partner);
    }
}
