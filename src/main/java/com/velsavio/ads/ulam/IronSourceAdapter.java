/*
 * Gives native code static entry points for IronSource: initialize, load and show calls for
 * interstitials and rewarded videos, setters for consent, user id and debug logging, and JNI
 * callbacks for ad events. Every initialize, load and show method returns true without reading its
 * arguments, and the setters have empty bodies. The callbacks carry no adapter identifier because
 * the class keeps only static state.
 */
package com.velsavio.ads.ulam;

import java.util.HashMap;

public class IronSourceAdapter {
    /**
     * Private and assigned nowhere in the class, so isSDKInitialized returns false.
     */
    private static boolean s_initialized = false;

    private static boolean s_userTargetedAdsConsent = false;

    private final static String NO_ADS_ERROR_MESSAGE = "No ads preloaded by IronSource";

    public final static String DEBUG_TAG = "MCAds - Ironsource";

    /**
     * Being static and synchronized, it locks on the class object.
     */
    public static synchronized boolean initializeSDK(String appId, boolean enableRewardedVideo, boolean enableInterstitial) {
        return true;
    }

    public static boolean isSDKInitialized() {
        return s_initialized;
    }

    public static boolean loadInterstitial(HashMap<String, String> params) {
        return true;
    }

    public static boolean showInterstitial(HashMap<String, String> extras, HashMap<String, String> params) {
        return true;
    }

    public static boolean loadRewardedVideo(HashMap<String, String> params) {
        return true;
    }

    public static boolean showRewardedVideo(HashMap<String, String> extras, HashMap<String, String> params) {
        return true;
    }

    public static void setUserTargetedAdsConsent(boolean consent) {}

    public static void setUserId(String userId) {}

    public static void setLoggingDebug(boolean loggingDebug) {}

    /** --------------------------------------------------------------------------------------------------------------------------
     *
     * Native Callbacks
     *
     ---------------------------------------------------------------------------------------------------------------------------*/

    private static native void onInterstitialDidLoad();
    /**
     * Load and show failures each carry a message string; GoogleAdMobAdapter declares no
     * show-failure callbacks.
     */
    private static native void onInterstitialDidFailToLoadWithError(String errorMessage);
    private static native void onInterstitialDidFailToShowWithError(String errorMessage);
    private static native void onInterstitialDidOpen();
    private static native void onInterstitialDidClose();
    private static native void onInterstitialDidClick();

    private static native void onRewardedVideoDidLoad();
    private static native void onRewardedVideoDidFailToLoadWithError(String errorMessage);
    private static native void onRewardedVideoDidFailToShowWithError(String errorMessage);
    private static native void onRewardedVideoDidOpen();
    private static native void onRewardedVideoDidClose();
    private static native void onRewardedVideoDidClick();
    /**
     * A reward reports placement, reward name and amount, with no adapter identifier.
     */
    private static native void onRewardedVideoDidReward(String placement, String rewardName, int rewardAmount);

}
