/*
 * Static entry points for Vungle. setUserId is the only method that changes state, storing the id
 * in s_userId. Initialize, consent, load and show either return true or do nothing, and none of
 * them reads its arguments. The JNI callbacks take a native identifier even though the class keeps
 * none.
 */
package com.velsavio.ads.ulam;

public class VungleAdapter
{
    /**
     * Starts as an empty string rather than null; setUserId replaces it with whatever value is
     * passed, including null.
     */
    private static String s_userId = "";
    /**
     * No method assigns these, so the flags stay false and the placement ids stay null.
     */
    private static boolean s_loadInterstitialAfterInitialization;
    private static boolean s_loadRewardedVideoAfterInitialization;
    private static String s_interstitialPlacementId;
    private static String s_rewardedVideoPlacementId;

    public static void setUserId(String userId)
    {
        s_userId = userId;
    }

    public static boolean initializeSDK(String appId) {return true;}

    public static void setUserTargetedAdsConsent(boolean consent){}

    public static boolean loadInterstitial(String placementId) {return true;}

    public static boolean showInterstitial(String placementId) {return true;}

    public static boolean loadRewardedVideo(String placementId) {return true;}

    /**
     * Takes its own userId argument, separate from the stored s_userId.
     */
    public static boolean showRewardedVideo(String placementId, String userId) {return true;}

    private static native void onInterstitialDidLoad(String nativeIdentifier);
    private static native void onInterstitialDidOpen(String nativeIdentifier);
    private static native void onInterstitialDidFailToLoadWithError(String nativeIdentifier, String errorMessage);
    private static native void onInterstitialDidClose(String nativeIdentifier);
    private static native void onInterstitialDidClick(String nativeIdentifier);
    private static native void onInterstitialDidFailToShowWithError(String nativeIdentifier, String errorMessage);

    private static native void onRewardedVideoDidLoad(String nativeIdentifier);
    private static native void onRewardedVideoDidOpen(String nativeIdentifier);
    private static native void onRewardedVideoDidFailToLoadWithError(String nativeIdentifier, String errorMessage);
    private static native void onRewardedVideoDidClose(String nativeIdentifier);
    private static native void onRewardedVideoDidClick(String nativeIdentifier);
    private static native void onRewardedVideoDidReward(String nativeIdentifier, String placement, int amount);
    private static native void onRewardedVideoDidFailToShowWithError(String nativeIdentifier, String errorMessage);
}
