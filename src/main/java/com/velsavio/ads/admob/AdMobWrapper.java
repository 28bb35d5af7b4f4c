/*
 * Initializes the Google Mobile Ads SDK and keeps the user's GDPR consent in step across mediated
 * networks. init queues initialization on the AndroidUi context; its completion sets the
 * initialized flag, optionally starts MoPub so consent can be forwarded to it, and notifies native
 * code. setUserTargetedAdsConsent records consent in static fields and pushes it to AdColony and
 * Unity at once. MoPub gets it either immediately or when it finishes initializing, so consent may
 * be set before or after init. A user id is stored and returned as given.
 */
package com.velsavio.ads.admob;

import android.util.Log;

import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.unity3d.ads.metadata.MetaData;

public class AdMobWrapper {

    private static final String TAG = "AdMobWrapper";

    private static String s_adMobUserId;

    private static boolean s_debugLogging;
    /**
     * Set only in the SDK's completion callback, so it stays false while initialization is still
     * pending.
     */
    private static boolean s_initialized = false;
    /**
     * Stays false until the first setUserTargetedAdsConsent call; until then MoPub receives
     * neither a grant nor a revoke.
     */
    private static boolean s_shouldSetGDPR = false;
    private static boolean s_userConsentGDPR = false;

    /**
     * Returns true in every case. Because the flag turns true only on completion, a second call
     * before then queues a second initialization; synchronized covers the check and the queuing,
     * not the asynchronous completion.
     */
    public synchronized static boolean init(final String appId, final String moPubAdUnitId) {

        if(s_initialized) {
            return true;
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {

                MobileAds.initialize(Velsavio.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        s_initialized = true;
                        //In case MoPubSdk is being used as a manager for GDPR consent on top of the rest of the networks
                        //initialize MoPubSdk only to set the user consent, we don't use it as an ad network
                        if(!moPubAdUnitId.isEmpty()) {
                            // When MoPub is already running, the saved consent is applied directly
                            // instead of initializing it again.
                            if(!MoPub.isSdkInitialized()) {
                                SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(moPubAdUnitId);
                                SdkConfiguration config = configBuilder.build();
                                MoPub.initializeSdk(Velsavio.getActivity(), config, initSdkListener());
                            } else {
                                Log.w(TAG, "MoPub SDK is already initialized, skipping initialization from AdMob Mediation");
                                initSdkListener().onInitializationFinished();
                            }
                        } else {
                            Log.w(TAG, "Could not initialize the MoPub SDK for GDPR sync because the Ad Unit provided is empty");
                        }

                        // Native code is notified right after MoPub initialization is started,
                        // without waiting for MoPub's own listener to finish.
                        onSDKInitialized();
                    }
                });

                setupTestDevice();
            }
        });

        return true;
    }

    public static boolean isInitialized() {
        return s_initialized;
    }

    /**
     * Forwards the consent that setUserTargetedAdsConsent set to MoPub, once it has initialized.
     * Later changes are forwarded by setUserTargetedAdsConsent itself.
     */
    private static SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                if(s_shouldSetGDPR) {
                    PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
                    if(s_userConsentGDPR) {
                        personalInfoManager.grantConsent();
                    }
                    else {
                        personalInfoManager.revokeConsent();
                    }
                }
            }
        };
    }

    /**
     * Marks GDPR as applicable. AdColony gets "1" or "0" with GDPR required, e.g. true gives "1",
     * Unity gets the boolean under "gdpr.consent", and an initialized MoPub gets it on the UI
     * thread.
     */
    public static void setUserTargetedAdsConsent(boolean consent) {
        // The fields are written first because the MoPub listener, now or on a later
        // initialization, reads them instead of the argument.
        s_userConsentGDPR = consent;
        s_shouldSetGDPR = true;

        String value = consent ? "1" : "0";
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setGDPRConsentString(value);
        appOptions.setGDPRRequired(true);

        // Unity's metadata is written and committed on the calling thread, unlike the MoPub update
        // below.
        final MetaData gdprMetaData = new MetaData(Velsavio.getActivity());
        gdprMetaData.set("gdpr.consent", s_userConsentGDPR);
        gdprMetaData.commit();

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // If MoPub is not yet initialized, the listener passed during init applies the
                // saved consent when MoPub finishes, provided init started it.
                if(MoPub.isSdkInitialized()) {
                    initSdkListener().onInitializationFinished();
                }
            }
        });
    }

    public static void setUserId(String userId) {
        s_adMobUserId = userId;
    }

    /**
     * Null until setUserId is called.
     */
    public static String getUserId() {
        return s_adMobUserId;
    }

    /**
     * False both before any consent call and after a refusal; s_shouldSetGDPR is what tells the
     * two apart.
     */
    public static boolean userConsentGDPR(){
        return s_userConsentGDPR;
    }

    private static void setupTestDevice() {
    }


    public static native void onSDKInitialized();
}
