/*
 * Exercises the static AdMobRewardedVideosWrapper, whose ads are addressed by a placement id such
 * as chest. load and show return whether work was queued, and the outcome reaches the engine as
 * callbacks that carry that id and the network named by the adapter class.
 */
package com.velsavio.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.velsavio.example.Engine;
import com.velsavio.stubs.GoogleAdNetwork;
import com.velsavio.stubs.GoogleAdNetwork.ShadowRewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRewardedAd.class)
public class AdMobRewardedVideosWrapperTest {

    private static final String UNIT = "ca-app-pub-3940256099942544/5224354917";

    @Before
    public void startApp() {
        Engine.startApp();
        GoogleAdNetwork.reset();
    }

    @Test
    public void loadShowRewardClose() {
        GoogleAdNetwork.adapterClassName = "com.google.ads.mediation.admob.AdMobAdapter";
        assertTrue(AdMobRewardedVideosWrapper.load(UNIT, "chest", true));
        Engine.idle();
        assertTrue(AdMobRewardedVideosWrapper.show("chest", "player-7", "level=3"));
        Engine.idle();

        ShadowRewardedAd ad = ShadowRewardedAd.last;
        // The user id and custom data passed to show are set on the options of the rewarded ad
        // being shown.
        assertEquals("player-7", ad.options.getUserId());
        assertEquals("level=3", ad.options.getCustomData());
        RewardedAdCallback callback = ad.callback;
        callback.onUserEarnedReward(new RewardItem() {
            @Override public String getType() { return "coins"; }
            @Override public int getAmount() { return 50; }
        });
        callback.onRewardedAdClosed();

        assertEquals("[onRewardedVideoLoadSuccess(chest, AdMob), onRewardedVideoStarted(chest, AdMob), "
                + "onRewardedVideoCompleted(chest, AdMob, coins, 50), onRewardedVideoClosed(chest, AdMob)]", Engine.calls.toString());
    }

    @Test
    public void emptyUnitOrIdQueuesNothing() {
        assertFalse(AdMobRewardedVideosWrapper.load("", "chest", false));
        assertFalse(AdMobRewardedVideosWrapper.load(UNIT, "", false));
        assertFalse(AdMobRewardedVideosWrapper.show("", "player-7", ""));
        Engine.idle();

        assertNull(ShadowRewardedAd.last);
        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void showFailsForAnAdNotCreatedOrNotLoaded() {
        AdMobRewardedVideosWrapper.show("never-loaded", "player-7", "");
        AdMobRewardedVideosWrapper.load(UNIT, "bonus", false);
        AdMobRewardedVideosWrapper.show("bonus", "player-7", "");
        Engine.idle();

        // Both shows run on the UI thread before the bonus load completes: one id was never
        // loaded, the other has an ad still loading, and the load success arrives after both
        // failures.
        assertEquals("[onRewardedVideoPlayFailure(never-loaded, UNKNOWN, Ad not yet created), "
                + "onRewardedVideoPlayFailure(bonus, UNKNOWN, Ad not yet loaded), "
                + "onRewardedVideoLoadSuccess(bonus, UNKNOWN)]", Engine.calls.toString());
    }

    @Test
    public void failedLoadReportsTheErrorCode() {
        GoogleAdNetwork.adapterClassName = "com.google.ads.mediation.vungle.VungleAdapter";
        GoogleAdNetwork.loadError = 2;
        AdMobRewardedVideosWrapper.load(UNIT, "gift", false);
        Engine.idle();

        // A rewarded load failure carries just the error code, here 2, unlike the full message of
        // the interstitial wrapper; the network comes from the Vungle adapter class.
        assertEquals("[onRewardedVideoLoadFailure(gift, Vungle, 2)]", Engine.calls.toString());
    }
}
