/*
 * Bridges the com.facebook.ads SDK to native code for one slot: each instance holds at most one
 * interstitial and one rewarded video, created on the UI thread by queued load tasks and shown
 * once loaded. Most listener callbacks act only on the held ad and forward events through native
 * methods tagged with nativeIdentifier. Failed, dismissed or invalidated ads are destroyed and
 * cleared so a later load builds a new one.
 */
package com.velsavio.ads.ulam;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class FacebookAdapter {

    /**
     * JNI callbacks into native code; every call in this class passes the nativeIdentifier given
     * to the constructor as the first argument.
     */
    private static native void onInterstitialDidLoad(String nativeIdentifier);
    private static native void onInterstitialDidFailToLoadWithError(String nativeIdentifier, String errorMessage);
    private static native void onInterstitialDidFailToShowWithError(String nativeIdentifier, String errorMessage);
    private static native void onInterstitialDidOpen(String nativeIdentifier);
    private static native void onInterstitialDidClose(String nativeIdentifier);
    private static native void onInterstitialDidClick(String nativeIdentifier);

    private static native void onRewardedVideoDidLoad(String nativeIdentifier);
    private static native void onRewardedVideoDidFailToLoadWithError(String nativeIdentifier, String errorMessage);
    private static native void onRewardedVideoDidFailToShowWithError(String nativeIdentifier, String errorMessage);
    private static native void onRewardedVideoDidReward(String nativeIdentifier, String identifier, int amount);
    private static native void onRewardedVideoDidOpen(String nativeIdentifier);
    private static native void onRewardedVideoDidClose(String nativeIdentifier);
    private static native void onRewardedVideoDidClick(String nativeIdentifier);

    public static final String DEBUG_TAG = "MCAds - Facebook";
    /**
     * Static and shared by every adapter, so only the first initializeSDK call across all
     * instances reaches the SDK.
     */
    private static boolean s_initialized = false;

    /**
     * Null until a queued load task runs, and set back to null after a load error, a dismissal, or
     * a show attempt on an invalidated ad.
     */
    private InterstitialAd interstitial = null;
    private RewardedVideoAd rewardedVideo = null;
    private FacebookInterstitialListener interstitialListener = null;
    private FacebookRewardedVideoListener rewardedVideoListener = null;
    private String nativeIdentifier = null;

    public FacebookAdapter(String id) {
        super();
        nativeIdentifier = id;
    }

    public synchronized boolean initializeSDK()
    {
        if (s_initialized) return true;
        s_initialized = true;
        AudienceNetworkAds.initialize(Velsavio.getActivity());
        return true;
    }

    public boolean loadInterstitial(final String placementId) {
        // The SDK objects are built on the Android UI thread, so this work is queued and the
        // method returns true before anything loads; the outcome arrives later through the
        // listener.
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if (interstitialListener == null) {
                    interstitialListener  = new FacebookInterstitialListener();
                }
                // While an ad is held, loading or loaded, a new load does nothing: load("A") then
                // load("B") keeps the ad for A until an error or dismissal clears the field.
                if (interstitial == null) {
                    interstitial = new InterstitialAd(Velsavio.getActivity(), placementId);
                    interstitial.buildLoadAdConfig()
                            .withAdListener(interstitialListener)
                            .build();
                    interstitial.loadAd();
                }
            }
        });
        return true;
    }

    public boolean loadRewardedVideo(final String placementId, final String userId, final String reward) {
        // Follows the loadInterstitial pattern; userId and reward go into RewardData when the ad
        // is created, so a later call's values are ignored while an ad is held.
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener == null) {
                    rewardedVideoListener  = new FacebookRewardedVideoListener();
                }
                if (rewardedVideo == null) {
                    rewardedVideo = new RewardedVideoAd(Velsavio.getActivity(), placementId);
                    rewardedVideo.buildLoadAdConfig()
                            .withAdListener(rewardedVideoListener)
                            .withRewardData(new RewardData(userId, reward))
                            .build();
                    rewardedVideo.loadAd();
                }
            }
        });
        return true;
    }

    /**
     * Checks run on the calling thread but the show itself is queued onto the UI thread, so true
     * means a show was scheduled, not that the ad appeared.
     */
    public boolean showInterstitial()
    {
        // Covers both no load yet and a load still in progress; this case raises no native
        // callback, only the false return.
        if (interstitial == null || !interstitial.isAdLoaded() ) {
            Log.e(DEBUG_TAG, "Trying to show a Facebook Interstitial that is not ready!");
            return false;
        }

        // An invalidated ad is destroyed and cleared so the next loadInterstitial builds a new
        // one, and native code gets a failure-to-show event besides the false return.
        if (interstitial.isAdInvalidated()) {
            Log.e(DEBUG_TAG, "Trying to show a Facebook Interstitial that has been invalidated!");
            onInterstitialDidFailToShowWithError(nativeIdentifier, "Trying to show a Facebook Interstitial that has been invalidated!");
            interstitial.destroy();
            interstitial = null;
            return false;
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                interstitial.show();
            }
        });

        return true;
    }

    public boolean showRewardedVideo()
    {
        if (rewardedVideo == null || !rewardedVideo.isAdLoaded() ) {
            Log.e(DEBUG_TAG, "Trying to show a Facebook Rewarded Video that is not ready!");
            return false;
        }

        if (rewardedVideo.isAdInvalidated()) {
            Log.e(DEBUG_TAG, "Trying to show a Facebook Rewarded Video that has been invalidated!");
            onRewardedVideoDidFailToShowWithError(nativeIdentifier, "Trying to show a Facebook Rewarded Video that has been invalidated!");
            rewardedVideo.destroy();
            rewardedVideo = null;
            return false;
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                rewardedVideo.show();
            }
        });

        return true;
    }

    /**
     * Inner class, so its callbacks reach the adapter's interstitial field; each acts only when
     * the given ad is the one held, dropping events from an ad already cleared or replaced.
     */
    private class FacebookInterstitialListener implements InterstitialAdListener
    {
        @Override
        public void onError(Ad ad, AdError adError) {
            if (interstitial == ad) {
                interstitial.destroy();
                interstitial = null;
                // The message joins code and text, e.g. code 2 with text "Timeout" gives "2:
                // Timeout".
                onInterstitialDidFailToLoadWithError(nativeIdentifier, adError.getErrorCode() + ": " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (interstitial == ad) {
                onInterstitialDidLoad(nativeIdentifier);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (interstitial == ad) {
                onInterstitialDidClick(nativeIdentifier);
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (interstitial == ad) {
                // A dismissed ad is not reused: it is destroyed and cleared before native code
                // hears of the close, so every shown interstitial needs a fresh load.
                interstitial.destroy();
                interstitial = null;
                onInterstitialDidClose(nativeIdentifier);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (interstitial == ad) {
                onInterstitialDidOpen(nativeIdentifier);
            }
        }
    }

    private class FacebookRewardedVideoListener implements RewardedVideoAdListener
    {
        @Override
        public void onLoggingImpression(Ad ad) {
            if (rewardedVideo == ad) {
                // For rewarded videos the impression is what native code receives as the open
                // event.
                onRewardedVideoDidOpen(nativeIdentifier);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (rewardedVideo == ad) {
                onRewardedVideoDidClick(nativeIdentifier);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            // No Ad is given here, so there is no identity check, and the reward sent is an empty
            // identifier with amount 0 rather than the RewardData values.
            onRewardedVideoDidReward(nativeIdentifier, "", 0);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (rewardedVideo == ad) {
                // Same cleanup as a failed interstitial, so the next loadRewardedVideo creates a
                // new ad.
                rewardedVideo.destroy();
                rewardedVideo = null;
                onRewardedVideoDidFailToLoadWithError(nativeIdentifier, adError.getErrorCode() + ": " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (rewardedVideo == ad) {
                onRewardedVideoDidLoad(nativeIdentifier);
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            // This callback also has no Ad argument. As with a dismissed interstitial, the closed ad
            // is destroyed and cleared, so the next load creates a new one.
            if (rewardedVideo != null) {
                rewardedVideo.destroy();
                rewardedVideo = null;
            }
            onRewardedVideoDidClose(nativeIdentifier);
        }
    }
}
