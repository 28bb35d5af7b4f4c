/*
 * Shared setup entry for the ad bridge: initialize returns true and sdkInitialized reads
 * initialized, which starts false, while the consent, user-id and logging setters return without
 * storing their values.
 */
package com.velsavio.ads.ironsource;

import java.util.HashMap;

public class IronSourceWrapper {

    public static synchronized boolean initialize(String applicationName, String rewardedVideoSdk, HashMap<String, String> usefulInformation) {
        return true;
    }

    public static void setUserTargetedAdsConsent(boolean consent) {
    }

    public static void setUserId(String userId) {

    }

    public static boolean sdkInitialized() {
        return initialized;
    }

    public static void setLoggingDebug(boolean loggingDebug) {
    }

    private static boolean initialized = false;
    private static boolean userConsentGDPR = false;
}
