package com.telriren;

import android.text.TextUtils;

import com.telriren.android.shell.common.HelperJNI;

import org.json.JSONObject;

public final class DeviceInfoJsonProvider implements ResultSupplier {

    @Override
    public final Object get() {
        String[] table = StringCodec.TABLE;
        JSONObject jsonObject = new JSONObject();
        // The position in this array becomes the JSON key, so reordering the entries changes which
        // key each value is stored under.
        String[] keys = {
                StringCodec.decode("3b30302a6d6a32227a6f233a2077392c6921263632", 107),
                StringCodec.decode("3b3232286f683020787f232833386579", 105),
                StringCodec.decode("3b3d3d2760673f2f77652e32222b", 102),
                StringCodec.decode("3b4a4a501710485800104b6779565f5c61764849454f4c", 17),
                StringCodec.decode("3b2d2d3770772f3f676a2b3d36", 118),
                StringCodec.decode("3b08081255520a1a42550f2d141d284f011451191e0e0a", 83),
                StringCodec.decode("3b58584205025a4a12095f4c59414b", 3),
                StringCodec.decode("3b79796324237b6b333d7a746f63676165786e", 34),
                StringCodec.decode("20174b4f041d160103484505001c170c0740551e02121b", 86),
                StringCodec.decode("335b5e42496d4f370c405943736f404d", 8),
                StringCodec.decode("3354514d46624038034f564c7c634e484a436c6959505a", 7),
                StringCodec.decode("207d213e627d6b7176773a236c6f7b7367627761677777", 60),
                StringCodec.decode("225e5c4a51514c1115534c4a40000c46", 23),
                StringCodec.decode("226664726969742935727e72491d72737474", 47),
                StringCodec.decode("222527312a2a376a76313d310a17303030", 108),
                StringCodec.decode("233529397a7c346969262b2f1b1d232d293632", 125),
                StringCodec.decode("23415d4d0e08401d175a526e6e545e484f4858", 9),
                StringCodec.decode("20267a77363b202338353e3a2c", 103),
                StringCodec.decode("3b3d3d2760673f2f77652e3222626738272539", 102)
        };
        // Queries the native helper for each key; stops at the first failure.
        for (int i = 0; i < keys.length; i++) {
            try {
                // Each call passes selector 52 and a single key; a non-null result is cast to
                // String.
                Object result = HelperJNI.₱PP₣P₣₣₱₣₣₱₣₣₣(52, new Object[]{keys[i]});
                if (result != null) {
                    String value = (String) result;
                    // Null or empty results are skipped, so the indices in the JSON can have gaps.
                    if (!TextUtils.isEmpty(value)) {
                        jsonObject.put(String.valueOf(i), value);
                    }
                }
            } catch (Exception ex) {
                // Entries collected before the failure are kept.
                break;
            }
        }
        // Returns null instead of "{}" when nothing was collected.
        return jsonObject.length() > 0 ? jsonObject.toString() : null;
    }
}
