/*
 * Wraps a single Google Mobile Ads interstitial and reports its lifecycle to native code. load and
 * show queue their SDK work on the AndroidUi context. load builds a fresh InterstitialAd wired to
 * one reused listener, whose events update the shared interstitial and interstitialLoaded fields
 * and call the matching native method with a network name. A dismissal or load failure drops the
 * ad, so each show needs a new load first.
 */
package com.velsavio.ads.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.ResponseInfo;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class AdMobInterstitialWrapper {

    private static final String TAG = AdMobInterstitialWrapper.class.getSimpleName();
    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    /**
     * Cleared to null on load failure, dismissal or nativeDestroyed, after which show does nothing
     * and isReady is false.
     */
    private InterstitialAd interstitial;
    private boolean interstitialLoaded = false;
    /**
     * Created once on the first load and reused by every later ad.
     */
    private AdMobInterstitialListener interstitialListener = null;
    private String adUnitId;

    public AdMobInterstitialWrapper(long nPtr, String adUnitID){
        adUnitId = adUnitID;
    }

    /**
     * Detaches the listener on the UI thread so later SDK events stop reaching the native
     * callbacks. Queued after any pending load, so that load's ad is detached too. Does nothing
     * if no ad is held by then.
     */
    public void nativeDestroyed(){

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if (interstitial != null){
                    interstitial.setAdListener(null);
                    interstitial = null;
                }
            }
        });

    }

    private class AdMobInterstitialListener extends AdListener {
        @Override
        public void onAdLoaded() {
            interstitialLoaded = true;
            onInterstitialLoaded(findNetworkName(interstitial));
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The code is appended as a decimal, e.g. code 3 ends the message with "error: 3"; the
            // network is always UNKNOWN_NETWORK here.
            onInterstitialLoadFailed(UNKNOWN_NETWORK, "Google AdMob Interstitial failed to load with error: " + errorCode);

            interstitial = null;
            interstitialLoaded = false;

        }
        @Override
        public void onAdOpened() {
            onInterstitialShown(findNetworkName(interstitial));

        }
        @Override
        public void onAdLeftApplication() {
            // Leaving the app is what native code receives as a click.
            onInterstitialClicked(findNetworkName(interstitial));
        }
        @Override
        public void onAdClosed() {
            // The name is read before the field is cleared, since a null ad would resolve to
            // UNKNOWN_NETWORK.
            onInterstitialDismissed(findNetworkName(interstitial));
            interstitial = null;
            interstitialLoaded = false;

        }
    }

    public void load(final boolean nonPersonalizedAds) {

        if (interstitialListener == null) {
            interstitialListener = new AdMobInterstitialListener();
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {

                // Each load replaces any held ad and resets the flag, so isReady stays false until
                // onAdLoaded fires for the new ad.
                interstitial = new InterstitialAd(Velsavio.getActivity());
                interstitialLoaded = false;

                interstitial.setAdUnitId(adUnitId);
                interstitial.setAdListener(interstitialListener);

                AdRequest adRequest = new AdRequest.Builder().build();

                //Show non-personalized ads only if the user wants non-targeted ads
                if(nonPersonalizedAds) {
                    // Passes "npa" set to "1" through the AdMob adapter; otherwise the plain
                    // request built above is sent.
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

                }

                interstitial.loadAd(adRequest);
            }
        });

    }

    public void show(){

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {

                // Nothing is shown, and no native callback is made, unless an ad is held and the
                // SDK reports it loaded.
                if (interstitial != null) {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            }});

    }

    public boolean isReady(){
        return interstitial != null && interstitialLoaded;
    }

    /**
     * Uses case-insensitive substring tests in a fixed order, and the first match wins; e.g. an
     * adapter class "x.VungleAdapter" lowercases to "x.vungleadapter" and gives "Vungle". A null
     * ad, null response info, null or empty class name, or no match gives UNKNOWN_NETWORK.
     */
    private static String findNetworkName(final InterstitialAd interstitial) {
        String networkName = UNKNOWN_NETWORK;
        if (interstitial == null) {
            return networkName;
        }
        ResponseInfo responseInfo = interstitial.getResponseInfo();
        if (responseInfo == null) {
            return networkName;
        }
        String adapterClassName = responseInfo.getMediationAdapterClassName();
        if (adapterClassName == null || adapterClassName.isEmpty()) {
            return networkName;
        }

        String adapterClassNameLowercase = adapterClassName.toLowerCase();

        if (adapterClassNameLowercase.contains("adcolony")) {
            networkName = "AdColony";
        } else if (adapterClassNameLowercase.contains("facebook")) {
            networkName = "Facebook";
        } else if (adapterClassNameLowercase.contains("mopub")) {
            networkName = "MoPub";
        } else if (adapterClassNameLowercase.contains("ironsource")) {
            networkName = "IronSource";
        } else if (adapterClassNameLowercase.contains("tapjoy")) {
            networkName = "Tapjoy";
        } else if (adapterClassNameLowercase.contains("unity")) {
            networkName = "Unity";
        } else if (adapterClassNameLowercase.contains("vungle")) {
            networkName = "Vungle";
        } else if (adapterClassNameLowercase.contains("admob")) {
            networkName = "AdMob";
        }
        return networkName;
    }

    /**
     * Implemented in native code; each receives the name from findNetworkName or UNKNOWN_NETWORK.
     */
    private native void onInterstitialLoaded(String networkName);
    private native void onInterstitialLoadFailed(String networkName, String errorMessage);
    private native void onInterstitialShown(String networkName);
    private native void onInterstitialClicked(String networkName);
    private native void onInterstitialDismissed(String networkName);
}
