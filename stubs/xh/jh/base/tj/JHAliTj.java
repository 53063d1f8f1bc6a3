// Stand-in for the XH base library's remote event log (log service): records the events it is sent.
package xh.jh.base.tj;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xh.jh.base.info.XHPayInfo;

public class JHAliTj {
    private static JHAliTj sInstance;
    /** Event names in order; a pay report is "pay <tradeNo> <amount>". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;

    public static synchronized JHAliTj getInstance() {
        if (sInstance == null) {
            sInstance = new JHAliTj();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void eventReport(String event) {
        events.add(event);
    }

    public void eventPayReport(XHPayInfo payInfo) {
        events.add("pay " + payInfo.getTradeNo() + " " + payInfo.getAmount());
    }
}
