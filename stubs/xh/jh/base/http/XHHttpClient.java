// Stand-in for the XH base library's HTTP client to the XH ad-attribution server (ad service): records
// each report instead of sending it, and answers with the reply data a test puts in for that path
// (none by default), parsed into the type the callback declares.
package xh.jh.base.http;

import android.net.Uri;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XHHttpClient<T> {

    /** One recorded report. */
    public static class Request {
        public final String tag;
        public final String url;
        public final int count;
        public final boolean localSubmit;
        public final Map<String, Object> body;

        Request(String tag, String url, int count, boolean localSubmit, Map<String, Object> body) {
            this.tag = tag;
            this.url = url;
            this.count = count;
            this.localSubmit = localSubmit;
            this.body = body;
        }
    }

    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private static final Map<String, String> sReplies = Collections.synchronizedMap(new HashMap<String, String>());

    private String tag;
    private String url;
    private int count = 1;
    private boolean localSubmit;
    private XHHttpCallback<T> callback;

    /** The reply "data" JSON the server gives for a path such as "/api/report/login". */
    public static void putReply(String path, String dataJson) {
        sReplies.put(path, dataJson);
    }

    public XHHttpClient<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public XHHttpClient<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHHttpClient<T> setCount(int count) {
        this.count = count;
        return this;
    }

    public XHHttpClient<T> setLocalSubmit(boolean localSubmit) {
        this.localSubmit = localSubmit;
        return this;
    }

    public XHHttpClient<T> setCallback(XHHttpCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public void post(Map<String, Object> body, Class<?> dataType) {
        requests.add(new Request(tag, url, count, localSubmit, new HashMap<>(body)));
        if (callback == null) {
            return;
        }
        String data = sReplies.get(Uri.parse(url).getPath());
        T result;
        try {
            result = new Gson().fromJson(data, declaredType(dataType));
        } catch (RuntimeException e) {
            callback.error(-1, String.valueOf(e.getMessage()));
            return;
        }
        callback.success(result);
    }

    /** The T of the callback's XHHttpCallback<T>, else the data type the caller names. */
    private Type declaredType(Class<?> dataType) {
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == XHHttpCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return dataType;
    }
}
