// Stand-in for the Start.io SDK's full-screen ad activity. Its state (field a) is built from the
// intent: extra "position" (interstitial or rewarded), and the video ad's "clickUrl" and "videoUrl"
// when the ad has a video.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    private VideoMode a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAd ad = new VideoAd();
        if (getIntent().hasExtra("videoUrl")) {
            ad.videoAdDetails = new VideoAdDetails(getIntent().getStringExtra("clickUrl"), getIntent().getStringExtra("videoUrl"));
        }
        a = new VideoMode(ad);
    }

    static class Mode {
        private final VideoAd l;

        Mode(VideoAd ad) {
            l = ad;
        }
    }

    static class FullScreenMode extends Mode {
        FullScreenMode(VideoAd ad) {
            super(ad);
        }
    }

    static class VideoMode extends FullScreenMode {
        VideoMode(VideoAd ad) {
            super(ad);
        }
    }

    static class VideoAd {
        private VideoAdDetails videoAdDetails;
    }

    static class VideoAdDetails {
        private final String clickUrl;
        private final String videoUrl;

        VideoAdDetails(String clickUrl, String videoUrl) {
            this.clickUrl = clickUrl;
            this.videoUrl = videoUrl;
        }
    }
}
