/*
 * Tests GDTApplication's start and the InstrumentationProxy that blocks quick-app starts. The
 * first test makes the device's ActivityThread current and runs attachBaseContext and onCreate. It
 * checks that the thread's Instrumentation was replaced by the proxy, then restores both fields so
 * later tests keep Robolectric's own. The other tests drive the proxy directly, with a recording
 * Instrumentation behind it. Whether an Intent gets through depends on the static isHook flag,
 * which the server's block_qg_ad setting turns on, and on the rules set through
 * updateQuickAppConfig.
 */
package com.galrodex.thirdPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.mobads.action.BaiduAction;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.platform.PlatformInterface;
import com.qiyukf.unicorn.api.Unicorn;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import xh.ad.utils.XHSaveDataUtils;
import xh.jh.base.bean.XHBean;

/** The app's start through GDTApplication and the quick-app block its hook puts in place. */
public class GDTApplicationTest extends SdkTestBase {

    @After
    public void hookOff() {
        // isHook is static and would otherwise carry the block into the next test.
        InstrumentationProxy.isHook = false;
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void appStartInstallsTheHookAndStartsXhBaiduAndCustomerService() throws Exception {
        // The static recorders are cleared so that the assertions see only what this start sets.
        BaiduAction.events.clear();
        Unicorn.initAppKey = null;
        XHBean.uuid = "";
        Object thread = RuntimeEnvironment.getActivityThread();
        // Both ActivityThread fields are private, so they are reached by reflection.
        Field current = ActivityThread.class.getDeclaredField("sCurrentActivityThread");
        Field instrumentation = ActivityThread.class.getDeclaredField("mInstrumentation");
        current.setAccessible(true);
        instrumentation.setAccessible(true);
        Instrumentation original = (Instrumentation) instrumentation.get(thread);
        Object wasCurrent = current.get(null);
        // The host's part: a device's ActivityThread is current while it creates the Application.
        current.set(null, thread);
        GDTApplication app = new GDTApplication();
        try {
            Method attach = GDTApplication.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
            app.onCreate();
            assertTrue(instrumentation.get(thread) instanceof InstrumentationProxy);
        } finally {
            // The fields are restored in finally, so that even a failed assertion leaves
            // Robolectric's Instrumentation in place.
            instrumentation.set(thread, original);
            current.set(null, wasCurrent);
        }
        // The uuid is kept under XH_UUID and matches the value held in XHBean.
        assertEquals(XHSaveDataUtils.getString(app, "XH_UUID"), XHBean.uuid);
        assertFalse(XHBean.uuid.isEmpty());
        assertEquals("3001", XHBean.package_id);
        assertTrue(BaiduAction.events.contains("init 1001"));
        assertEquals("qiyu_app_1001", Unicorn.initAppKey);
    }

    @Test
    public void quickAppStartsAreDroppedOnceTheServerTurnsTheBlockOn() throws Exception {
        final List<Intent> started = new ArrayList<>();
        // The inner Instrumentation records every Intent it receives and returns null, so the list
        // shows which starts were passed through.
        InstrumentationProxy proxy = new InstrumentationProxy(new Instrumentation() {
            @Override
            public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                    Intent intent, int requestCode, Bundle options) {
                started.add(intent);
                return null;
            }
        });
        // Before the hook is switched on, even a hap link passes through.
        proxy.execStartActivity(game, null, null, game, link("hap://app/com.quick.game"), -1, null);
        assertEquals(1, started.size());

        BackendServer.config("block_qg_ad", 1);
        BackendServer.config("scheme_list", new JSONArray().put("hap"));
        PlatformInterface.initWithInstance(game, null);
        // The config is fetched asynchronously, and isHook becomes true only once block_qg_ad
        // arrives.
        waitUntil(() -> InstrumentationProxy.isHook);
        Intent quick = link("hap://app/com.quick.game");
        // A blocked start returns null, and its Intent loses its data, so the caller is left with
        // nothing to open.
        assertNull(proxy.execStartActivity(game, null, null, game, quick, -1, null));
        assertNull(quick.getData());
        // A link that is not a quick app still goes through to the inner Instrumentation.
        proxy.execStartActivity(game, null, null, game, link("https://example.com/news"), -1, null);
        assertEquals(2, started.size());
        assertEquals("https://example.com/news", started.get(1).getDataString());
    }

    // The quick-app rules

    @Test
    public void quickAppIsToldBySchemeHostUrlKeywordAndStoreQuery() {
        // The config has four rule lists: schemes, hosts, keywords in the URL, and keywords in a
        // query.
        InstrumentationProxy.updateQuickAppConfig("{\"scheme_list\":[\"hap\"],\"host_list\":[\"quickapp.cn\"],"
                + "\"url_keywords\":[\"/qa/\"],\"query_keywords\":[\"url=\"]}");
        // hapx counts as a quick app when scheme_list holds hap, so the scheme check is not an
        // exact match.
        assertTrue(InstrumentationProxy.isQuickApp(game, link("hapx://app/x")));
        assertTrue(InstrumentationProxy.isQuickApp(game, link("https://m.quickapp.cn/x")));
        // The same host under ftp is not matched, so the host rule does not apply to every scheme.
        assertFalse(InstrumentationProxy.isQuickApp(game, link("ftp://quickapp.cn/x")));
        assertTrue(InstrumentationProxy.isQuickApp(game, link("https://example.com/qa/1")));
        // A store link counts when its url= query value decodes to a quick-app address, and not
        // when it decodes to an https page.
        assertTrue(InstrumentationProxy.isQuickApp(game, link("hiapp://detail?url=hap%3A%2F%2Fapp%2Fx")));
        assertFalse(InstrumentationProxy.isQuickApp(game, link("hiapp://detail?url=https%3A%2F%2Fexample.com")));
        // An Intent with no data is never a quick app.
        assertFalse(InstrumentationProxy.isQuickApp(game, new Intent("com.example.OPEN")));

        // An update that names only scheme_list leaves the host list from before in place, so the
        // quickapp.cn link still matches.
        InstrumentationProxy.updateQuickAppConfig("{\"scheme_list\":[]}");
        assertFalse(InstrumentationProxy.isQuickApp(game, link("hap://app/x")));
        assertTrue(InstrumentationProxy.isQuickApp(game, link("https://m.quickapp.cn/x")));
    }
}
