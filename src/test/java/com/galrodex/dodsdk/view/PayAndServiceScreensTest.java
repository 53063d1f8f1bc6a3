/*
 * Drives the SDK's pay and customer-service screens under Robolectric against the test
 * BackendServer, and checks what the game's callbacks receive and what the server is sent. Server
 * settings such as fcm, MysKefuUrl and qiyu_Kefu_enable decide which screen or channel appears, so
 * each test sets them through BackendServer.config before acting. Where a setting is read only
 * when the SDK starts, the test calls restartGame and waits until DodCoreConfig shows the new
 * value. payScreen bundles the login and the pay call. Reflection reads the pay screen's m_webView
 * field and calls the service page's JavaScript bridge methods.
 */
package com.galrodex.dodsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;
import com.galrodex.dodsdk.view.activity.DodMysKeFuActivity;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.galrodex.dodsdk.view.activity.DodPayEntryActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Paying by Alipay, WeChat app and WeChat H5, the anti-addiction refusal, and customer service. */
public class PayAndServiceScreensTest extends SdkTestBase {

    /** A logged-in player buys gems for 6 yuan; the pay screen opens. */
    private DodPayActivity payScreen(String mobile, String orderId) throws Exception {
        logIn(mobile);
        // Clearing the started activities after logIn leaves only what the pay call launches, so
        // next and nextStarted do not pick up a screen from the login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The order id given here is the one the server later receives as app_order_id.
        DodSDKApi.pay(game, order(orderId, "6"));
        return next(DodPayActivity.class);
    }

