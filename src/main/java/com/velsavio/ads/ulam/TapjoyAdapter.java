/*
 * Tapjoy adapter with the same instance shape as GoogleAdMobAdapter: it is built with a native
 * identifier, extends AbstractActivityListener, and declares JNI callbacks that take that
 * identifier. Its initialize, load and show methods return true, and the static setters have empty
 * bodies, so no call here reaches Tapjoy or raises a native callback. No method assigns the static
 * fields, so they keep their initial values.
 */
package com.velsavio.ads.ulam;

import com.velsavio.framework.AbstractActivityListener;

public class TapjoyAdapter extends AbstractActivityListener
{
    /**
     * Instance fields rather than static constants, so each adapter holds its own reference to the
     * tag and to the four error texts.
     */
    final String TAPJOY_ADAPTER_TAG = "Tapjoy Adapter";
    
    final String ERROR_INTERSTITIAL_IS_NULL = "Tried to show a Tapjoy Interstitial but there is none loaded. Load one first.";
    final String ERROR_REWARDED_VIDEO_IS_NULL = "Tried to show a Tapjoy Rewarded Video but there is none loaded. Load one first.";
    final String ERROR_INTERSTITIAL_IS_NOT_READY = "Tried to show a Tapjoy Interstitial but it's not ready yet.";
    final String ERROR_REWARDED_VIDEO_IS_NOT_READY = "Tried to show a Tapjoy Rewarded Video but it's not ready yet.";
    private static boolean s_isLoggingEnabled;
    private static boolean s_hasRunInitOnce;
    private static boolean s_initialized;
    private static boolean s_userGDPRConsent;
    /**
     * The only static field with a non-default initial value: it starts true, while the other
     * flags start false and the strings start null.
     */
    private static boolean s_userGDPRProtected = true;
    private static boolean s_loadInterstitialAfterInitialization;
    private static boolean s_loadRewardedVideoAfterInitialization;
    private static String s_interstitialPlacementId;
    private static String s_rewardedVideoPlacementId;
    private static boolean s_setUserIdAfterInitialization;
    private static String s_userId;
    
    private String nativeIdentifier;
    
    public TapjoyAdapter(String nativeIdentifier)
    {
        this.nativeIdentifier = nativeIdentifier;
    }
    
    /**
     * Synchronized on the instance, unlike the static setters; returns true without using appId.
     */
    public synchronized boolean initializeSDK(final String appId)
    {
        return true;
    }
    static public void setIsUserGDPRProtected(boolean userGDPRProtected)
    {

    }
    static public void setUserTargetedAdsConsent(boolean consent)
    {

    }
    static public void setUserId(String userId)
    {

    }
    static public void setLoggingDebug(boolean loggingDebug)
    {


    }
    public boolean loadInterstitial(String placementId)
    {
        return true;
    }
    public boolean showInterstitial()
    {
        return true;
    }
    public boolean loadRewardedVideo(String placementId)
    {
        return true;
    }
    /**
     * Takes no placement id, unlike loadRewardedVideo.
     */
    public boolean showRewardedVideo()
    {
        return true;
    }
    
    private static native void onInterstitialDidLoad(String nativeIdentifier);
    private static native void onInterstitialDidOpen(String nativeIdentifier);
    private static native void onInterstitialDidFailToLoadWithError(String nativeIdentifier, String errorMessage);
    private static native void onInterstitialDidClose(String nativeIdentifier);
    private static native void onInterstitialDidClick(String nativeIdentifier);
    /**
     * Besides load failures, each ad type has a show-failure callback with a message.
     */
    private static native void onInterstitialDidFailToShowWithError(String nativeIdentifier, String errorMessage);

    private static native void onRewardedVideoDidLoad(String nativeIdentifier);
    private static native void onRewardedVideoDidOpen(String nativeIdentifier);
    private static native void onRewardedVideoDidFailToLoadWithError(String nativeIdentifier, String errorMessage);
    private static native void onRewardedVideoDidClose(String nativeIdentifier);
    private static native void onRewardedVideoDidClick(String nativeIdentifier);
    /**
     * A reward reports a placement string and an amount, with no reward type.
     */
    private static native void onRewardedVideoDidReward(String nativeIdentifier, String placement, int amount);
    private static native void onRewardedVideoDidFailToShowWithError(String nativeIdentifier, String errorMessage);
}
