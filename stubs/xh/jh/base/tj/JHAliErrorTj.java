// Stand-in for the XH base library's remote error log (log service): nothing fails here to be sent.
package xh.jh.base.tj;

import android.app.Activity;

public class JHAliErrorTj {
    private static JHAliErrorTj sInstance;
    private Activity activity;

    public static synchronized JHAliErrorTj getInstance() {
        if (sInstance == null) {
            sInstance = new JHAliErrorTj();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }
}
