package com.telriren;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.ThreadPoolExecutor;

public final class ProviderProbe extends BaseProbe {
   /**
    * Decoded once at class load and shared by every instance.
    */
   public static final Uri PROVIDER_URI = Uri.parse(decodeString("465d504b405a4b1f44511d5c11114a465a591e165c505a4b4c4c5c07175c505a4b4c4c5c", 29));

   // Decodes a hex string whose bytes are XOR-chained with a key derived from the seed.
   public static String decodeString(String hex, int seed) {
      String decoded;
      try {
         String hexDigits = "0123456789abcdef";
         int n = hex.length() / 2;
         char[] chars = hex.toCharArray();
         byte[] data = new byte[n];

         for(int i = 0; i < n; ++i) {
            data[i] = (byte)(hexDigits.indexOf(chars[i * 2]) << 4 | hexDigits.indexOf(chars[i * 2 + 1]));
         }

         // Each output byte depends on the one before it, so bytes must be decoded in order. The
         // seed and the two constants must match those used to encode the string.
         byte key = (byte)(seed ^ 76);
         byte prev = (byte)(data[0] ^ 37);
         data[0] = prev;

         for(int i = 1; i < n; ++i) {
            prev = (byte)(prev ^ data[i] ^ key);
            data[i] = prev;
         }

         decoded = new String(data, "UTF-8");
      } catch (Exception e) {
         decoded = "";
      }

      return decoded;
   }

   public ProviderProbe(Context context, EventRecorder events) {
      super(context, events);
   }

   @Override
   public final String getName() {
      return null;
   }

   @Override
   public final String getTag() {
      return decodeString("6b75796566", 34);
   }

   @Override
   public final boolean probe() {
      boolean result = false;
      String method = decodeString("4c655f597a7f606279", 51);
      String keyReady = decodeString("4c706a6c6f6a75776c", 38);

      try {
         // The unstable client is used so that the provider process dying does not take this
         // process down with it. It is null when no provider answers the URI.
         ContentProviderClient client = this.context.getContentResolver().acquireUnstableContentProviderClient(PROVIDER_URI);
         Bundle bundle = null;
         if (client != null) {
            try {
               bundle = client.call(method, (String)null, (Bundle)null);
            } finally {
               client.close();
            }
         }

         // The probe is true only when the status int is exactly 0; a missing key reads as -1. A
         // missing ready flag defaults to true.
         if (bundle != null && bundle.getInt(decodeString("4643444e", 3), -1) == 0) {
            result = bundle.getBoolean(keyReady, true);
         }
      } catch (Exception e) {
         this.logs.add(BaseProbe.decodeString("6e2c0a1704150c1710450b", 115) + e);
      }

      return result;
   }

   @Override
   public final void execute(ThreadPoolExecutor executor) {
      // The executor is ignored; scheduling is left to ProbeScheduler.
      ProbeScheduler.schedule(this);
   }
}
