/*
 * Parses a JSON bid response and indexes its bids by creativeId. parseResponse must run first,
 * since getBid only reads the map it builds. Parse or structure errors are swallowed, which leaves
 * the map empty or holding only the bids indexed before the error.
 */
package app.ads.ironsource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidResponse {
    public JSONObject rootJson;
    /**
     * Bids keyed by creative id.
     */
    public Map<String, JSONObject> bidsByCreativeId = new LinkedHashMap<>();

    /**
     * Returns null for an unknown creative id, and for every id if no response was parsed.
     */
    public JSONObject getBid(String creative) {
        if (bidsByCreativeId.containsKey(creative)) {
            return bidsByCreativeId.get(creative);
        }
        return null;
    }

    public void indexBidsByCreativeId() {
        try {
            // Expects seatbid to be a single object that holds a bid array.
            if (rootJson.has("seatbid")) {
                JSONObject seatBidObject = rootJson.getJSONObject("seatbid");
                if (seatBidObject.has("bid")) {
                    JSONArray arrayOfBid = seatBidObject.getJSONArray("bid");
                    for (int i = 0; i < arrayOfBid.length(); i++) {
                        // A non-object element throws ClassCastException, which stops indexing
                        // there but keeps the bids already added.
                        JSONObject bid = (JSONObject) arrayOfBid.get(i);
                        if (bid.has("creativeId")) {
                            // Bids without a creativeId are skipped. If an id repeats, the later
                            // bid replaces the earlier one but keeps the first one's position in
                            // the map.
                            bidsByCreativeId.put(bid.getString("creativeId"), bid);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    public void parseResponse(String bidResponse) {
        try {
            rootJson = new JSONObject(bidResponse);
            // If the JSON is malformed, the constructor throws before indexing, and rootJson keeps
            // its previous value.
            indexBidsByCreativeId();
        } catch (Exception ignore) {
        }
    }
}
