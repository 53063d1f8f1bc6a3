/*
 * Sends a gzip-compressed JSON report of device fields and a rule list to a given URL and tells
 * whether the server accepted it. upload builds the body with buildPayload and compresses it. It
 * then writes the body over a connection that bypasses any proxy and, for HTTPS, checks the host
 * with verifyHostname. The reply is read with readStream and judged by isSuccess. describeRequest
 * and describeResponse format an exchange as text, and decrypt decodes every string constant the
 * class uses.
 */
package com.telriren;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportUploader {
    public static final HostnameVerifier HOSTNAME_VERIFIER = ReportUploader::verifyHostname;

    /**
     * Same scheme as the hex-and-chained-XOR decoding in ReportCache, but the key is mixed with
     * 0x75 and the first byte with 0x45. Any failure returns "".
     */
    public static String decrypt(String hex, int key) {
        try {
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[(i * 2) + 1])));
            }
            byte k = (byte) (key ^ 0x75);
            byte d = (byte) (bytes[0] ^ 0x45);
            bytes[0] = d;
            for (int i = 1; i < bytes.length; i++) {
                d = (byte) (d ^ bytes[i] ^ k);
                bytes[i] = d;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean upload(String reportUrl, ReportParams params, JSONArray ruleList) {
        GZIPOutputStream gzipOutputStream = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection openedConnection = null;
        // A missing URL, missing params, or an empty rule list returns false before any connection
        // is opened.
        if (TextUtils.isEmpty(reportUrl) || params == null || ruleList == null || ruleList.length() <= 0) {
            return false;
        }
        try {
            String text = buildPayload(params, ruleList).toString();
            byte[] rawBytes = text.getBytes(decrypt("304f5c055b", 59));
            byte[] compressedBytes;
            if (rawBytes == null || rawBytes.length == 0) {
                compressedBytes = new byte[0];
            } else {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(rawBytes.length);
                try {
                    gzipOutputStream = new GZIPOutputStream(buffer);
                    gzipOutputStream.write(rawBytes);
                    // The stream is closed before toByteArray so that the gzip trailer is written
                    // into the buffer. The field is then nulled so the finally block does not
                    // close it a second time.
                    gzipOutputStream.close();
                    gzipOutputStream = null;
                    compressedBytes = buffer.toByteArray();
                } finally {
                    if (gzipOutputStream != null) {
                        gzipOutputStream.close();
                    }
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection(Proxy.NO_PROXY);
            // Kept outside the try body's local scope so the finally block can disconnect it.
            openedConnection = connection;
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(HOSTNAME_VERIFIER);
            }
            connection.setRequestMethod(decrypt("154e4d56", 36));
            // Connect and read each time out after 10 000 ms. A timeout throws and is reported as
            // false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty(decrypt("064b667d766c7d3e1e4a6e72", 18), decrypt("2416071b020d05121a010646470b1016165e59000110030b", 114));
            connection.setRequestProperty(decrypt("04694b4d5e4f", 62), decrypt("242d3c2039363e29213a3d7d7925203d", 73));
            connection.setRequestProperty(decrypt("0467454350411c2d6e48494e48424c", 48), decrypt("6f", 77));
            connection.setRequestProperty(decrypt("065a776c677d6c2f1e5d7b7a7d7b717f", 3), decrypt("220e000a", 102));
            // Fixes the declared body length to the compressed byte count, so exactly requestBody
            // must be written.
            connection.setFixedLengthStreamingMode(compressedBytes.length);
            byte[] requestBody = compressedBytes;
            StringSupplier log = () -> describeRequest(reportUrl, connection, ruleList, rawBytes, requestBody, text);
            outputStream = connection.getOutputStream();
            outputStream.write(requestBody);
            outputStream.flush();
            int responseCode = connection.getResponseCode();
            // For status codes outside 200–299, the body is read from the error stream instead.
            // That stream can be null, which readStream turns into "".
            inputStream = responseCode < 200 || responseCode >= 300 ? connection.getErrorStream() : connection.getInputStream();
            String description = readStream(inputStream, connection.getContentEncoding());
            boolean success = isSuccess(description, responseCode);
            StringSupplier logOfResponse = () -> describeResponse(reportUrl, responseCode, success, connection, description);
            return success;
        } catch (Throwable throwable) {
            decrypt("3048514e4348090850564b5849504b4c", 56);
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable th) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th) {
                }
            }
            // Runs on every path, after both streams have been closed and each close error
            // ignored.
            if (openedConnection != null) {
                openedConnection.disconnect();
            }
        }
    }

    /**
     * Builds log text with the raw and the compressed byte counts. A payload
     * over 4096 chars is cut to 4096 and followed by its full length.
     */
    public static String describeRequest(
            String reportUrl,
            HttpURLConnection connection,
            JSONArray ruleList,
            byte[] rawBytes, byte[] compressedBytes, String payload) {
        Map<String, List<String>> requestProperties = connection.getRequestProperties();
        return new StringBuilder()
                .append(decrypt("30445d424f4405135655455157461514465f10", 52)).append(reportUrl).append(decrypt("695312574e43585406", 42))
                .append(connection.getRequestMethod()).append(decrypt("69763679726e34", 15)).append(ruleList.length()).append(decrypt("695608494c6f61574b4c14", 47))
                .append(rawBytes.length).append(decrypt("69317a202e240f06302c2b73", 72)).append(compressedBytes.length).append(decrypt("69581c5950515543551a", 33))
                .append(requestProperties == null ? decrypt("3e79", 10) : requestProperties.toString())
                .append(decrypt("692866292f3960", 81))
                .append(payload == null ? "" : payload.length() > 4096 ? payload.substring(0, 4096) + decrypt("6b1414124812130f19160105155c4c0f0f0119343d1f1d070841", 97) + payload.length() + decrypt("6c", 67) : payload)
                .toString();
    }

    /**
     * Replies longer than 4096 chars are cut the same way as request payloads. For example, a
     * 5000-char response keeps its first 4096 chars, followed by the decoded marker, 5000, and a
     * closing character. A null content encoding prints as empty.
     */
    public static String describeResponse(String reportUrl, int httpStatus, boolean isSuccess, HttpURLConnection connection, String response) {
        StringBuilder builder = new StringBuilder()
                .append(decrypt("300d140b060d4c5a1f1e0b1709151e4d5d0f1659", 125)).append(reportUrl).append(decrypt("6927782c3e3e2a2d65", 94))
                .append(httpStatus).append(decrypt("69227d28382e28382e60", 91)).append(isSuccess).append(decrypt("695b145b564d465c4d667c5a5b5c5a505e0d", 34));
        String contentEncoding = connection.getContentEncoding();
        builder.append(contentEncoding == null ? "" : contentEncoding).append(decrypt("696622676e6f6b7d6b24", 31));
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        return builder
                .append(headerFields == null ? decrypt("3e2e", 93) : headerFields.toString()).append(decrypt("69713f70766039", 8))
                .append(response == null ? "" : response.length() > 4096 ? response.substring(0, 4096) + decrypt("6b1414124812130f19160105155c4c0f0f0119343d1f1d070841", 97) + response.length() + decrypt("6c", 67) : response)
                .toString();
    }

    /**
     * Writes seven ReportParams fields and the rule list under short decoded keys. An exception
     * stops the writing, and the object is returned with whatever was already put.
     */
    public static JSONObject buildPayload(ReportParams params, JSONArray ruleList) {
        JSONObject body = new JSONObject();
        try {
            body.put(decrypt("2a1f", 118), params.deviceId);
            body.put(decrypt("3556", 39), params.appId);
            body.put(decrypt("247f", 0), params.packageName);
            body.put(decrypt("264542", 58), params.model);
            body.put(decrypt("2112", 110), params.osVersion);
            body.put(decrypt("3533", 88), params.sdkVersion);
            body.put(decrypt("355a", 59), params.channel);
            body.put(decrypt("296b607c", 29), ruleList);
        } catch (Throwable th) {
        }
        return body;
    }

    // Accepts only when both the hostname and the session's peer host end with one of the allowed suffixes
    // and the platform's verifier finds the hostname in the session's certificate.
    public static boolean verifyHostname(String hostname, SSLSession sslSession) {
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        if (!hostname.endsWith(decrypt("6b632238303a282279793228", 76)) && !hostname.endsWith(decrypt("6b560800040953591208", 108)) && !hostname.endsWith(decrypt("6b3f7e646c66747e252868", 16))) {
            return false;
        }
        // A null session is treated like an empty peer host and rejected.
        String peerHost = sslSession == null ? "" : sslSession.getPeerHost();
        if (TextUtils.isEmpty(peerHost)) {
            return false;
        }
        // The platform verifier runs only after the peer host passes the same three suffix checks
        // as the hostname.
        return (peerHost.endsWith(decrypt("6b632238303a282279793228", 76)) || peerHost.endsWith(decrypt("6b560800040953591208", 108)) || peerHost.endsWith(decrypt("6b3f7e646c66747e252868", 16)))
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }

    /**
     * Returns "" for a null stream, and also for any failure while reading, discarding data
     * already buffered.
     */
    public static String readStream(InputStream inputStream, String contentEncoding) {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);
        byte[] bytes = new byte[512];
        InputStream stream = inputStream;
        try {
            try {
                // The Content-Encoding is matched case-insensitively by substring. When it
                // matches, the body is unzipped while being read.
                if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.toLowerCase(Locale.US).contains(decrypt("22464842", 46))) {
                    stream = new GZIPInputStream(inputStream);
                }
                while (true) {
                    // Reads in 512-byte chunks until read reports end of stream with -1.
                    int readSize = stream.read(bytes);
                    if (readSize == -1) {
                        break;
                    }
                    buffer.write(bytes, 0, readSize);
                }
                return buffer.toString(StandardCharsets.UTF_8.name());
            } finally {
                // Only the gzip wrapper created here is closed. The caller's stream stays open,
                // and upload closes it in its finally block.
                if (stream != inputStream) {
                    try {
                        stream.close();
                    } catch (Throwable th) {
                    }
                }
            }
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Any status outside 200–299 fails. A 2xx reply counts as success when its body is empty, is
     * not JSON, or lacks the decoded field.
     */
    public static boolean isSuccess(String content, int httpStatus) {
        if (httpStatus >= 200 && httpStatus < 300) {
            if (TextUtils.isEmpty(content)) {
                return true;
            }
            try {
                Object value = new JSONObject(content).opt(decrypt("2616111b", 111));
                if (value == null) {
                    return true;
                }
                String str = String.valueOf(value);
                // A present field is compared as text, so a numeric value is matched by its
                // decimal form. Only the three decoded values count as success.
                return decrypt("752828", 93).equals(str) || decrypt("75", 75).equals(str) || decrypt("775a58", 45).equals(str);
            } catch (Throwable th) {
                return true;
            }
        }
        return false;
    }
}
