package com.telriren;

import android.content.Context;

public final class ContextSupplier implements ResultSupplier {
   public final Context context;
   public final ReportConfig config;

   public ContextSupplier(Context context, ReportConfig config) {
      this.context = context;
      this.config = config;
   }

   @Override
   public final Object get() {
      // The arguments are rebuilt on every call, and nothing is cached.
      return StringDecoder.create(ServiceArgs.build(this.context, this.config), ServiceArgs.ID, ServiceArgs.NAME);
   }
}
