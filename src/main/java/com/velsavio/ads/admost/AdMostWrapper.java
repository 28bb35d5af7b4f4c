/*
 * Keeps consent and user id in static fields for native ad code; init reports success by returning
 * true without changing any flag, and isInitialized returns s_initSuccessful, which starts false.
 */
package com.velsavio.ads.admost;

public class AdMostWrapper {

    private static final String TAG = "MCAds - AdMost";

    public static synchronized boolean init(String nativeID) {
        return true;
    }

    public static boolean isInitialized() {
        return s_initSuccessful;
    }

    /**
     * Declared native, so its body comes from a JNI library that must be loaded before the first
     * call.
     */
    public static native void onSDKInitialized();

    public static void setUserTargetedAdsConsent(boolean consent) {
        s_userConsent = consent;
    }

    public static void setUserId(String userId) {
        s_userId = userId;
    }

    private static boolean s_initSuccessful         = false;
    private static boolean s_hasRunInitializationOnce = false;

    private static boolean s_setUserConsentAtInitialization = false;
    private static boolean s_userConsent                    = false;

    private static boolean s_setUserIdAfterInitialization   = false;
    private static String  s_userId                         = null;
}
