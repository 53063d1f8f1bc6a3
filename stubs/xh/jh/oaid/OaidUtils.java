// Stand-in for the XH base library's OAID reader (device service): the OAID comes from the device's
// MSA service, which this host lacks, so XHBean.oaid keeps what it holds.
package xh.jh.oaid;

import android.content.Context;

public class OaidUtils {

    public static void initOaid() {
    }

    public static void getOaid(Context context) {
    }
}
