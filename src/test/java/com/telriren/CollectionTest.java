/*
 * Checks the device environment that the risk SDK gathers after init: values in the payload, the
 * option bit mask that turns extra probes on, the collect level option, emulator and root signs,
 * marker extraction, and the release of waiters when a background pass fails. Each test inits with
 * its own partner, so RiskTokenTest.env finds a fresh Environment in SecurityBootstrap's shared
 * cache. It then runs initialize and waits on the collected latch before calling collectReport.
 * The payload keys are numbers held as strings, and the tests read them by those keys.
 */
package com.telriren;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.telriren.mobrisk.TDRisk;
import com.telriren.mobrisk.TDRiskOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The device environment collected after init, and the gates and checks it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Option key for the probe bit mask, built once by ReportConfig.decode and used by the mask
     * and emulator tests.
     */
    private static final String FLAGS = ReportConfig.decode("0a3e253c272010132d3339", 62);
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noManagers() {
        // wifiManager is static, and resetting it keeps one test's manager out of the next test's
        // collection.
        SecurityEnvironmentInit.wifiManager = null;
    }

    @Test
    public void payloadAfterInitHoldsTheDevicesBuildAndDisplay() throws Exception {
        TDRiskOption option = new TDRiskOption();
        option.setPartner("partner-collect");
        option.setAppKey("app-key");
        TDRisk.initWithOptions(app, option);
        Environment env = RiskTokenTest.env("partner-collect");
        // The callback just returns an empty string; the test relies only on the collected latch
        // counting down.
        env.initialize(app, env.config, (ok, detail) -> "");
        assertTrue(env.collected.await(10, SECONDS));
        byte[] payload = env.collector.collectReport(false, false, null);
        // With its first flag false, collectReport returns URL-safe Base64 of the JSON. The
        // collect helper below passes true and parses the bytes directly.
        JSONObject values = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), UTF_8));
        // Robolectric's default device gives "robolectric" under 5, and 320, 470 and 35 under 68,
        // 69 and 118.
        assertEquals("robolectric", values.get("5"));
        assertEquals(320, values.get("68"));
        assertEquals(470, values.get("69"));
        assertEquals(35, values.get("118"));
    }

    @Test
    public void optionMaskGatesTheEmulatorScanAndWifiProbes() throws Exception {
        SecurityEnvironmentInit.wifiManager = app.getSystemService(WifiManager.class);
        JSONObject off = collect("partner-mask-off", new HashMap<>());
        // With no mask, keys 49, 101 and 28 are all absent. With bits 0x40000, 2 and 0x800 set,
        // giving 0x40802, 49 reads -1 and both 101 and 28 appear.
        assertFalse(off.has("49") || off.has("101") || off.has("28"));

        Map<String, Object> options = new HashMap<>();
        options.put(FLAGS, 0x40000 | 2 | 0x800);
        JSONObject on = collect("partner-mask-on", options);
        assertEquals(-1, on.get("49"));
        assertTrue(on.has("101") && on.has("28"));
    }

    @Test
    public void collectLevelComesFromItsOptionName() throws Exception {
        Map<String, Object> options = new HashMap<>();
        options.put(ReportConfig.decode("06656a69606f7e425a607a7a60", 118), ReportConfig.decode("2d", 43));
        // The level option's value reaches the config array stored as a string under 134, and
        // index 3 must read 2.
        JSONArray config = new JSONArray(collect("partner-level", options).getString("134"));
        assertEquals(2, config.getInt(3));
    }

    @Test
    public void emulatorCheckFindsItsFirstSignAndRootCheckTheTestKeys() throws Exception {
        PackageInfo sign = new PackageInfo();
        sign.packageName = StringTable.decode("432e63793235243e2463643e3235243e24", 19);
        // Installing a package under the listed name and adding test-keys to the Build tags, with
        // only bit 0x40000 set, gives 49 = 1 and 77 = "true", while 78 stays "false".
        shadowOf(app.getPackageManager()).installPackage(sign);
        ShadowBuild.setTags("release-keys,test-keys");
        Map<String, Object> options = new HashMap<>();
        options.put(FLAGS, 0x40000);
        JSONObject values = collect("partner-signs", options);
        assertEquals(1, values.get("49"));
        assertEquals("true", values.get("77"));
        assertEquals("false", values.get("78"));
    }

    /** A trailing entry without its end token reads to the end of the text, as a lone entry does. */
    @Test
    public void markerOfATrailingEntryWithoutEndTokenIsRead() throws Exception {
        // extractMarker is private and static, so it is reached by reflection and invoked with
        // null as the receiver.
        Method extract = DeviceEnvCollector.class.getDeclaredMethod("extractMarker", String.class);
        extract.setAccessible(true);
        String start = DeviceEnvCollector.decode("467c6d", 122);
        String end = DeviceEnvCollector.decode("1c1c5a4e", 89);
        Object alone = extract.invoke(null, start + " 10042");
        assertNotNull(alone);
        // The second text holds a complete entry closed by the end token, followed by a trailing
        // entry without one. The result must equal what the lone trailing entry gives.
        assertEquals(alone, extract.invoke(null, start + " 10041" + end + start + " 10042"));
    }

    /** A background probe that throws still ends the collection for those waiting on it. */
    @Test
    public void failingBackgroundPassStillReleasesTheWaiters() throws Exception {
        CountDownLatch collected = new CountDownLatch(1);
        // The empty arguments and a ReporterSource with no overrides are expected to make a probe
        // throw, yet the latch must still count down within ten seconds.
        new SecurityEnvironmentInit(app, new ReportConfig()).startInit(collected, "", "", new ReporterSource() {}, null, null);
        assertTrue(collected.await(10, SECONDS));
    }

    /** Inits with the facade's options plus the given ones, runs the collection as init starts it, returns the payload. */
    private JSONObject collect(String partner, Map<String, Object> options) throws Exception {
        Map<String, Object> map = new HashMap<>(options);
        // These three entries are the app key, partner and country that the facade passes, so the
        // partner given here is what env later matches on.
        map.put(ReportConfig.decode("0402133c271d0f", 12), "app-key");
        map.put(ReportConfig.decode("1503bcb3411e560d74b811", 124), partner);
        map.put(ReportConfig.decode("066b7d7c7d616c", 120), "CN");
        new SecurityBootstrap().init(app, map);
        Environment env = RiskTokenTest.env(partner);
        env.initialize(app, env.config, (ok, detail) -> "");
        assertTrue(env.collected.await(10, SECONDS));
        return new JSONObject(new String(env.collector.collectReport(true, false, null), UTF_8));
    }
}
