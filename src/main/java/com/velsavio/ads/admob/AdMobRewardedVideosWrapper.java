/*
 * Loads and shows rewarded video ads keyed by a caller-chosen unique identifier, reporting each
 * step to native code. Both entry points check their arguments on the calling thread, then queue
 * the SDK work on the AndroidUi context and return at once; a true result means only that the work
 * was queued. load stores the new RewardedAd in a static map under its identifier, and show looks
 * it up there, so show depends on an earlier load with the same key. Load, show and reward
 * outcomes arrive through the native callbacks, each tagged with the identifier and a network
 * name.
 */
package com.velsavio.ads.admob;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.HashMap;

public class AdMobRewardedVideosWrapper {

    private static final String TAG = AdMobRewardedVideosWrapper.class.getSimpleName();
    private static final String ADMOB_NETWORK = "AdMob";
    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    /**
     * Shared by all callers and touched only from the queued runnables. A later load with the same
     * identifier replaces the earlier ad, and nothing here removes entries, so a shown ad stays
     * mapped until replaced.
     */
    private static HashMap<String, RewardedAd> s_rewardedAdsContainer = new HashMap<String, RewardedAd>();


    public static boolean load(final String adUnitId, final String uniqueIdentifier, final boolean nonPersonalizedAds){
        // Null or empty arguments are rejected with false before anything is queued, so no native
        // callback follows.
        if(adUnitId == null || adUnitId.isEmpty()) {
            Log.d(TAG, "AdUnit is empty, please provide a valid adUnit");
            return false;
        }

        if(uniqueIdentifier == null || uniqueIdentifier.isEmpty()){
            Log.d(TAG, "UniqueID is empty, please provide a valid unique identifier");
            return false;
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {

                AdRequest adRequest = new AdRequest.Builder().build();

                final RewardedAd rewardedAd = new RewardedAd(Velsavio.getActivity(), adUnitId);

                //Show non-personalized ads only if the user wants non-targeted ads
                if(nonPersonalizedAds) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                }

                // Stored before loading starts, so a show that runs after this finds the entry
                // even while loading is still in progress and reports "Ad not yet loaded".
                s_rewardedAdsContainer.put(uniqueIdentifier, rewardedAd);
                // The callbacks capture this RewardedAd rather than reading the map, so they
                // report on it even if a later load replaces the entry.
                rewardedAd.loadAd(adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onRewardedAdLoaded(){
                        onRewardedVideoLoadSuccess(uniqueIdentifier, findNetworkName(rewardedAd));
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int err){
                        // The SDK's integer error code goes to native code as a decimal string,
                        // e.g. 3 becomes "3".
                        onRewardedVideoLoadFailure(uniqueIdentifier, findNetworkName(rewardedAd), Integer.toString(err));
                    }

                });

            }});

        return true;
    }

    public static boolean show(final String uniqueIdentifier, final String userId, final String customData){
        // Only the identifier is validated here; userId and customData are not checked.
        if(uniqueIdentifier == null || uniqueIdentifier.isEmpty()){
            Log.d(TAG, "AdUnit is empty, please provide a valid adUnit");
            return false;
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if (s_rewardedAdsContainer.containsKey(uniqueIdentifier)) {
                    final RewardedAd rewardedAd = s_rewardedAdsContainer.get(uniqueIdentifier);
                    // Verification data is attached before every show attempt, including attempts
                    // that then fail because the ad is not loaded.
                    ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                            .setCustomData(customData)
                            .setUserId(userId)
                            .build();
                    rewardedAd.setServerSideVerificationOptions(options);
                    final RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened(){
                            onRewardedVideoStarted(uniqueIdentifier, findNetworkName(rewardedAd));
                        }

                        @Override
                        public void onRewardedAdClosed(){
                            onRewardedVideoClosed(uniqueIdentifier, findNetworkName(rewardedAd));
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem){
                            // Reports the reward type and amount as the SDK's RewardItem supplies
                            // them.
                            onRewardedVideoCompleted(uniqueIdentifier, findNetworkName(rewardedAd), rewardItem.getType(), rewardItem.getAmount());
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode){
                            onRewardedVideoPlayFailure(uniqueIdentifier, findNetworkName(rewardedAd), Integer.toString(errorCode));
                        }
                    };

                    // If the ad exists but has not finished loading, the failure goes straight to
                    // native code with "Ad not yet loaded", so the caller gets a play failure
                    // rather than silence.
                    if (rewardedAd.isLoaded()) {

                        rewardedAd.show(Velsavio.getActivity(), adCallback);

                    } else {
                        Log.e(TAG, "Error: RewardedVideo for uniqueID: " + uniqueIdentifier +" is not yet loaded - can't show!");
                        onRewardedVideoPlayFailure(uniqueIdentifier, findNetworkName(rewardedAd), "Ad not yet loaded");
                    }

                } else {
                    Log.e(TAG, "Error: RewardedVideo for uniqueID: " + uniqueIdentifier +" is not yet loaded - can't show!");
                    // A missing key means no load has stored an ad under this identifier; "Ad not
                    // yet created" and UNKNOWN_NETWORK tell this case apart from an unloaded ad.
                    onRewardedVideoPlayFailure(uniqueIdentifier, UNKNOWN_NETWORK, "Ad not yet created");
                }
            }});

        return true;
    }

    /**
     * Same mapping as the interstitial wrapper: case-insensitive substring tests in a fixed order,
     * where the first match wins. So "x.UnityAdapter" gives "Unity", and a name containing both
     * "facebook" and "admob" gives "Facebook". A null ad, null response info, a null or empty
     * class name, or no match gives UNKNOWN_NETWORK.
     */
    private static String findNetworkName(final RewardedAd rewardedAd) {
        String networkName = UNKNOWN_NETWORK;
        if (rewardedAd == null) {
            return networkName;
        }

        ResponseInfo responseInfo = rewardedAd.getResponseInfo();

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
            networkName = ADMOB_NETWORK;
        }
        return networkName;
    }

    /**
     * Implemented in native code and static, so each carries the unique identifier to tell ads
     * apart.
     */
    private static native void onRewardedVideoStarted(String uniqueIdentifier, String networkName);
    private static native void onRewardedVideoClosed(String uniqueIdentifier, String networkName);
    private static native void onRewardedVideoCompleted(String uniqueIdentifier, String networkName, String rewardType, int rewardAmount);
    private static native void onRewardedVideoLoadSuccess(String uniqueIdentifier, String networkName);
    private static native void onRewardedVideoLoadFailure(String uniqueIdentifier, String networkName, String errorCode);
    private static native void onRewardedVideoPlayFailure(String uniqueIdentifier, String networkName, String errorMessage);
}
