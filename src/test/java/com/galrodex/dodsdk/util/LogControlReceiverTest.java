/*
 * Checks that the log-control broadcast turns DodSdkLogger logging on and off, and that a
 * broadcast with no enable extra leaves the current state as it is. Each step sends the intent and
 * then runs the main looper, so the receiver has already acted when the flag is read.
 */
package com.galrodex.dodsdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogControlReceiverTest {

    private void send(Context context, Intent intent) {
        // Setting the package makes the broadcast explicit to this app. Without it, newer Android
        // versions don't deliver implicit broadcasts to a receiver declared in the manifest.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        // The broadcast waits on the main looper until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastSwitchesLoggingThroughTheManifestReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        send(context, new Intent(LogControlReceiver.ACTION_LOG_CONTROL).putExtra("enable", true));
        assertTrue(DodSdkLogger.isLogEnabled());
        send(context, new Intent(LogControlReceiver.ACTION_LOG_CONTROL));
        assertTrue("a broadcast without the extra changes nothing", DodSdkLogger.isLogEnabled());
        send(context, new Intent(LogControlReceiver.ACTION_LOG_CONTROL).putExtra("enable", false));
        assertFalse(DodSdkLogger.isLogEnabled());
    }
}
