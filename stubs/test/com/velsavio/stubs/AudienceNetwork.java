// Stand-in for the Audience Network, which can't be reached here: Robolectric shadows of the
// AudienceNetworkAds, InterstitialAd and RewardedVideoAd of Audience Network SDK 5.8.0. Its
// initialize counts the calls. A load fills on the UI thread through the listener given to
// buildLoadAdConfig(); a show opens the ad; whether an ad is invalidated is a test's choice.
// Clicks, rewards, closes and errors reach the adapter through the listener that the ad holds,
// from a test. For tests only.
package com.velsavio.stubs;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Proxy;

public class AudienceNetwork {

    /** Whether ads report themselves invalidated. */
    public static boolean invalidated;

    @Implements(AudienceNetworkAds.class)
    public static class ShadowAudienceNetworkAds {
        public static int initializations;

        @Implementation
        protected static void initialize(Context context) {
            // Only counts the call, where the real initialize starts the Audience Network SDK.
            initializations++;
        }
    }

    /** A load config builder that gives its listener and reward data to the ad. */
    static <T> T builder(Class<T> type, final FullScreenAd ad) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            if (method.getName().equals("withAdListener")) {
                ad.listener = arguments[0];
            } else if (method.getName().equals("withRewardData")) {
                ad.rewardData = (RewardData) arguments[0];
            }
            // build() gives null here, where the real builder gives a load config.
            return method.getName().equals("build") ? null : proxy;
        }));
    }

    /** What an ad keeps; Robolectric takes shadow methods from each shadow itself, not from this. */
    static class FullScreenAd {
        public Object listener;
        public RewardData rewardData;
        public boolean loaded;
        public boolean destroyed;
    }

    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd extends FullScreenAd {
        public static ShadowInterstitialAd last;
        @RealObject public InterstitialAd ad;

        public InterstitialAdListener listener() {
            return (InterstitialAdListener) listener;
        }

        @Implementation
        protected InterstitialAd.InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
            last = this;
            return builder(InterstitialAd.InterstitialAdLoadConfigBuilder.class, this);
        }

        @Implementation
        protected void loadAd() {
            // Always fills, where the real SDK can report an error to the listener instead.
            GoogleAdNetwork.answer(() -> {
                loaded = true;
                listener().onAdLoaded(ad);
            });
        }

        @Implementation
        protected boolean show() {
            listener().onInterstitialDisplayed(ad);
            // Returns true even when no ad has loaded, as the rewarded show does too; the SDK
            // returns false then.
            return true;
        }

        @Implementation
        protected boolean isAdLoaded() {
            return loaded;
        }

        @Implementation
        protected boolean isAdInvalidated() {
            // Comes from the one shared flag for every ad, where the SDK judges each ad by itself.
            return invalidated;
        }

        @Implementation
        protected void destroy() {
            destroyed = true;
        }
    }

    @Implements(RewardedVideoAd.class)
    public static class ShadowRewardedVideoAd extends FullScreenAd {
        public static ShadowRewardedVideoAd last;
        @RealObject public RewardedVideoAd ad;

        public RewardedVideoAdListener listener() {
            return (RewardedVideoAdListener) listener;
        }

        @Implementation
        protected RewardedVideoAd.RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
            last = this;
            return builder(RewardedVideoAd.RewardedVideoAdLoadConfigBuilder.class, this);
        }

        @Implementation
        protected void loadAd() {
            GoogleAdNetwork.answer(() -> {
                loaded = true;
                listener().onAdLoaded(ad);
            });
        }

        @Implementation
        protected boolean show() {
            listener().onLoggingImpression(ad);
            return true;
        }

        @Implementation
        protected boolean isAdLoaded() {
            return loaded;
        }

        @Implementation
        protected boolean isAdInvalidated() {
            return invalidated;
        }

        @Implementation
        protected void destroy() {
            destroyed = true;
        }
    }
}
