/*
 * Drives the ad library end to end under Robolectric. Consent is set before AdMob is initialized,
 * and the test waits for the SDK-initialized callback before any ad is requested. It then starts
 * an interstitial load and a rewarded load together, and only after that waits on each in turn.
 */
package com.velsavio.example;

import com.velsavio.ads.admob.AdMobInterstitialWrapper;
import com.velsavio.ads.admob.AdMobRewardedVideosWrapper;
import com.velsavio.ads.admob.AdMobWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: an app hands its Activity over, and the engine sets consent, initializes AdMob with a
 * MoPub ad unit and loads an interstitial and a rewarded ad through the real SDKs, printing each
 * native callback as it arrives. With no ad server here, both loads fail after about a minute.
 * Run it with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        Engine.startApp();
        AdMobWrapper.setUserTargetedAdsConsent(true);
        AdMobWrapper.init("ca-app-pub-3940256099942544~3347511713", "b195f8dd8ded45fe847ad89ed1d016da");
        Engine.waitFor("onSDKInitialized", 30);

        new AdMobInterstitialWrapper(1, "ca-app-pub-3940256099942544/1033173712").load(false);
        AdMobRewardedVideosWrapper.load("ca-app-pub-3940256099942544/5224354917", "reward-1", true);
        // Both loads are already running when this first wait starts, so the rewarded load has
        // this whole wait to finish as well.
        Engine.waitFor("onInterstitialLoad", 90);
        Engine.waitFor("onRewardedVideoLoad", 30);
    }
}
