/*
 * Static helpers that each call one platform constructor and return the result: a shortcut
 * builder, a cursor window, an adaptive icon, or a fingerprint crypto object. No state is kept, so
 * calls need no order.
 */
package androidx.core.graphics;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.database.CursorWindow;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final class PathUtils$$ExternalSyntheticApiModelOutline0 {
    public static ShortcutInfo.Builder m(Context context, String str) {
        return new ShortcutInfo.Builder(context, str);
    }

    public static void m() {
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    /**
     * The long is passed as the window size in bytes.
     */
    public static CursorWindow m(String str, long j) {
        return new CursorWindow(str, j);
    }

    /**
     * The first drawable becomes the background layer and the second the foreground.
     */
    public static AdaptiveIconDrawable m(Drawable drawable, Drawable drawable2) {
        return new AdaptiveIconDrawable(drawable, drawable2);
    }

    /**
     * The compiler picks among these three overloads by the argument's static type.
     */
    public static FingerprintManager.CryptoObject m(Signature signature) {
        return new FingerprintManager.CryptoObject(signature);
    }

    public static FingerprintManager.CryptoObject m(Cipher cipher) {
        return new FingerprintManager.CryptoObject(cipher);
    }

    public static FingerprintManager.CryptoObject m(Mac mac) {
        return new FingerprintManager.CryptoObject(mac);
    }
}
