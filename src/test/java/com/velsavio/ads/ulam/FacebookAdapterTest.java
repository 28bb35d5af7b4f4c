/*
 * Checks how FacebookAdapter, known to the engine by the id passed to its constructor, loads,
 * shows and tears down Audience Network interstitials and rewarded videos under Robolectric
 * shadows. Each ad's listener is reached through its shadow, and events are reported by adapter
 * id. An ad is destroyed once it is closed or invalidated, and an interstitial is also destroyed
 * on a load error. AudienceNetwork.invalidated makes loaded ads count as invalidated and is
 * cleared before each test.
 */
package com.velsavio.ads.ulam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.AdError;
import com.velsavio.example.Engine;
import com.velsavio.stubs.AudienceNetwork;
import com.velsavio.stubs.AudienceNetwork.ShadowAudienceNetworkAds;
import com.velsavio.stubs.AudienceNetwork.ShadowInterstitialAd;
import com.velsavio.stubs.AudienceNetwork.ShadowRewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAudienceNetworkAds.class, ShadowInterstitialAd.class, ShadowRewardedVideoAd.class})
public class FacebookAdapterTest {

    private final FacebookAdapter adapter = new FacebookAdapter("facebook-1");

    @Before
    public void startApp() {
        Engine.startApp();
        AudienceNetwork.invalidated = false;
    }

    @Test
    public void initializeSDKOnceForAllInstances() {
        assertTrue(adapter.initializeSDK());
        assertTrue(new FacebookAdapter("facebook-2").initializeSDK());
        // SDK initialization is shared across adapter instances, so the second adapter returns
        // true without initializing again.
        assertEquals(1, ShadowAudienceNetworkAds.initializations);
    }

    @Test
    public void interstitialLoadShowClickDismiss() {
        adapter.loadInterstitial("placement");
        // Showing before the queued load has run returns false and reports nothing.
        assertFalse(adapter.showInterstitial());
        Engine.idle();
        ShadowInterstitialAd ad = ShadowInterstitialAd.last;

        assertTrue(adapter.showInterstitial());
        Engine.idle();
        ad.listener().onAdClicked(ad.ad);
        ad.listener().onInterstitialDismissed(ad.ad);

        assertEquals("[onInterstitialDidLoad(facebook-1), onInterstitialDidOpen(facebook-1), "
                + "onInterstitialDidClick(facebook-1), onInterstitialDidClose(facebook-1)]", Engine.calls.toString());
        assertTrue(ad.destroyed);
    }

    @Test
    public void rewardedVideoLoadShowRewardClose() {
        adapter.loadRewardedVideo("placement", "player-7", "gems");
        Engine.idle();
        ShadowRewardedVideoAd ad = ShadowRewardedVideoAd.last;
        assertEquals("player-7", ad.rewardData.getUserID());
        assertEquals("gems", ad.rewardData.getCurrency());

        assertTrue(adapter.showRewardedVideo());
        Engine.idle();
        // Completion has no reward type or amount, so the engine hears an empty type and 0,
        // printed as onRewardedVideoDidReward(facebook-1, , 0).
        ad.listener().onRewardedVideoCompleted();
        ad.listener().onRewardedVideoClosed();

        assertEquals("[onRewardedVideoDidLoad(facebook-1), onRewardedVideoDidOpen(facebook-1), "
                + "onRewardedVideoDidReward(facebook-1, , 0), onRewardedVideoDidClose(facebook-1)]", Engine.calls.toString());
        assertTrue(ad.destroyed);
        adapter.loadRewardedVideo("placement", "player-7", "gems");
        Engine.idle();
        // The closed video was destroyed, and the next load creates a new ad instead of reusing
        // it.
        assertNotSame(ad, ShadowRewardedVideoAd.last);
    }

    @Test
    public void invalidatedAdFailsToShowAndIsReplaced() {
        adapter.loadInterstitial("placement");
        adapter.loadRewardedVideo("placement", "player-7", "gems");
        Engine.idle();
        ShadowInterstitialAd interstitial = ShadowInterstitialAd.last;
        AudienceNetwork.invalidated = true;

        // The invalidation check runs inside show, which returns false at once and destroys the
        // ad; each failure is reported by id with a fixed message naming the ad kind.
        assertFalse(adapter.showInterstitial());
        assertFalse(adapter.showRewardedVideo());
        assertTrue(interstitial.destroyed);
        assertTrue(ShadowRewardedVideoAd.last.destroyed);
        adapter.loadInterstitial("placement");
        Engine.idle();

        assertNotSame(interstitial, ShadowInterstitialAd.last);
        assertEquals("[onInterstitialDidLoad(facebook-1), onRewardedVideoDidLoad(facebook-1), "
                + "onInterstitialDidFailToShowWithError(facebook-1, Trying to show a Facebook Interstitial that has been invalidated!), "
                + "onRewardedVideoDidFailToShowWithError(facebook-1, Trying to show a Facebook Rewarded Video that has been invalidated!), "
                + "onInterstitialDidLoad(facebook-1)]", Engine.calls.toString());
    }

    @Test
    public void loadErrorClearsTheSlotAndDropsTheOldAdsEvents() {
        adapter.loadInterstitial("placement");
        adapter.loadRewardedVideo("placement", "player-7", "gems");
        Engine.idle();
        ShadowInterstitialAd interstitial = ShadowInterstitialAd.last;
        ShadowRewardedVideoAd video = ShadowRewardedVideoAd.last;
        Engine.calls.clear();

        // Each error is reported as code and message, so 1001 with No fill gives 1001: No fill,
        // and it clears the slot. Later events from the old interstitial and the late onAdLoaded
        // of the failed video are dropped, so only the new load is heard and the video cannot be
        // shown.
        interstitial.listener().onError(interstitial.ad, new AdError(1001, "No fill"));
        video.listener().onError(video.ad, new AdError(1000, "Network Error"));
        assertTrue(interstitial.destroyed);
        adapter.loadInterstitial("placement");
        Engine.idle();
        interstitial.listener().onInterstitialDisplayed(interstitial.ad);
        interstitial.listener().onAdClicked(interstitial.ad);
        video.listener().onAdLoaded(video.ad);

        assertEquals("[onInterstitialDidFailToLoadWithError(facebook-1, 1001: No fill), "
                + "onRewardedVideoDidFailToLoadWithError(facebook-1, 1000: Network Error), "
                + "onInterstitialDidLoad(facebook-1)]", Engine.calls.toString());
        assertFalse(adapter.showRewardedVideo());
    }
}
