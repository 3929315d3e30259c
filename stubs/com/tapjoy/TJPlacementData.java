// Stand-in for the Tapjoy SDK: a placement's name and its ad markup, and its placements by
// request (field s).
package com.tapjoy;

import java.util.HashMap;

public class TJPlacementData {
    private final String placementName;
    private final String httpResponse;
    HashMap<String, Object> s = new HashMap<>();

    public TJPlacementData(String placementName, String httpResponse) {
        this.placementName = placementName;
        this.httpResponse = httpResponse;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getHttpResponse() {
        return httpResponse;
    }
}
