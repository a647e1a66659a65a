// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// a full-screen FAN ad. It never loads: a load ends in onError, isAdLoaded() is false. As in the
// SDK, a listener is attached only by loadAd(buildLoadAdConfig().withAdListener(l).build());
// loadAd() loads again with the listener attached by then, and destroy() drops it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        NoFill.post(this, () -> listener);
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loadAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Always false here and fires no listener event; in the SDK it returns true when a loaded ad
     * is shown.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener l) {
            listener = l;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
