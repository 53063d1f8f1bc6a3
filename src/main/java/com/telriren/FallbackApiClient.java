/*
 * Passes the app id and an empty byte array to ApiRequest and changes only the URL, to the
 * config's alternate endpoint.
 */
package com.telriren;

// The retry of a failed request against the alternate endpoint
public final class FallbackApiClient extends ApiRequest {
    public FallbackApiClient(ReportConfig config) {
        super(config, config.appId, new byte[0]);
    }

    @Override
    public String getUrl() {
        return config.endpointAlt;
    }
}
