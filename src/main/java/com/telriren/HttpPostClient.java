/*
 * Sends one HTTP request with a body and wraps the status and text in an ApiResponse. Non-null
 * params are URL-encoded onto the URL as a query string. The connection goes through or around the
 * system proxy according to config.useProxy, and when the protocol matches it may also get a
 * hostname verifier and a TlsSocketFactory. Caller headers are applied, then the keyHeader header,
 * the timeouts and the method, and then the data is written. A non-200 code returns early with the
 * response message; otherwise the headers go to HeaderReporter and the body lines are joined.
 */
package com.telriren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpPostClient extends StringDecoder {

    public static ApiResponse post(ReportConfig config, String urlStr, String method, Map headers, Map params, byte[] data, int requestType, String keyHeader) throws IOException {
        if (params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            // Entries with null values are skipped. Keys are appended unencoded, and each value is
            // followed by a trailing separator. A key or value that is not a String throws
            // ClassCastException.
            for (Map.Entry param : (Set<Map.Entry>) params.entrySet()) {
                if (param.getValue() != null) {
                    query.append((String) param.getKey()).append(StringDecoder.decode("04", 4)).append(URLEncoder.encode((String) param.getValue(), StringDecoder.decode("6c53403947", 31))).append(StringDecoder.decode("1f", 55));
                }
            }
            // drop the trailing separator
            if (query.length() > 0) {
                query.deleteCharAt(query.length() - 1);
            }
            urlStr = TextBuilder.of(urlStr).append(StringDecoder.decode("06", 68)).append(query).toString();
        }
        URL url = new URL(urlStr);
        HttpURLConnection conn = null;
        // The HttpsURLConnection casts below only run when the URL protocol equals this decoded
        // name; other protocols just pick the proxy mode.
        String expectedProtocol = StringDecoder.decode("5144585c5b", 21);
        if (expectedProtocol.equals(url.getProtocol())) {
            if (config.useProxy) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            }
            // requestType 2 uses the shared hostname verifier
            if (requestType == 2) {
                ((HttpsURLConnection) conn).setHostnameVerifier(ReportUploader.HOSTNAME_VERIFIER);
            }
            // When customSsl is set, the default socket factory is replaced by a TlsSocketFactory
            // for this connection only.
            if (config.customSsl) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(new TlsSocketFactory());
            }
        } else if (config.useProxy) {
            conn = (HttpURLConnection) url.openConnection();
        } else {
            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }
        if (!(conn == null || headers == null || headers.isEmpty())) {
            // Headers are set in map iteration order; setRequestProperty replaces an earlier value
            // for the same name.
            for (Map.Entry header : (Set<Map.Entry>) headers.entrySet()) {
                conn.setRequestProperty((String) header.getKey(), (String) header.getValue());
            }
        }
        // This is set after the caller headers, so it overrides a caller header with the same
        // name.
        conn.setRequestProperty(StringDecoder.decode("7a5d706b607a6b28085c7864", 60), keyHeader);
        // The same limit applies to connecting and to each read; per HttpURLConnection, 0 means
        // wait forever.
        conn.setConnectTimeout(config.timeoutMs);
        conn.setReadTimeout(config.timeoutMs);
        // This must precede getOutputStream, which otherwise throws ProtocolException; an
        // unsupported method at the next line also throws, and both are IOExceptions.
        conn.setDoOutput(true);
        conn.setRequestMethod(method);
        OutputStream os = conn.getOutputStream();
        os.write(data);
        os.flush();
        // Reading the status sends the request if it has not been sent yet.
        int code = conn.getResponseCode();
        // Only 200 counts as success. For example, 201 or 404 returns the response message with
        // the decoded text followed by the code ("…404"), and the body is never read.
        if (code != HttpURLConnection.HTTP_OK) {
            os.close();
            return new ApiResponse(conn.getResponseMessage(), code, StringDecoder.decode("7a0d20212a273675672629242820692d733637223e203c3764622d2a2064", 108) + code);
        }
        try {
            // A failure while reporting headers does not stop the body from being read.
            HeaderReporter.report(conn.getHeaderFields());
        } catch (Exception e) {
            // header handling failures are ignored
        }
        InputStream is = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StringDecoder.decode("6c74671e60", 56)));
        StringBuilder sb = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            // readLine strips line terminators, so a body "a\nb" is returned as "ab".
            sb.append(line);
        }
        is.close();
        os.close();
        return new ApiResponse(StringDecoder.decode("4a223224223224", 105), code, sb.toString());
    }
}
