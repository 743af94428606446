/*
 * Stand-in for the AnyThink ad SDK's bid response, written to and read back from JSON.
 */
package com.anythink.core.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BidResponse {
    public String placementId;
    public String unitId;
    public int nwFirmId;

    public BidResponse(String placementId, String unitId, int nwFirmId) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.nwFirmId = nwFirmId;
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("placement_id", placementId).put("unit_id", unitId)
                    .put("nw_firm_id", nwFirmId).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static BidResponse fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new BidResponse(o.getString("placement_id"), o.getString("unit_id"), o.getInt("nw_firm_id"));
        } catch (JSONException e) {
            return null;
        }
    }
}
