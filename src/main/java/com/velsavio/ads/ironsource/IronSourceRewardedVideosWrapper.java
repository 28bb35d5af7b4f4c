/*
 * Rewarded-video calls by placement name: init returns true, load returns false, and show does
 * nothing with its arguments. The private natives send native code availability changes, rewards
 * with mediation, item and amount, show failures, and the open, start, end, close and click
 * events.
 */
package com.velsavio.ads.ironsource;

import java.util.HashMap;

public class IronSourceRewardedVideosWrapper {
    public static synchronized boolean init(String nativeIdentifier) {
        return true;
    }

    public static boolean load(String placement) {
        return false;
    }

    public static void show(String placement, HashMap<String, String> data) {
    }

    private static native void callSDKInitializedCallback();
    /**
     * Availability arrives as one boolean per placement, so becoming loaded and becoming
     * unavailable share this single callback.
     */
    private static native void onRewardedVideoHasChangedAvailability(String placementName, boolean available);
    private static native void onDidReceiveRewardForPlacement(String placement, String mediation, String reward, int amount);
    private static native void onRewardedVideoDidFailToShowWithError(String placementName, String error);
    private static native void onRewardedVideoDidOpen(String placementName);
    private static native void onRewardedVideoDidClose(String placementName);
    private static native void onRewardedVideoDidStart(String placementName);
    private static native void onRewardedVideoDidEnd(String placementName);
    private static native void onRewardedVideoDidClick(String placementName, String error);

    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    private static final String TAG = IronSourceRewardedVideosWrapper.class.getSimpleName();

    private static boolean initialized = false;
}
