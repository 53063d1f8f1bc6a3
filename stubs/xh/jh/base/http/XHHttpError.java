// Stand-in for the XH base library's store of failed reports to resend (ad-attribution service):
// the stand-in client sends nothing over the network, so nothing fails to be stored.
package xh.jh.base.http;

import android.content.Context;

public class XHHttpError {
    private static XHHttpError sInstance;
    private Context context;

    public static synchronized XHHttpError getInstance() {
        if (sInstance == null) {
            sInstance = new XHHttpError();
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
