/*
 * Returns isKeyguardSecure as a Boolean, true when a PIN, pattern or password is set, or null when
 * the keyguard service is unavailable.
 */
package com.telriren;

import android.app.KeyguardManager;
import android.content.Context;

// Whether the lock screen is secured.
public final class KeyguardCollector implements ResultSupplier {
    public final Context context;

    public KeyguardCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        KeyguardManager manager = context.getSystemService(KeyguardManager.class);
        return manager == null ? null : manager.isKeyguardSecure();
    }
}
