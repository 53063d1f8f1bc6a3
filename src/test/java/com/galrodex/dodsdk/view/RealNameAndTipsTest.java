/*
 * Tests real-name verification after a phone login, in both the plain and the nppa_real_name
 * server flows, and the tips that can follow. These are the minor's time-left mask and its
 * refresh, the no-time-left screen, the guest upgrade tip, the deleted-account tips and the
 * agreement pages. A phone player with no real name is sent to DodRealNameActivity after logging
 * in. The number of loginSuccess callbacks shows how often the game was told of a login: once
 * before verification and once more after it. Timed behaviour is driven by advancing Robolectric's
 * main looper and the SDK engine's looper explicitly.
 */
package com.galrodex.dodsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.SdkTestBase;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.view.activity.DodFcmActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodRealNameActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountSecuriLoginTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodXieyiFragment;

import org.junit.Test;

import java.time.Duration;

/** Real name (plain and NPPA), the anti-addiction and deleted-account tips, and the agreements. */
public class RealNameAndTipsTest extends SdkTestBase {
    /**
     * An id number the flow accepts as an adult's: submitting it ends the form and brings the
     * second login callback.
     */
    private static final String ADULT_ID = "110101199001011234";

    /**
     * Counts by prefix, so any callback starting with loginSuccess adds one.
     */
    private long logins() {
        return callbacks.stream().filter(c -> c.startsWith("loginSuccess")).count();
    }

    /** A phone player who has no real name yet logs in and is shown the real-name form. */
    private DodRealNameActivity loginToRealName(String mobile) throws Exception {
        logIn(mobile);
        DodRealNameActivity screen = next(DodRealNameActivity.class);
        assertTrue(shown(screen, DodAccountRealNameAgainFragment.class));
        return screen;
    }

    @Test
    public void realNameAfterLogin() throws Exception {
        DodRealNameActivity screen = loginToRealName("13700000001");
        // A short id number is refused with the iderror toast and the form stays open, so the same
        // screen takes the second attempt.
        submitRealName(screen, "李四", "1101011990");
        assertEquals(text("dod_account_center_realname_iderror"), lastToast());
        submitRealName(screen, "李四", ADULT_ID);
        // Verified: the game hears of the login again and the form closes.
        waitUntil(() -> logins() == 2);
        assertTrue(screen.isFinishing());
        // In the plain flow the name goes to login_verify_real_name.php in the real_name field.
        assertEquals("李四", BackendServer.lastRequest("login/login_verify_real_name.php").get("real_name"));
    }

    @Test
    public void nppaRealNameAfterLogin() throws Exception {
        // nppa_real_name is read at start, hence the restart. The id then goes to a separate
        // endpoint as id_card_str.
        BackendServer.config("nppa_real_name", 1);
        restartGame();
        DodRealNameActivity screen = loginToRealName("13700000002");
        submitRealName(screen, "李四", ADULT_ID);
        waitUntil(() -> logins() == 2);
        assertTrue(screen.isFinishing());
        assertEquals(ADULT_ID, BackendServer.lastRequest("login/login_nppa_verify_real_name.php").get("id_card_str"));
    }

    @Test
    public void minorSeesTheTimeLeftRefreshedEachMinute() throws Exception {
        DodRealNameActivity screen = loginToRealName("13700000003");
        submitRealName(screen, "李四", "110101201501011234");
        DodFcmActivity mask = next(DodFcmActivity.class);
        assertTrue(shown(mask, DodMaskTipsFragment.class));
        // Left time is in seconds and the division truncates. The later wait compares with minutes
        // * 60 - 60, so it assumes the time starts on a whole minute: for example, 5400 s gives 90
        // here and 5340 s after one tick.
        int minutes = DodUserManager.getInstance().getLeftGameTime() / 60;
        TextView tip = view(mask, "dod_content_tips_tv");
        assertEquals(String.format(text("dod_account_not_adult_left_gametime"), minutes), tip.getText().toString());
        // A minute later the countdown (on the SDK's thread) has taken a minute off, and the
        // mask's own 30 s refresh shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        shadowOf(DodSdkEngine.getInstance().start().getLooper()).idle();
        waitUntil(() -> DodUserManager.getInstance().getLeftGameTime() == minutes * 60 - 60);
        // The mask reads the new time only on its next 30-second refresh, which shows 89 in the
        // example above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(String.format(text("dod_account_not_adult_left_gametime"), minutes - 1), tip.getText().toString());
        click(mask, "dod_confirm_btn");
        assertTrue(mask.isFinishing());

        // Shown again and left by back, the mask stops its refresh: the closed page is no longer written.
        DodUserManager.getInstance().onLineTimeTips(false);
        DodFcmActivity again = next(DodFcmActivity.class);
        TextView closed = view(again, "dod_content_tips_tv");
        again.onBackPressed();
        closeScreens(true);
        // The text is cleared after the screen has gone. If the mask still refreshed, the next 30
        // seconds would write the time back.
        closed.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("", closed.getText().toString());
    }

