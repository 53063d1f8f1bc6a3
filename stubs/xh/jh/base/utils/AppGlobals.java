// Stand-in for the XH base library (ad-attribution SDK): holds the Application.
package xh.jh.base.utils;

import android.app.Application;

public class AppGlobals {
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
