/*
 * Checks DodPermission against a Robolectric activity. A missing platform permission is requested
 * with code 451365, and a denied or cancelled result shows the tip toast. When a rationale is due,
 * the tip appears before asking again, and a permission the platform doesn't define counts as
 * granted. The microphone shortcut uses code 0, whose denial shows no toast.
 */
package com.galrodex.dodlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Permissions as the game asks for them through DodPermission. */
@RunWith(RobolectricTestRunner.class)
public class DodPermissionTest {
    private static final String TIP = "需要麦克风权限才能语音";
    private Activity game;
    private final DodPermission permission = new DodPermission();

    @Before
    public void create() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Create must succeed for the activity before any check can run.
        assertTrue(permission.Create(game));
    }

    @Test
    public void missingPermissionIsRequestedAndADenialShowsTheTip() {
        assertFalse(permission.IsPermissionGranted(Manifest.permission.RECORD_AUDIO, TIP));
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(451365, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        // The result comes back through the helper, as the activity would forward it.
        permission.onRequestPermissionsResult(451365, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(TIP, ShadowToast.getTextOfLatestToast());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the application holds the permission, the same check returns true.
        assertTrue(permission.IsPermissionGranted(Manifest.permission.RECORD_AUDIO, TIP));
    }

    // Branches of the check and of the result

    @Test
    public void nonSystemPermissionCountsAsGranted() {
        assertTrue(permission.IsPermissionGranted("com.example.game.permission.CHAT", TIP));
        // No request is made at all for it.
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void rationaleShowsTheTipAndAsksAgain() {
        // With the rationale flag set, the tip is shown at check time, before any result arrives.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertFalse(permission.IsPermissionGranted(Manifest.permission.CAMERA, TIP));
        assertEquals(TIP, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void microphoneRequestUsesItsOwnCodeWhoseResultIsNotToasted() {
        assertFalse(permission.CheckAndRequesetMicroPhonePermission());
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        permission.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A code 0 result shows no toast, even when denied.
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(permission.CheckAndRequesetMicroPhonePermission());
    }

    @Test
    public void cancelledRequestShowsTheTip() {
        permission.IsPermissionGranted(Manifest.permission.READ_PHONE_STATE, TIP);
        // Empty arrays, as from a cancelled dialog, still show the tip.
        permission.onRequestPermissionsResult(451365, new String[0], new int[0]);
        assertEquals(TIP, ShadowToast.getTextOfLatestToast());
    }
}
