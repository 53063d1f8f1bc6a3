/*
 * Exercises rewarded and interstitial ads as the game drives them through DodADHelper. Each test
 * seeds WindMillAd strategies per placement, calls the Unity-facing methods with JSON strings,
 * runs the main looper, and checks what reached the OnMessage callback, the HTTP client and the
 * backend. The setup clears all three recorders and re-runs Init before each test, so messages
 * from one test never leak into the next. Codes seen here: -7 after a preload, -5 with the eCPM
 * when a show starts, 0 with the show parameter on reward, and -6 at the end.
 */
package com.galrodex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.utilities.DodActivityManagerHelper;
import com.unity3d.player.UnityPlayer;
import com.velrilio.sdk.WindMillAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import xh.jh.base.http.XHHttpClient;

/** Rewarded video as Unity drives it through DodADHelper, against the mediation stand-in. */
public class DodADHelperTest extends SdkTestBase {
    private static final String GO = "AdCallback";
    private final DodADHelper ad = DodADHelper.getInstance();

    /**
     * Clearing comes before Init, so the channel Init writes into the custom map is still there
     * when a test body starts.
     */
    @Before
    public void initAds() {
        UnityPlayer.messages.clear();
        XHHttpClient.requests.clear();
        WindMillAd.sharedAds().getCustomMap().clear();
        ad.Init(game, GO);
        idle();
    }

    /**
     * Seeds a strategy so the placement fills at the given eCPM; the tests use network_ad_type 1
     * for rewarded video and 4 for the interstitial.
     */
    private static void fill(String placementId, String ecpm, int networkAdType) throws Exception {
        WindMillAd.putStrategy(placementId, new JSONObject().put("eCPM", ecpm).put("network_id", 16)
                .put("network_ad_type", networkAdType));
    }

    /**
     * Builds the game's show parameter, e.g. show("rv1","gold_10") gives
     * {"CodeId":"rv1","Extra":"gold_10"}; nothing is escaped, so the values must not contain
     * quotes.
     */
    private static String show(String codeId, String extra) {
        return "{\"CodeId\":\"" + codeId + "\",\"Extra\":\"" + extra + "\"}";
    }

    /** What the ad callback GameObject was sent, as "ret:msg". */
    private static List<String> sent() throws Exception {
        List<String> out = new ArrayList<>();
        // Iterates a copy, so messages added during the loop don't disturb it.
        for (String[] m : new ArrayList<>(UnityPlayer.messages)) {
            if (GO.equals(m[0]) && "OnMessage".equals(m[1])) {
                // Each payload must have ret and msg; a payload missing either makes getString
                // throw and fails the test.
                JSONObject o = new JSONObject(m[2]);
                out.add(o.getString("ret") + ":" + o.getString("msg"));
            }
        }
        return out;
    }

    private static List<String> rets() throws Exception {
        List<String> out = new ArrayList<>();
        for (String s : sent()) {
            // Keeps the text before the first colon, so "-5:{...}" gives "-5".
            out.add(s.substring(0, s.indexOf(':')));
        }
        return out;
    }

