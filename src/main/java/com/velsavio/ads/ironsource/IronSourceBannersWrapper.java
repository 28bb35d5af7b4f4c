/*
 * Banner calls keyed by an identifier: init and removeBanner return true, while load and show
 * return without doing any work. The private native methods are the JNI receivers for each
 * banner's load, load failure, show, click and dismiss, each taking the identifier and a network
 * name.
 */
package com.velsavio.ads.ironsource;

public class IronSourceBannersWrapper {

    public static boolean init() {
        return true;
    }

    public static void load(String id, int adSize) {
    }

    public static boolean removeBanner(String id) {
        return true;
    }

    public static void show() {

    }

    private static native void callSDKInitializedCallback();
    private static native void onBannerLoaded(String identifier, String network);
    private static native void onBannerLoadFailed(String identifier, String network, String error);
    private static native void onBannerShown(String identifier, String network);
    private static native void onBannerClicked(String identifier, String network);
    private static native void onBannerDismissed(String identifier, String network);

    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    /**
     * Fixed texts, one for each case where a banner operation finds no banner for its identifier.
     */
    private final static String LOAD_ERROR = "Failed to load banner because it was not created.";
    private final static String SHOW_ERROR = "Failed to show banner because it was not created.";
    private final static String CLICK_ERROR = "Failed to report click because there was no banner created.";
    private final static String LOAD_FAIL_ERROR = "Failed to load banner. Error report not available because there was no banner created.";
    private final static String REMOVE_ERROR = "No banner to remove for the given ad unit ID.";

    private static final String TAG = IronSourceBannersWrapper.class.getSimpleName();

}
