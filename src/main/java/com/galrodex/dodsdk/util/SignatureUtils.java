/*
 * Computes the hex MD5 of the first signing certificate on every call, with no caching. Any
 * exception is printed and turned into "".
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * MD5 of the app's signing certificate, sent with every request; "" when the app has none.
 */
public class SignatureUtils {
    /**
     * Created eagerly and holding no state.
     */
    private static final SignatureUtils instance = new SignatureUtils();

    public static SignatureUtils getInstance() {
        return instance;
    }

    public String getSignature(Context context) {
        try {
            // GET_SIGNATURES fills the installed package's signatures, and only the first of them
            // is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each byte gives exactly two characters and the
                // 16-byte digest always gives 32.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