    /**
     * Advances the main looper's clock by whole seconds, running delayed callbacks such as the end
     * of a shown ad.
     */
    private static void play(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void initStartsTheMediationWithTheXhChannel() {
        // Init must have put the channel code 2001 into the mediation's custom map.
        assertEquals("2001", WindMillAd.sharedAds().getCustomMap().get("channel"));
    }

    @Test
    public void preloadedVideoRewardsTheGameAndNotifiesTheServer() throws Exception {
        fill("rv1", "120", 1);
        ad.PrepareGameLoadAd("[\"rv1\"]", "[]");
        idle();
        // A successful preload produces exactly one message, with ret -7.
        assertEquals(Arrays.asList("-7"), rets());

        String param = show("rv1", "gold_10");
        ad.ShowVideoAD(param);
        idle();
        // The show start carries the eCPM as text, here the 120 given to fill.
        assertTrue(sent().contains("-5:{\"adEcmp\":\"120\"}"));
        assertTrue(new ArrayList<>(XHHttpClient.requests).stream().anyMatch(r -> r.url.endsWith("/api/report/ad_master")));

        // After six seconds of looper time the last two messages are the reward with the exact
        // show parameter, then the end code.
        play(6);
        List<String> sent = sent();
        assertEquals(Arrays.asList("0:" + param, "-6:{\"endName\":0}"), sent.subList(sent.size() - 2, sent.size()));
        // The reward notice reaches the backend asynchronously, so the test waits for it before
        // reading its fields.
        waitUntil(() -> BackendServer.lastRequest("v2/ad-notify/tran") != null);
        Map<String, String> tran = BackendServer.lastRequest("v2/ad-notify/tran");
        assertEquals("gold_10", tran.get("reward"));
        assertEquals("rv1", tran.get("placement_id"));
        assertEquals("1001", tran.get("appid"));
        assertFalse(tran.get("trans_id").isEmpty());
    }

    /**
     * Seeds a placement whose adapter is the Taku reward class, set to load code b_taku_1, which
     * ATRewardVideoAd fills at 1.5.
     */
    private static void taku() throws Exception {
        WindMillAd.putStrategy("tk1", new JSONObject().put("network_id", 50).put("network_ad_type", 1)
                .put("adapter", "com.velrilio.android.custom.TakuCustomerReward")
                .put("custom_info", "{\"codeId\":\"b_taku_1\"}").put("bidding_type", 1));
        ATRewardVideoAd.setFill("b_taku_1", 1.5);
    }

    @Test
    public void takuAdapterCreatedByTheMediationPlaysItsVideo() throws Exception {
        taku();
        ad.PrepareGameLoadAd("[\"tk1\"]", "[]");
        idle();
        String param = show("tk1", "gem");
        ad.ShowVideoAD(param);
        idle();
        // The adapter loaded b_taku_1 with a null scenario.
        assertTrue(ATRewardVideoAd.scenarios.contains("b_taku_1/null"));
        // The fill of 1.5 is reported as 150.0, a factor of 100 over ATRewardVideoAd's value.
        assertTrue(sent().contains("-5:{\"adEcmp\":\"150.0\"}"));
        play(6);
        assertTrue(sent().contains("0:" + param));
    }

    @Test
    public void takuLoadCarriesThePlayerAndTheGamesExtra() throws Exception {
        String uin = logIn("13900000031");
        taku();
        // No preload here: the show itself triggers the load whose extras are checked.
        ad.ShowVideoAD(show("tk1", "gem"));
        idle();
        // Takes the latest load's extras: the logged-in uin must be user_id and the show's Extra
        // must be user_custom_data.
        Map<String, Object> extra = ATRewardVideoAd.loadExtras.get(ATRewardVideoAd.loadExtras.size() - 1);
        assertEquals(uin, extra.get("user_id"));
        assertEquals("gem", extra.get("user_custom_data"));
    }

    @Test
    public void interstitialIsClosedAfterThreeSecondsAndCountsAsRewarded() throws Exception {
        // The lifecycle callbacks are registered so the helper sees the activity created below and
        // can finish it.
        DodActivityManagerHelper.initActivityLifecycleCallbacks(RuntimeEnvironment.getApplication());
        fill("it1", "90", 4);
        ad.PrepareGameLoadAd("[\"it1\"]", "[]");
        idle();
        // isForceCloseAd selects the auto-close path, which toasts and closes the ad after three
        // seconds.
        String param = "{\"CodeId\":\"it1\",\"Extra\":\"x\",\"isForceCloseAd\":true}";
        ad.ShowVideoAD(param);
        idle();
        Activity adScreen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("3秒后自动关闭广告", lastToast());
        // No reward is sent before the three seconds have passed.
        assertFalse(sent().contains("0:" + param));

        // After three seconds the reward and end codes are sent, the ad activity is finishing and
        // the game activity is not.
        play(3);
        assertTrue(sent().containsAll(Arrays.asList("0:" + param, "-6:{\"endName\":0}")));
        assertTrue(adScreen.isFinishing());
        assertFalse(game.isFinishing());
    }

    // Rules the show rests on

    @Test
    public void higherEcpmOfMainAndSharedSlotIsShown() throws Exception {
        fill("rv1", "80", 1);
        fill("rv2", "200", 1);
        fill("sh1", "150", 1);
        // rv1 and rv2 are main slots and sh1 a shared slot, which gets its own custom map.
        ad.PrepareGameLoadAd("[\"rv1\",\"rv2\"]", "[\"sh1\"]");
        idle();
        assertNotNull(WindMillAd.sharedAds().getPlacementCustomMap("sh1"));
        // Showing rv1 at 80 plays sh1 instead, because 150 is higher; the second show, rv2 at 200,
        // beats 150 and plays itself.
        ad.ShowVideoAD(show("rv1", "a"));
        idle();
        play(6);
        ad.ShowVideoAD(show("rv2", "b"));
        idle();
        List<String> starts = new ArrayList<>();
        for (String s : sent()) {
            if (s.startsWith("-5:")) {
                starts.add(s);
            }
        }
        // The two show starts therefore carry 150 and then 200.
        assertEquals(Arrays.asList("-5:{\"adEcmp\":\"150\"}", "-5:{\"adEcmp\":\"200\"}"), starts);
    }

    @Test
    public void destroyedSlotsMakeTheShowLoadOnDemand() throws Exception {
        fill("rv1", "70", 1);
        ad.PrepareGameLoadAd("[\"rv1\"]", "[]");
        idle();
        // onDestroy drops the preloaded slots, so the next show has to load before it can play.
        ad.onDestroy();
        UnityPlayer.messages.clear();
        ad.ShowVideoAD(show("rv1", "c"));
        idle();
        List<String> sent = sent();
        // The first message after the show has requestType 1, and the second starts the show at
        // the seeded 70.
        assertEquals(1, new JSONObject(sent.get(0).substring(3)).getInt("requestType"));
        assertEquals("-5:{\"adEcmp\":\"70\"}", sent.get(1));
    }

    @Test
    public void loadErrorsAreReportedByTheirOrigin() throws Exception {
        // nofill has no strategy seeded, so it never fills.
        ad.PrepareGameLoadAd("[\"nofill\"]", "[]");
        idle();
        ad.ShowVideoAD(show("nofill", "d"));
        idle();
        // The preload gives -7 then -4, and the show gives -7 then -1.
        assertEquals(Arrays.asList("-7", "-4", "-7", "-1"), rets());
        // The third message, the show's -7, carries requestOutcome 1.
        assertEquals(1, new JSONObject(sent().get(2).substring(3)).getInt("requestOutcome"));
    }
}
