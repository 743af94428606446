/*
 * Stand-in for the AnyThink ad SDK's request settings of one placement request, with its parameter builder.
 */
package com.anythink.core.common.entity;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    public final String placementId;
    public final String requestId;
    public final int adFormat;
    public final Map<String, Object> extraParams;
    public final RequestBuilder requestBuilder = new RequestBuilder();

    public RequestConfig(String placementId, String requestId, int adFormat, Map<String, Object> extraParams) {
        this.placementId = placementId;
        this.requestId = requestId;
        this.adFormat = adFormat;
        this.extraParams = extraParams;
    }

    public static class RequestBuilder {
        public Map<String, Object> buildRequestParams(String requestId, Map<String, Object> extraParams, AdSource adSource) {
            Map<String, Object> params = new HashMap<>();
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            params.put("request_id", requestId);
            params.put("ad_source_id", adSource.getAdSourceId());
            return params;
        }
    }
}
