/*
 * Sends a GET request to a base URL with ordered key/value pairs as its query, and returns the
 * body as one string. connect builds the URL through getHttpUrl, then reads the reply; on any
 * status other than 200 it logs the status and returns {ret:-1} instead.
 */
package com.galrodex.dodsdk.webapi;

import android.util.Pair;

import com.galrodex.dodsdk.util.DodSdkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class DodHttpConnection {

    /**
     * getResponseCode sends the request, so the 9-second timeouts must be set before it. A timeout
     * or network error escapes as IOException, not as the {ret:-1} text.
     */
    public static String connect(final String url, List<Pair<String, String>> listParams) throws MalformedURLException, IOException {
        StringBuilder stringBuilder = new StringBuilder();
        URL xUrl = getHttpUrl(url, listParams);
        HttpURLConnection connection = (HttpURLConnection)xUrl.openConnection();
        connection.setConnectTimeout(9000);
        connection.setReadTimeout(9000);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // readLine drops line endings, so a multi-line body comes back joined into one line.
            while ((line=reader.readLine()) != null){
                stringBuilder.append(line);
            }
        } else {
            DodSdkLogger.e("dodsdk", "request url " + xUrl.getPath() + " response code " + connection.getResponseCode());
            stringBuilder.append(String.format("{ret:%d}", -1));
        }
        return stringBuilder.toString();
    }

    public static URL getHttpUrl(final String url, List<Pair<String, String>> listParams) throws MalformedURLException {
        StringBuilder stringUrlBuilder = new StringBuilder(url);
        if (listParams.size() > 0){
            stringUrlBuilder.append('?');
            for (Pair<String, String> item : listParams) {
                try {
                    stringUrlBuilder.append(String.format("%s=%s&", item.first, URLEncoder.encode(item.second, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Query parameters may carry passwords and tokens, so only the base url is logged
        DodSdkLogger.i("dodsdk", "request url " + url);
        return new URL(stringUrlBuilder.toString());
    }

}
