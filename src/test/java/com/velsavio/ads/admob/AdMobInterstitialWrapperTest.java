/*
 * Drives an AdMobInterstitialWrapper through load, show, click, close, failure and teardown under
 * Robolectric, using GoogleAdNetwork's shadow of the interstitial ad. Each wrapper call queues its
 * work on the UI thread, so a test runs Engine.idle before checking what the engine heard.
 * GoogleAdNetwork's static fields choose the mediation adapter class and the load error for the
 * next load.
 */
package com.velsavio.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdListener;
import com.velsavio.example.Engine;
import com.velsavio.stubs.GoogleAdNetwork;
import com.velsavio.stubs.GoogleAdNetwork.ShadowInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInterstitialAd.class)
public class AdMobInterstitialWrapperTest {

    private final AdMobInterstitialWrapper wrapper = new AdMobInterstitialWrapper(7, "ca-app-pub-3940256099942544/1033173712");

    @Before
    public void startApp() {
        Engine.startApp();
        GoogleAdNetwork.reset();
    }

    /**
     * Loads once with the given adapter class and returns only the calls heard for that load,
     * because the list is cleared first.
     */
    private String loadedNetwork(String adapterClassName) {
        GoogleAdNetwork.adapterClassName = adapterClassName;
        Engine.calls.clear();
        wrapper.load(false);
        Engine.idle();
        return Engine.calls.toString();
    }

    @Test
    public void loadShowClickDismiss() {
        GoogleAdNetwork.adapterClassName = "com.google.ads.mediation.facebook.FacebookAdapter";
        wrapper.load(true);
        // load only queues the work, so the ad is not ready until the UI thread has run.
        assertFalse(wrapper.isReady());
        Engine.idle();
        assertTrue(wrapper.isReady());

        wrapper.show();
        Engine.idle();
        AdListener listener = ShadowInterstitialAd.last.ad.getAdListener();
        // Leaving the application is reported as a click and closing as a dismissal; afterwards
        // the wrapper is no longer ready, so each loaded ad serves a single show.
        listener.onAdLeftApplication();
        listener.onAdClosed();

        assertEquals("[onInterstitialLoaded(Facebook), onInterstitialShown(Facebook), "
                + "onInterstitialClicked(Facebook), onInterstitialDismissed(Facebook)]", Engine.calls.toString());
        assertFalse(wrapper.isReady());
    }

    @Test
    public void failedLoadReportsTheErrorCode() {
        GoogleAdNetwork.adapterClassName = "com.google.ads.mediation.admob.AdMobAdapter";
        GoogleAdNetwork.loadError = 3;
        wrapper.load(false);
        Engine.idle();

        assertEquals("[onInterstitialLoadFailed(UNKNOWN, Google AdMob Interstitial failed to load with error: 3)]", Engine.calls.toString());
        assertFalse(wrapper.isReady());
        wrapper.show();
        Engine.idle();
        // A show after a failed load adds no call, so the list still holds only the failure.
        assertEquals(1, Engine.calls.size());
    }

    @Test
    public void networkIsTheFirstKnownNameInTheAdapterClass() {
        // The network is the first known name found in the adapter class: Unity wins over AdMob in
        // this class name, and an unknown or null class gives UNKNOWN.
        assertEquals("[onInterstitialLoaded(Unity)]", loadedNetwork("com.google.ads.mediation.unity.UnityAdMobAdapter"));
        assertEquals("[onInterstitialLoaded(AdMob)]", loadedNetwork("com.google.ads.mediation.admob.AdMobAdapter"));
        assertEquals("[onInterstitialLoaded(UNKNOWN)]", loadedNetwork("com.example.OtherAdapter"));
        assertEquals("[onInterstitialLoaded(UNKNOWN)]", loadedNetwork(null));
    }

    @Test
    public void nativeDestroyedStopsTheEvents() {
        wrapper.load(false);
        Engine.idle();
        ShadowInterstitialAd ad = ShadowInterstitialAd.last;

        wrapper.nativeDestroyed();
        Engine.idle();
        wrapper.show();
        Engine.idle();

        assertNull(ad.ad.getAdListener());
        assertFalse(wrapper.isReady());
        assertEquals("[onInterstitialLoaded(UNKNOWN)]", Engine.calls.toString());
    }

    @Test
    public void nativeDestroyedDetachesAPendingAdAndSurvivesAClosedOne() {
        wrapper.load(false);
        wrapper.nativeDestroyed();
        Engine.idle();
        assertNull(ShadowInterstitialAd.last.ad.getAdListener());
        assertEquals("[]", Engine.calls.toString());

        wrapper.load(false);
        Engine.idle();
        wrapper.nativeDestroyed();
        // The listener is still attached here because the detach queued by nativeDestroyed has not
        // run yet; a close arriving in that gap must leave the wrapper not ready and must not
        // throw.
        ShadowInterstitialAd.last.ad.getAdListener().onAdClosed();
        Engine.idle();
        assertFalse(wrapper.isReady());
    }
}
