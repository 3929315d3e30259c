// Stand-in for the HyBid SDK: one asset or meta entry of an ad, by type, with its fields.
package net.pubnative.lite.sdk.models;

import java.util.Map;

public class AdData {
    final String type;
    private final Map<String, Object> data;

    public AdData(String type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }

    public String getStringField(String field) {
        return (String) data.get(field);
    }

    public String getHtml() {
        return getStringField("html");
    }

    public String getText() {
        return getStringField("text");
    }

    public Integer getWidth() {
        return (Integer) data.get("w");
    }

    public Integer getHeight() {
        return (Integer) data.get("h");
    }
}
