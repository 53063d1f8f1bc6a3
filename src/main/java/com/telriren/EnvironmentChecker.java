package com.telriren;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public final class EnvironmentChecker implements ResultSupplier {
    public final Context context;

    public EnvironmentChecker(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return checkEnvironment(context);
    }

    /**
     * The first match in a fixed order sets the code. 1 if the first probe passes, 3 if either of
     * the next two passes, then 4. Next, 5 if at least three of StringTable.NAMES match, and 7
     * from the ActivityManager string test. Then 23 if any of the last three probes match,
     * otherwise -1. Reordering the checks changes which code wins when several match.
     */
    private static int checkEnvironment(Context context) {
        String[] entries = CacheGuard.ENTRIES;
        int v = 1;
        if (!ContextProbe.check(context, StringTable.decode("432e63793235243e2463643e3235243e24", 19))) {
            if (!ContextProbe.check(context, StringTable.decode("43474908115a40464d40511112595a5a5d4c", 123))
                    && !ContextProbe.check(context, StringTable.decode("433f31706922383e353829696a2122222534696e2f3a212c3d2f283e3d2025", 3))) {
                if (ContextProbe.check(context, StringTable.decode("43333d7c70323a343c3c3c707c26277d7c362b617a332d2b2c29", 15))) {
                    v = 4;
                } else {
                    int count = 0;
                    String[] names = StringTable.NAMES;
                    for (String name : names) {
                        if (ContextProbe.check(context, name)) {
                            count++;
                        }
                    }
                    // All names are counted, and three or more matches are needed for 5.
                    if (count >= 3) {
                        v = 5;
                    } else {
                        // With a null context the ActivityManager test is skipped and the last
                        // three probes decide.
                        if (context != null) {
                            ActivityManager am = (ActivityManager) context.getSystemService(StringTable.decode("4164717b79797b6b", 86));
                            String value = "";
                            MethodInvoker invoker = ReflectionDispatcher.lookup(
                                    ContextProbe.decode("79060849500c0d0c0d1a0b0c0010100c0b4a4505001c170c0740541b0802000c08030f100d0d5743540a4242540a1c420a421c1c42541c4242240516", 107)
                            );
                            if (invoker != null) {
                                value = (String) invoker.invoke(
                                        PluginInvoker.decode("083b", 111),
                                        new Class<?>[]{Context.class, ActivityManager.class},
                                        new Object[]{context, am}
                                );
                            }
                            // A missing invoker or a null result counts as empty, which skips the
                            // test for 7.
                            if (value == null) value = "";
                            if (!TextUtils.isEmpty(value)) {
                                if (value.contains(StringTable.decode("43787637286375767b737d7663283679606f797f7963", 68))) {
                                    v = 7;
                                    CacheGuard.decode("112509101b4e5e07031f4f", 86);
                                    return v;
                                }
                            }
                        }
                        if (!ContextProbe.check(context, StringTable.decode("43181657591b170e055e5619000f191f190355", 36))
                                && !ContextProbe.check(context, StringTable.decode("43212f6e6f25677a2136302a36303a", 29))
                                && !ContextProbe.check(context, StringTable.decode("43020c4d4c06445902151318190a110408", 62))) {
                            v = -1;
                        } else {
                            v = 23;
                        }
                    }
                }
            } else {
                v = 3;
            }
        }
        // CacheGuard.decode runs on every exit, including the early return for 7.
        CacheGuard.decode("112509101b4e5e07031f4f", 86);
        return v;
    }
}
