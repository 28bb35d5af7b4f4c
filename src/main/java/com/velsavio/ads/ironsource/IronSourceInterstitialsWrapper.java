/*
 * Interstitial calls by placement name: init and load return true, and show does nothing with its
 * placement or data map. The private natives carry each placement's load, load failure, show,
 * click and dismiss into native code, and failures also carry an error string.
 */
package com.velsavio.ads.ironsource;

import java.util.HashMap;

public class IronSourceInterstitialsWrapper {

    public static synchronized boolean init(String nativeID) {
        return true;
    }

    public static boolean load(String placement) {
        return true;
    }

    public static void show(String placement, HashMap<String, String> data) {
    }

    private static native void callSDKInitializedCallback();
    private static native void onInterstitialLoaded(String placementName);
    private static native void onInterstitialLoadFailed(String placementName, String error);
    private static native void onInterstitialShown(String placementName);
    private static native void onInterstitialClicked(String placementName);
    private static native void onInterstitialDismissed(String placementName);

    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    private static final String TAG = IronSourceRewardedVideosWrapper.class.getSimpleName();

    private static boolean initialized = false;

}
