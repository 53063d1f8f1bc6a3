/*
 * Describes one POST for BaseApiClient: the endpoint comes from the config, the body is the
 * payload bytes, there is no query, and the reply is parsed as JSON. The constructor only stores
 * the app id and the payload.
 */
package com.telriren;

import java.util.Map;

import org.json.JSONObject;

/**
 * The profile upload: POSTs the collected payload to config.endpoint. getKeyHeader is the value of
 * the key header.
 */
public class ApiRequest extends BaseApiClient {
    public final String appId;
    /**
     * Kept as given, and getPayload returns this same array, so changing the array after
     * construction changes what is sent.
     */
    public final byte[] payload;

    public ApiRequest(ReportConfig config, String appId, byte[] payload) {
        super(config);
        this.appId = appId;
        this.payload = payload;
    }

    @Override
    public String getUrl() {
        // Read from the config on each call, not at construction.
        return config.endpoint;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    // No query: the payload carries everything
    @Override
    public Map getQueryParams() {
        return null;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    // 2: an https endpoint is checked with ReportUploader.HOSTNAME_VERIFIER
    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public Class getParserClass() {
        // The reply is parsed as JsonResponse.
        return JsonResponse.class;
    }

    // The reply itself is cached by TrustReportClient; the event needs nothing more.
    @Override
    public void fillJson(JSONObject detail, ServerReply reply) {
    }

    @Override
    public String getKeyHeader() {
        return appId;
    }

    @Override
    public String getEventName() {
        // The runtime class name, so this class reports as "ApiRequest" and a subclass reports
        // under its own name.
        return getClass().getSimpleName();
    }
}