    @Test
    public void minorWithNoTimeLeftCanOnlySwitchAccount() throws Exception {
        // With both the normal and the holiday limit at zero, a minor has no time left at all, and
        // the full-time screen replaces the mask.
        BackendServer.config("not_adult_normal_online_time", 0);
        BackendServer.config("not_adult_holiday_online_time", 0);
        DodRealNameActivity form = loginToRealName("13700000004");
        submitRealName(form, "李四", "110101201501011234");
        DodRealNameActivity full = next(DodRealNameActivity.class);
        assertTrue(shown(full, DodFcmFullOnlineTimeFragment.class));
        assertEquals(text("dodsdk_not_adult_invaild_tips"), SdkTestBase.<TextView>view(full, "dod_content_tv").getText().toString());
        assertFalse(view(full, "dod_update_account_tv").isShown());
        // Switching account both tells the game of the logout and shows the phone login in the
        // same activity.
        click(full, "dod_switch_account_tv");
        assertTrue(callbacks.contains("logout"));
        assertTrue(shown(full, DodMobileLoginFragment.class));
    }

    @Test
    public void guestContinuesWithoutBindingAPhone() throws Exception {
        DodSDKApi.login(game, "p");
        // The guest is shown the upgrade tip before the game hears of any login.
        loginBy("dod_guest_login_ll");
        DodFcmActivity tips = next(DodFcmActivity.class);
        assertTrue(shown(tips, DodGuestUpGradeTipsFragment.class));
        assertEquals(text("dod_account_third_tip_str"), SdkTestBase.<TextView>view(tips, "dod_tips_content_tv").getText().toString());
        assertEquals(0, logins());
        // Choosing to continue as a guest is what sends the first loginSuccess.
        click(tips, "dod_guest_login_tv");
        assertEquals(1, logins());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void accountsBeingDeletedOrDeletedAreTold() throws Exception {
        BackendServer.config("fcm", 0);
        // An account scheduled for deletion, given 90061 by the test, gets the protection tip
        // followed by the remaining time. Confirming closes the login screen without logging out.
        BackendServer.deleteAccount(BackendServer.addPlayer("13700000005", PASSWD), 90061);
        DodSDKApi.login(game, "p");
        DodLoginActivity login = enterPassword("13700000005", PASSWD);
        waitUntil(() -> shown(login, DodAccountSecuriLoginTipsFragment.class));
        TextView tip = view(login, "dod_content_tips_tv");
        assertEquals(text("dod_account_protect_tips") + "1天1小时1分钟", tip.getText().toString());
        click(login, "dod_confirm_btn");
        assertTrue(login.isFinishing());
        assertFalse(callbacks.contains("logout"));

        // The first player is logged out here, so that this call accounts for one of the two
        // logout callbacks counted below.
        DodSDKApi.logout();
        // With -1 the account counts as already deleted: confirming the tip logs the player out,
        // which makes two logout callbacks in all.
        BackendServer.deleteAccount(BackendServer.addPlayer("13700000006", PASSWD), -1);
        later();
        DodSDKApi.login(game, "p");
        DodLoginActivity again = enterPassword("13700000006", PASSWD);
        waitUntil(() -> shown(again, DodAccountSecuriLoginTipsFragment.class));
        assertEquals(text("dod_account_delete_finish_tips"), SdkTestBase.<TextView>view(again, "dod_content_tips_tv").getText().toString());
        click(again, "dod_confirm_btn");
        assertEquals(2, callbacks.stream().filter(c -> c.equals("logout")).count());
        assertTrue(again.isFinishing());
    }

    @Test
    public void agreementsOpenFromTheLoginScreen() throws Exception {
        DodSDKApi.login(game, "p");
        DodLoginActivity login = next(DodLoginActivity.class);
        waitUntil(() -> shown(login, DodMobileLoginFragment.class));
        // Each pair is the id of a link on the login screen and the URL its agreement page must
        // load.
        String[][] links = {{"xieyi_tv", DodCoreConfig.XieyiUrl}, {"yinsi_tv", DodCoreConfig.YinSiUrl}};
        for (String[] link : links) {
            click(login, link[0]);
            assertTrue(shown(login, DodXieyiFragment.class));
            assertEquals(link[1], shadowOf(SdkTestBase.<WebView>view(login, "dod_webView")).getLastLoadedUrl());
            // Closing the agreement returns to the phone login fragment, so the loop can click the
            // next link.
            click(login, "dod_close_rl");
            assertFalse(shown(login, DodXieyiFragment.class));
            assertTrue(shown(login, DodMobileLoginFragment.class));
        }
    }
}
