package com.telriren;

import android.os.Build;

/**
 * Packs eleven Build fields, from brand to build time, with StringCodec.build in a fixed order.
 */
public final class BuildInfoCollector implements ResultSupplier {

    @Override
    public final Object get() {
        // Build.TIME is the time the build was made, in milliseconds.
        return StringCodec.build(Build.BRAND, Build.MODEL, Build.MANUFACTURER, Build.DEVICE, Build.PRODUCT,
                Build.BOARD, Build.HARDWARE, Build.FINGERPRINT, Build.ID, Build.TAGS, Build.TIME);
    }
}
