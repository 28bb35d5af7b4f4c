/*
 * Bridges the Google Mobile Ads SDK to native code for one interstitial and one rewarded video per
 * adapter instance. Each public call checks state on the calling thread, then queues the SDK work
 * onto the Android UI thread through Velsavio.queueEvent. The SDK reports back through the two
 * inner listener classes, which update the ad fields and loaded flags and then call the static
 * native methods with the identifier given to the constructor. initializeSDK comes first, so that
 * the SDK is started and the adapter receives activity pause and resume. A show goes ahead only
 * after its listener has marked the ad loaded, and a close or a failed load clears the ad so the
 * next load builds a new one.
 */
package com.velsavio.ads.ulam;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class GoogleAdMobAdapter extends AbstractActivityListener
{
    private static final String LOGGING_TAG = "MCAds - Google Adapter";
    
    /**
     * Static, so one value is shared by every adapter instance; it is written through
     * setUserTargetedAdsConsent.
     */
    private static boolean s_userTargetedAdsConsent = false;
    
    /**
     * Passed unchanged as the first argument of every native callback raised by this instance.
     */
    private String nativeIdentifier;
    
    /**
     * Assigned on the UI thread inside loadInterstitial's queued task and set back to null by the
     * interstitial listener on a failed load or a close; while it is non-null, loadInterstitial
     * queues nothing.
     */
    private InterstitialAd interstitial = null;
    private RewardedVideoAd rewardedVideo = null;
    
    /**
     * Static, so once the SDK has reported completion, initializeSDK returns early on every
     * instance.
     */
    private static boolean s_initialized = false;
    /**
     * Set true only in onAdLoaded and cleared on a failed load or a close; showInterstitial needs
     * it together with a non-null interstitial.
     */
    private boolean isInterstitialLoaded = false;
    private boolean isRewardedVideoLoaded = false;
    
    /**
     * Created on the first loadInterstitial and reused afterwards, so each new InterstitialAd
     * reports to the same listener object.
     */
    private GoogleAdMobInterstitialListener interstitialListener = null;
    private GoogleAdMobRewardedVideoListener rewardedVideoListener = null;
    
    /**
     * Starts false, so the first onResume is forwarded.
     */
    private boolean ignoreNextResume = false;
    
    /** --------------------------------------------------------------------------------------------------------------------------
     * 
     * Lifecycle
     * 
     ---------------------------------------------------------------------------------------------------------------------------*/
    
    public GoogleAdMobAdapter(String nativeIdentifier)
    {
        this.nativeIdentifier = nativeIdentifier;
    }
    
    /**
     * Forwards resume to the rewarded video at most once between pauses: the first resume sets
     * ignoreNextResume, and any further onResume with no onPause in between does nothing. Example:
     * pause, resume, resume calls rewardedVideo.resume once, and a following pause then resume
     * forwards again.
     */
    @Override
    public void onResume()
    {
        if(!this.ignoreNextResume)
        {
            this.ignoreNextResume = true;
            if(rewardedVideo != null)
            {
                rewardedVideo.resume(Velsavio.getActivity());
            }
        }
    }
    
    /**
     * Clears the flag so the next onResume forwards; pause itself is forwarded whenever a rewarded
     * video exists.
     */
    @Override
    public void onPause()
    {
        this.ignoreNextResume = false;
        if(rewardedVideo != null)
        {
            rewardedVideo.pause(Velsavio.getActivity());
        }
    }
    
    /** --------------------------------------------------------------------------------------------------------------------------
     * 
     * API
     * 
     ---------------------------------------------------------------------------------------------------------------------------*/
    
    public synchronized boolean initializeSDK(final String appId)
    {
        // The flag turns true only when the SDK reports completion. A call made before then queues
        // initialization again, while Velsavio keeps this listener registered once.
        if (s_initialized)
            return true;
        
        // MobileAds.initialize runs on the Android UI thread after this method has returned, so
        // the true below means only that the work was queued.
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run()
            {
                MobileAds.initialize(Velsavio.getActivity(), new OnInitializationCompleteListener() {
                    @Override public void onInitializationComplete(InitializationStatus initializationStatus)
                    {
                        s_initialized = true;
                    }
                });

                // Runs right after MobileAds.initialize is called, not from the completion
                // listener.
                setupTestDevice();
            }
        });
        
        // Registered with Velsavio as an activity listener, so onResume and onPause can forward to
        // the rewarded video.
        Velsavio.addListener(this);
        
        return true;
    }
    
    /**
     * Returns true both when it queues a load and when it skips because an interstitial already
     * exists; the result arrives later through onInterstitialDidLoad or
     * onInterstitialDidFailToLoadWithError.
     */
    public boolean loadInterstitial(final String placementId, final boolean nonPersonalizedAds)
    {
        if(this.interstitialListener == null)
        {
            this.interstitialListener = new GoogleAdMobInterstitialListener();
        }
            
        // A non-null interstitial is loading or loaded and not yet closed, so no second request is
        // made for it.
        if (interstitial == null)
        {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run()
                {
                    interstitial = new InterstitialAd (Velsavio.getActivity());
                    interstitial.setAdUnitId(placementId);
                    interstitial.setAdListener(interstitialListener);

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                    //add a network extra to disable ad personalization
                    if (nonPersonalizedAds) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }

                    interstitial.loadAd(adRequestBuilder.build());
                }
            });
        }
        
        return true;
    }
    
    /**
     * Follows the same pattern as loadInterstitial, except that the listener is created inside the
     * UI task and the user id is set on the SDK's rewarded video object before loading; the
     * placement id goes to loadAd instead of to the object.
     */
    public boolean loadRewardedVideo(final String placementId,
                                     final String userId,
                                     final boolean nonPersonalizedAds)
    {
        if (rewardedVideo == null)
        {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run()
                {
                    if(rewardedVideoListener == null)
                    {
                        rewardedVideoListener = new GoogleAdMobRewardedVideoListener();
                    }
                    
                    // The listener's close and failure paths destroy this object and null the
                    // field, so each later load fetches and configures it again.
                    rewardedVideo = MobileAds.getRewardedVideoAdInstance(Velsavio.getActivity());
                    rewardedVideo.setRewardedVideoAdListener(rewardedVideoListener);
                    rewardedVideo.setUserId(userId);

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                    //add a network extra to disable ad personalization
                    if (nonPersonalizedAds) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }

                    rewardedVideo.loadAd(placementId, adRequestBuilder.build());
                }
            });
        }
        
        return true;
    }
    
    /**
     * Returns true once the show is queued, not when the ad appears; opening and closing reach
     * native code later. When nothing is loaded, it logs and returns false without queuing
     * anything.
     */
    public boolean showInterstitial()
    {
        if(interstitial != null && this.isInterstitialLoaded)
        {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run()
                {
                    interstitial.show();
                }
            });
            
            return true;
        }
        else
        {
            Log.e(LOGGING_TAG, "Trying to show a Google AdMob Interstitial that is not ready!");
            
            return false;
        }
    }
    
    /**
     * Works like showInterstitial for the rewarded video; the user id the SDK sees is the one set
     * in loadRewardedVideo.
     */
    public boolean showRewardedVideo(final String placementId,
                                     final String userId)
    {
        if(rewardedVideo != null && this.isRewardedVideoLoaded)
        {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run()
                {
                    rewardedVideo.show();
                }
            });
            
            return true;
        }
        else
        {
            Log.e(LOGGING_TAG, "Trying to show a Google AdMob Rewarded Video that is not ready!");
            
            return false;
        }
    }
    
    public static void setUserTargetedAdsConsent(boolean consent)
    {
        s_userTargetedAdsConsent = consent;
    }
    
    /** --------------------------------------------------------------------------------------------------------------------------
     * 
     * Utility
     * 
     ---------------------------------------------------------------------------------------------------------------------------*/

    private void setupTestDevice() {
    }
    
    /** --------------------------------------------------------------------------------------------------------------------------
     * 
     * Listeners
     * 
     ---------------------------------------------------------------------------------------------------------------------------*/
    
    private class GoogleAdMobInterstitialListener extends AdListener {
        /**
         * Marks the ad loaded before telling native code, so a show requested from that callback
         * passes the isInterstitialLoaded check.
         */
        @Override
        public void onAdLoaded()
        {
            isInterstitialLoaded = true;
            onInterstitialDidLoad(nativeIdentifier);
        }

        /**
         * Clears the ad so the next loadInterstitial builds a fresh one. The SDK error code is
         * appended to the message, e.g. code 3 gives "Google AdMob Interstitial failed to load
         * with error:3".
         */
        @Override
        public void onAdFailedToLoad(int error)
        {
            String msg = "Google AdMob Interstitial failed to load with error:" + error;
            interstitial = null;
            isInterstitialLoaded = false;
            onInterstitialDidFailToLoadWithError(nativeIdentifier, msg);
        }

        @Override
        public void onAdOpened()
        {
            onInterstitialDidOpen(nativeIdentifier);
        }

        /**
         * Leaving the application is reported to native code as a click.
         */
        @Override
        public void onAdLeftApplication()
        {
            onInterstitialDidClick(nativeIdentifier);
        }

        /**
         * Dropping the shown ad lets the next loadInterstitial create and load a new
         * InterstitialAd instead of reusing this one.
         */
        @Override
        public void onAdClosed()
        {
            interstitial = null;
            isInterstitialLoaded = false;
            onInterstitialDidClose(nativeIdentifier);
        }
    }
    
    private class GoogleAdMobRewardedVideoListener implements RewardedVideoAdListener {
        /**
         * Neither completion nor start (below) is forwarded; native code learns the outcome from
         * onRewarded and the close callback.
         */
        @Override
        public void onRewardedVideoCompleted()
        {
            
        }

        @Override
        public void onRewardedVideoAdOpened()
        {
            onRewardedVideoDidOpen(nativeIdentifier);
        }

        /**
         * Same order as the interstitial load: the flag is set first, then native code is told.
         */
        @Override
        public void onRewardedVideoAdLoaded()
        {
            isRewardedVideoLoaded = true;
            onRewardedVideoDidLoad(nativeIdentifier);
        }
        
        /**
         * Destroys the SDK object before clearing the field, so the next loadRewardedVideo obtains
         * a new one and sets the listener and user id on it.
         */
        @Override
        public void onRewardedVideoAdClosed()
        {
            rewardedVideo.destroy(Velsavio.getActivity());
            rewardedVideo = null;
            isRewardedVideoLoaded = false;
            onRewardedVideoDidClose(nativeIdentifier);
        }

        /**
         * The reward type and amount from the SDK's RewardItem are passed straight through.
         */
        @Override
        public void onRewarded(RewardItem rewardItem)
        {
            onRewardedVideoDidReward(nativeIdentifier, rewardItem.getType(), rewardItem.getAmount());
        }

        /**
         * Reported as a click, as for interstitials.
         */
        @Override
        public void onRewardedVideoAdLeftApplication()
        {
            onRewardedVideoDidClick(nativeIdentifier);
        }

        /**
         * Same cleanup as on close, so loadRewardedVideo can try again; the error code is appended
         * to the message as for interstitials.
         */
        @Override
        public void onRewardedVideoAdFailedToLoad(int error)
        {
            rewardedVideo.destroy(Velsavio.getActivity());
            rewardedVideo = null;
            isRewardedVideoLoaded = false;
            onRewardedVideoDidFailToLoadWithError(nativeIdentifier, "Google AdMob RewardedVideo failed to load with error:" + error);
        }
        
        @Override
        public void onRewardedVideoStarted()
        {
            
        }
    }
    
    /** --------------------------------------------------------------------------------------------------------------------------
     * 
     * Native Callbacks
     * 
     ---------------------------------------------------------------------------------------------------------------------------*/
    
    private static native void onInterstitialDidLoad(String nativeIdentifier);
    /**
     * Implemented on the native side through JNI; each of these takes this instance's identifier
     * as its first argument.
     */
    private static native void onInterstitialDidOpen(String nativeIdentifier);
    private static native void onInterstitialDidFailToLoadWithError(String nativeIdentifier, String errorMessage);
    private static native void onInterstitialDidClose(String nativeIdentifier);
    private static native void onInterstitialDidClick(String nativeIdentifier);
    
    private static native void onRewardedVideoDidLoad(String nativeIdentifier);
    private static native void onRewardedVideoDidOpen(String nativeIdentifier);
    private static native void onRewardedVideoDidFailToLoadWithError(String nativeIdentifier, String errorMessage);
    private static native void onRewardedVideoDidClose(String nativeIdentifier);
    private static native void onRewardedVideoDidClick(String nativeIdentifier);
    private static native void onRewardedVideoDidReward(String nativeIdentifier, String rewardType, int amount);
}
