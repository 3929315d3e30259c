/*
 * Copies details of a HyBid Ad into an event parameter map, and tells whether a WebView is a HyBid
 * one. fillAdFields reads two private fields by reflection and then looks for creative content: an
 * HTML banner asset first, otherwise VAST markup, which is handed to VastParser. It adds the
 * creative id last, whichever creative branch ran.
 */
package app.ads.hybid;

import app.ads.sdk.core.util.ReflectUtil;

import android.webkit.WebView;

import java.io.IOException;
import java.util.HashMap;

import app.adapter.tapjoy.VastParser;
import net.pubnative.lite.sdk.models.Ad;
import net.pubnative.lite.sdk.models.AdData;
import net.pubnative.lite.sdk.views.PNWebView;

import org.xmlpull.v1.XmlPullParserException;

public class AdMapper {
    public static void fillAdFields(Ad ad, HashMap<String, Object> eventParams) throws IllegalAccessException, IOException, XmlPullParserException {
        // Reflection and VAST parsing failures propagate to the caller as the declared exceptions.
        eventParams.put("target_id", ReflectUtil.getField(ad, "link").get(ad));
        eventParams.put("placement_id", ReflectUtil.getField(ad, "zoneId").get(ad));
        AdData data = ad.getAsset("htmlbanner");
        if (null != data) {
            eventParams.put("creative_data", data.getHtml());
            eventParams.put("creative_type", "html");
            // The location is the full creative area, so a 320 by 50 banner gives "0,320,50".
            eventParams.put("click_location", "0," + data.getWidth() + "," + data.getHeight());
        } else {
            data = ad.getAsset("vast2");
            if (null != data) {
                VastParser.parse(data.getStringField("vast2"), eventParams);
            }
        }

        data = ad.getMeta("creativeid");
        if (null != data) {
            eventParams.put("creative_id", data.getText());
        }
    }

    public static boolean isPnWebView(WebView webView) {
        try {
            // instanceof is false for null, so a null WebView returns false.
            if (webView instanceof PNWebView) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
