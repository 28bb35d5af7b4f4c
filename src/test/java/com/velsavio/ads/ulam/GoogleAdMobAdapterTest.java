/*
 * Checks GoogleAdMobAdapter, known by the id given to its constructor, with GoogleAdNetwork's
 * shadows for the interstitial and MobileAds. Interstitials load, show and close, rewarded videos
 * load, reward and close, and failures are reported by id. RewardedVideo.last records the
 * lifecycle calls made on the most recent rewarded video, which shows whether activity pause,
 * resume and destroy reach it.
 */
package com.velsavio.ads.ulam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.velsavio.example.Engine;
import com.velsavio.stubs.GoogleAdNetwork;
import com.velsavio.stubs.GoogleAdNetwork.RewardedVideo;
import com.velsavio.stubs.GoogleAdNetwork.ShadowInterstitialAd;
import com.velsavio.stubs.GoogleAdNetwork.ShadowMobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowInterstitialAd.class, ShadowMobileAds.class})
public class GoogleAdMobAdapterTest {

    private static final String UNIT = "ca-app-pub-3940256099942544/1033173712";

    private final GoogleAdMobAdapter adapter = new GoogleAdMobAdapter("google-1");
    private ActivityController<Activity> activity;

    @Before
    public void startApp() {
        // The activity controller is kept so a test can pause and resume the same activity that
        // Velsavio holds.
        activity = Engine.startApp();
        GoogleAdNetwork.reset();
    }

    @Test
    public void activityPauseAndResumeReachTheRewardedVideo() {
        assertTrue(adapter.initializeSDK("ca-app-pub-3940256099942544~3347511713"));
        adapter.loadRewardedVideo(UNIT, "player-7", false);
        Engine.idle();

        activity.pause();
        activity.resume();
        // The repeated resume reaches the video only once, so five lifecycle steps record four
        // entries.
        activity.resume();
        activity.pause();
        activity.resume();

        assertEquals("[pause, resume, pause, resume]", RewardedVideo.last.lifecycle.toString());
    }

    @Test
    public void interstitialLoadShowClose() {
        adapter.loadInterstitial(UNIT, true);
        assertFalse(adapter.showInterstitial());
        Engine.idle();
        ShadowInterstitialAd first = ShadowInterstitialAd.last;
        adapter.loadInterstitial(UNIT, false);
        Engine.idle();
        // Loading while an interstitial is already loaded keeps that same ad instead of creating
        // another.
        assertSame(first, ShadowInterstitialAd.last);

        assertTrue(adapter.showInterstitial());
        Engine.idle();
        AdListener listener = first.ad.getAdListener();
        // Leaving the application counts as a click; after the close, the next load creates a
        // fresh ad.
        listener.onAdLeftApplication();
        listener.onAdClosed();
        assertEquals("[onInterstitialDidLoad(google-1), onInterstitialDidOpen(google-1), "
                + "onInterstitialDidClick(google-1), onInterstitialDidClose(google-1)]", Engine.calls.toString());

        adapter.loadInterstitial(UNIT, false);
        Engine.idle();
        assertNotSame(first, ShadowInterstitialAd.last);
    }

    @Test
    public void rewardedVideoLoadShowRewardClose() {
        adapter.loadRewardedVideo(UNIT, "player-7", true);
        Engine.idle();
        RewardedVideo video = RewardedVideo.last;
        assertEquals("player-7", video.userId);

        assertTrue(adapter.showRewardedVideo(UNIT, "player-7"));
        Engine.idle();
        RewardedVideoAdListener listener = video.listener;
        listener.onRewarded(new RewardItem() {
            @Override public String getType() { return "coins"; }
            @Override public int getAmount() { return 50; }
        });
        // The click is reported after the reward because callbacks are reported as the listener
        // receives them; closing destroys the video, and a later show returns false.
        listener.onRewardedVideoAdLeftApplication();
        listener.onRewardedVideoAdClosed();

        assertEquals("[onRewardedVideoDidLoad(google-1), onRewardedVideoDidOpen(google-1), "
                + "onRewardedVideoDidReward(google-1, coins, 50), onRewardedVideoDidClick(google-1), "
                + "onRewardedVideoDidClose(google-1)]", Engine.calls.toString());
        assertEquals("[destroy]", video.lifecycle.toString());
        assertFalse(adapter.showRewardedVideo(UNIT, "player-7"));
    }

    @Test
    public void failedLoadsReportTheirErrors() {
        GoogleAdNetwork.loadError = 3;
        adapter.loadInterstitial(UNIT, false);
        adapter.loadRewardedVideo(UNIT, "player-7", false);
        Engine.idle();

        // Both failures put the code right after the colon, as in error:3; the failed rewarded
        // video is destroyed, and the interstitial cannot be shown.
        assertEquals("[onInterstitialDidFailToLoadWithError(google-1, Google AdMob Interstitial failed to load with error:3), "
                + "onRewardedVideoDidFailToLoadWithError(google-1, Google AdMob RewardedVideo failed to load with error:3)]",
                Engine.calls.toString());
        assertEquals("[destroy]", RewardedVideo.last.lifecycle.toString());
        assertFalse(adapter.showInterstitial());
    }
}
