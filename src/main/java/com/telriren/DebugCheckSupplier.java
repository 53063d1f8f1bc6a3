package com.telriren;

import android.os.Debug;
import android.text.TextUtils;

import com.telriren.android.shell.common.HelperJNI;

public final class DebugCheckSupplier implements ResultSupplier {
   public final boolean checksDisabled;

   public DebugCheckSupplier(boolean checksDisabled) {
      this.checksDisabled = checksDisabled;
   }

   @Override
   public final Object get() {
      boolean disabled = this.checksDisabled;
      String debugInfo = (String) HelperJNI.callNative(8, new Object[]{0});
      int nativeFlags = 0;
      if (!TextUtils.isEmpty(debugInfo)) {
         // An empty native result counts as 0. Non-numeric text throws NumberFormatException.
         nativeFlags = Integer.parseInt(debugInfo);
      }

      int flags = nativeFlags;
      if (Debug.isDebuggerConnected()) {
         // Bit 32 marks an attached Java debugger on top of the native flags.
         flags = nativeFlags | 32;
      }

      // A detected debugger terminates the process unless checks are disabled.
      if (!disabled && flags != 0) {
         HelperJNI.callNative(9, new Object[]{0});
         int pid = android.os.Process.myPid();
         StringDecoder.decodeString("16092f3f3a282a3f19042928232e3f39296c28632a2d2864782a35242e3e2800", 116);
         StringDecoder.decodeString("0f", 48);
         android.os.Process.killProcess(pid);
         System.exit(0);
      }

      // Nonzero flags reach here only when checks are disabled.
      return flags;
   }
}