    @Test
    public void alipayPaidIsReportedAndTheOrderPolled() throws Exception {
        BackendServer.config("fcm", 0);
        // The Alipay step is set to end paid, so a paySuccess callback should follow the click.
        PayTask.setPaid(true);
        DodPayActivity pay = payScreen("13600000001", "a1");
        click(pay, "dod_payment_bt_zfb");
        // The result arrives asynchronously, so the test waits for a callback starting with
        // paySuccess: instead of checking at once.
        waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("paySuccess:")));
        assertTrue(pay.isFinishing());
        // After reporting success, the SDK still sends an order check to the server, and that
        // request carries the game's order id a1.
        waitUntil(() -> BackendServer.lastRequest("charge/check_order_success.php") != null);
        assertEquals("a1", BackendServer.lastRequest("charge/check_order_success.php").get("app_order_id"));
    }

    @Test
    public void weChatAppPayCancelledInWeChatIsReported() throws Exception {
        BackendServer.config("fcm", 0);
        // WeChat counts as installed here, so the WeChat button takes the app path rather than the
        // web page.
        installWeChat();
        DodPayActivity pay = payScreen("13600000002", "w1");
        click(pay, "dod_payment_bt_wx");
        // The SDK hands the server's order to WeChat; the player leaves WeChat without paying.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The started activity belongs to the package com.tencent.mm, which shows the order was
        // handed to WeChat rather than opened in a page.
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
        waitUntil(pay::isFinishing);
        // This builds the answer WeChat gives when the player cancels and delivers it to the
        // game's .wxapi.WXPayEntryActivity, as WeChat would on return.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(resp, ".wxapi.WXPayEntryActivity");
        // The entry screen only passes the result on: it has already finished, and the game has
        // heard payCancel:.
        assertTrue(next(DodPayEntryActivity.class).isFinishing());
        assertTrue(callbacks.contains("payCancel:"));
    }

    @Test
    public void weChatH5OrderPaidIsFoundByPolling() throws Exception {
        BackendServer.config("fcm", 0);
        // Setting the app's own "wxpay" meta-data to false sends the WeChat button to the hidden
        // web page instead of the WeChat app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putBoolean("wxpay", false);
        DodPayActivity pay = payScreen("13600000003", "h1");
        click(pay, "dod_payment_bt_wx");
        // The hidden page creates the order and sends the browser on to WeChat.
        Field field = DodPayActivity.class.getDeclaredField("m_webView");
        field.setAccessible(true);
        WebView page = (WebView) field.get(pay);
        // The shadow WebView runs no page, so the test reads the loaded URL and fetches it itself.
        String url = shadowOf(page).getLastLoadedUrl();
        // The page is loaded with RefererUrl as its Referer header.
        assertEquals(DodCoreConfig.RefererUrl, shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = http.getInputStream()) {
            Matcher to = Pattern.compile("location.href='([^']+)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(to.find());
            // The test feeds the page's location.href target to the WebViewClient by hand. A true
            // result means the client handled the address itself instead of letting the WebView
            // load it.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, to.group(1)));
        }
        Intent weChat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, weChat.getAction());
        assertTrue(weChat.getDataString().startsWith("weixin://wap/pay?"));
        assertTrue(pay.isFinishing());
        assertFalse(callbacks.stream().anyMatch(c -> c.startsWith("paySuccess")));
        // Paid in WeChat: the server learns of it and the SDK's polling reports it.
        assertTrue(BackendServer.markPaid("h1"));
        waitUntil(() -> callbacks.contains("paySuccess:"));
    }

    @Test
    public void weChatPayInAGameWithNoMetaDataGoesToTheWeb() throws Exception {
        BackendServer.config("fcm", 0);
        DodPayActivity pay = payScreen("13600000006", "h2");
        // The game's manifest declares no meta-data at all: the H5 page, as when "wxpay" is false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = null;
        click(pay, "dod_payment_bt_wx");
        Field field = DodPayActivity.class.getDeclaredField("m_webView");
        field.setAccessible(true);
        // A Referer of RefererUrl on the hidden page shows the web path was taken, as with "wxpay"
        // false.
        assertEquals(DodCoreConfig.RefererUrl, shadowOf((WebView) field.get(pay)).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void minorRulesRefuseTheOrderWithATip() throws Exception {
        // Unlike the other tests, this one leaves fcm unset, and under the server's default the
        // pay screen refuses the order.
        DodPayActivity pay = payScreen("13600000004", "f1");
        assertEquals(View.VISIBLE, view(pay, "mask_tips_bg").getVisibility());
        // The pay panel is INVISIBLE rather than GONE while the refusal tip covers it.
        assertEquals(View.INVISIBLE, view(pay, "paypanl").getVisibility());
        assertEquals("根据防沉迷规定，请先完成实名认证后再充值", SdkTestBase.<TextView>view(pay, "tips_txt").getText().toString());
        click(pay, "tips_detail");
        // The detail link opens FcmDetailUrl through a started intent, not inside the SDK.
        assertEquals(DodCoreConfig.FcmDetailUrl, nextStarted().getDataString());
        click(pay, "tips_close");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void customerServiceOpensTheConfiguredChannel() throws Exception {
        BackendServer.config("fcm", 0);
        logIn("13600000005");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The service page with the player's token; the page's close call ends it.
        DodSDKApi.showKeFuView(game);
        DodMysKeFuActivity mys = next(DodMysKeFuActivity.class);
        WebView mysPage = view(mys, "webcontent");
        // The service page URL is MysKefuUrl followed by &token= and the logged-in player's token,
        // which is tk here.
        assertTrue(shadowOf(mysPage).getLastLoadedUrl().startsWith(DodCoreConfig.MysKefuUrl + "&token=tk"));
        // The bridge is the object registered under the name "android", which the page reaches as
        // window.android.
        Object bridge = shadowOf(mysPage).getJavascriptInterface("android");
        // The page opens web pages in the WebView; a content address is not loaded.
        java.lang.reflect.Method openPage = bridge.getClass().getMethod("openNewWebViewActivity", String.class);
        openPage.setAccessible(true);
        openPage.invoke(bridge, "content://com.galrodex.example.files/save.dat");
        idle();
        assertTrue(shadowOf(mysPage).getLastLoadedUrl().startsWith(DodCoreConfig.MysKefuUrl));
        // An https address is loaded in the same WebView, not in a new screen.
        openPage.invoke(bridge, "https://example.com/faq");
        idle();
        assertEquals("https://example.com/faq", shadowOf(mysPage).getLastLoadedUrl());
        java.lang.reflect.Method close = bridge.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(bridge);
        assertTrue(mys.isFinishing());
        // Without that page: the built-in service page, whose links open outside.
        BackendServer.config("MysKefuUrl", "");
        restartGame();
        waitUntil(() -> DodCoreConfig.MysKefuUrl.isEmpty());
        DodSDKApi.showKeFuView(game);
        DodCustomerActivity own = next(DodCustomerActivity.class);
        WebView ownPage = view(own, "webcontent");
        assertTrue(shadowOf(ownPage).getLastLoadedUrl().startsWith(DodCoreConfig.KefuUrl + "?uid="));
        // On the built-in page, a link leaves the WebView as a started intent, and the page
        // finishes.
        shadowOf(ownPage).getWebViewClient().shouldOverrideUrlLoading(ownPage, "https://example.com/faq");
        assertEquals("https://example.com/faq", nextStarted().getDataString());
        assertTrue(own.isFinishing());
        // With QiYu on, the chat opens.
        BackendServer.config("qiyu_Kefu_enable", 1);
        restartGame();
        waitUntil(() -> DodCoreConfig.qiyu_Kefu_enable == 1);
        // The title is reset first, so the assertion sees only what this showKeFuView call set.
        Unicorn.lastServiceTitle = null;
        DodSDKApi.showKeFuView(game);
        assertEquals("发起会话", Unicorn.lastServiceTitle);
    }

    @Test
    public void aServiceLinkNoAppOpensClosesThePage() {
        // The built-in service page is opened directly, without a login.
        DodCustomerActivity own = open(DodCustomerActivity.class, new Intent(RuntimeEnvironment.getApplication(), DodCustomerActivity.class));
        WebView page = view(own, "webcontent");
        // WeChat is not installed: no app takes its link, and the page closes without a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/chat"));
        assertTrue(own.isFinishing());
    }
}
