/*
 * Returns one JSON array string of display, release and freshly built system values for the held
 * context and config, via StringDecoder.create.
 */
package com.telriren;

import android.content.Context;

public final class SystemVersionCollector implements ResultSupplier {
   public final Context context;
   public final ReportConfig config;

   public SystemVersionCollector(Context context, ReportConfig config) {
      this.context = context;
      this.config = config;
   }

   @Override
   public final Object get() {
      // The arguments are rebuilt on every call, and nothing is cached.
      return StringDecoder.create(SystemValues.build(this.context, this.config), SystemValues.DISPLAY, SystemValues.RELEASE);
   }
}
