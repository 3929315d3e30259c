/*
 * Walks a VAST document once with a pull parser, looking only at start tags, and copies what it
 * finds into the caller's params map. The first Creative with an id supplies creative_id, the last
 * ClickThrough wins, and MediaFiles are kept in document order.
 */
package app.adapter.tapjoy;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a VAST document's creative id, click-through target and media file URLs into event params.
 */
public class VastParser {
    /**
     * Puts creative_id (the first Creative's id), target_id (ClickThrough), video_urls (the
     * MediaFile URLs, comma-joined) and creative_type "video".
     */
    public static void parse(String vastXml, HashMap<String, Object> params) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(vastXml));
        ArrayList<String> videoUrls = new ArrayList<>();
        String creativeId = null;
        // nextText leaves the parser on the element's end tag, so next() resumes after it. It
        // throws if the element holds child elements, which can leave a target_id already put.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "Creative":
                    // A Creative without an id attribute yields null here, so a later Creative can
                    // still supply the id.
                    if (creativeId == null) {
                        creativeId = parser.getAttributeValue(null, "id");
                    }
                    break;
                case "ClickThrough":
                    params.put("target_id", parser.nextText().trim());
                    break;
                case "MediaFile":
                    videoUrls.add(parser.nextText().trim());
                    break;
            }
        }
        if (creativeId != null) {
            params.put("creative_id", creativeId);
        }
        params.put("video_urls", String.join(",", videoUrls));
        params.put("creative_type", "video");
    }
}
