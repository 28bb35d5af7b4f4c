/*
 * Offerwall calls with fixed results: initialize and load return true, and show and the setters
 * return without using their arguments. Static state starts as false flags and a null user id.
 * Events reach native code through the private native callbacks, each carrying the caller's native
 * identifier and a network name.
 */
package com.velsavio.ads.tapjoy;

public class TapjoyOfferwallsWrapper {

    private static final String TAG = "MCAds - TapjoyOW";
    private static final String TAPJOY_NETWORK = "Tapjoy";
    /**
     * Error texts for showing before the placement exists, showing before its content is ready,
     * and requesting before the network has initialized.
     */
    private static final String ERROR_PLACEMENT_NOT_INITIALIZED = "Error: Initialize the placement before trying to show.";
    private static final String ERROR_PLACEMENT_CONTENT_NOT_READY = "Error: The content of the Tapjoy Offerwall is not yet ready to show.";
    private static final String ERROR_NETWORK_NOT_INITIALIZED = "Error: Couldn't request an ad because Tapjoy is not yet initialized.";

    /**
     * Static, so one copy is shared by every caller in the process.
     */
    private static boolean s_initialized = false;
    private static boolean s_hasRunInitOnce = false;
    private static String  s_userId = null;

    // ==============================================
    // =============== MAIN METHODS =================
    // ==============================================

    public static boolean initialize(String nativeIdentifier) {

        return true;
    }

    public static boolean load(String nativeIdentifier) {

        return true;
    }

    public static void show() {
    }

    public static void setLoggingDebug(boolean loggingDebug) {

    }

    public static void setUserId(String userId) {
    }

    public static void setUserTargetedAdsConsent(boolean consent) {
    }

    // ==============================================
    // ============== C++ CALLBACKS =================
    // ==============================================

    private static native void callSDKInitializedCallback();
    private static native void onOfferwallClosed(String nativeIdentifier, String network);
    private static native void onOfferwallClicked(String nativeIdentifier, String network);
    /**
     * Reward events carry the item name and an integer amount in addition to the identifier and
     * network.
     */
    private static native void onOfferwallRewarded(String nativeIdentifier, String item, String network, int amount);
    private static native void onOfferwallLoadSuccess(String nativeIdentifier, String network);
    private static native void onOfferwallLoadFailure(String nativeIdentifier, String network, String error);
    private static native void onOfferwallShown(String nativeIdentifier, String network);
}
