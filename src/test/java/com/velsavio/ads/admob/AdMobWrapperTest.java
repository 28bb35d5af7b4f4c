/*
 * Runs AdMobWrapper's real SDK start-up under Robolectric and checks that the user's ad consent
 * reaches AdColony, Unity Ads and MoPub, whether it is set before or after start-up. Because the
 * start-up completes on its own schedule, the tests poll with Engine.waitFor and Engine.waitUntil,
 * which advance the UI thread and sleep for real, instead of idling once.
 */
package com.velsavio.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.internal.ads.zzxu;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.ConsentStatus;
import com.velsavio.example.Engine;
import com.velsavio.framework.Velsavio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdMobWrapperTest {

    private static final String APP_ID = "ca-app-pub-3940256099942544~3347511713";
    private static final String MOPUB_UNIT = "b195f8dd8ded45fe847ad89ed1d016da";

    @Before
    public void startApp() {
        Engine.startApp();
        // Each test starts from a process that has initialized neither SDK.
        ReflectionHelpers.setStaticField(zzxu.class, "zzcfk", null);
        ReflectionHelpers.setStaticField(AdMobWrapper.class, "s_initialized", false);
        ReflectionHelpers.setStaticField(MoPub.class, "sSdkInitialized", false);
        ReflectionHelpers.setStaticField(MoPub.class, "sPersonalInfoManager", null);
    }

    private static String unityConsent() {
        // Unity's consent is stored as the string true or false in the app's unityads-metadata
        // preferences, and is null when it was never set.
        return Velsavio.getActivity().getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).getString("gdpr.consent", null);
    }

    private static ConsentStatus initWithMoPub() throws InterruptedException {
        // init returns as soon as start-up is under way; isInitialized turns true only after the
        // onSDKInitialized callback, which may take up to 60 seconds here.
        assertTrue(AdMobWrapper.init(APP_ID, MOPUB_UNIT));
        assertFalse(AdMobWrapper.isInitialized());
        assertTrue(Engine.waitFor("onSDKInitialized", 60));
        assertTrue(AdMobWrapper.isInitialized());
        // MoPub completes its own start-up after that callback, and the idle runs whatever that
        // start-up queued on the UI thread before the consent status is read.
        assertTrue(Engine.waitUntil(MoPub::isSdkInitialized, 30));
        Engine.idle();
        return MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus();
    }

    @Test
    public void consentThenInitGrantsConsentEverywhere() throws InterruptedException {
        AdMobWrapper.setUserTargetedAdsConsent(true);

        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        // A grant given before init is set on AdColony's app options as the string 1, with GDPR
        // marked as required.
        assertEquals("1", appOptions.getGDPRConsentString());
        assertTrue(appOptions.getGDPRRequired());
        assertEquals("true", unityConsent());
        assertTrue(AdMobWrapper.userConsentGDPR());

        // MoPub answers a grant from a publisher that it has not whitelisted with this status.
        assertEquals(ConsentStatus.POTENTIAL_WHITELIST, initWithMoPub());
        assertEquals("[onSDKInitialized()]", Engine.calls.toString());
    }

    @Test
    public void refusedConsentIsRevoked() throws InterruptedException {
        AdMobWrapper.setUserTargetedAdsConsent(false);

        assertEquals("0", AdColonyMediationAdapter.getAppOptions().getGDPRConsentString());
        assertEquals("false", unityConsent());
        assertFalse(AdMobWrapper.userConsentGDPR());
        assertEquals(ConsentStatus.EXPLICIT_NO, initWithMoPub());
    }

    @Test
    public void consentReachesAMoPubStartedElsewhereAndLaterChanges() throws InterruptedException {
        AdMobWrapper.setUserTargetedAdsConsent(false);
        // Here MoPub is started by other code before AdMobWrapper.init, so the earlier refusal
        // must still reach it, and a later grant must change its status once the UI thread has
        // run.
        MoPub.initializeSdk(Velsavio.getActivity(), new SdkConfiguration.Builder(MOPUB_UNIT).build(), null);
        assertTrue(Engine.waitUntil(MoPub::isSdkInitialized, 30));

        assertEquals(ConsentStatus.EXPLICIT_NO, initWithMoPub());
        AdMobWrapper.setUserTargetedAdsConsent(true);
        Engine.idle();
        assertEquals(ConsentStatus.POTENTIAL_WHITELIST, MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
    }

    @Test
    public void initWithoutMoPubUnitStartsNoMoPub() throws InterruptedException {
        // An empty MoPub unit still starts AdMob and reports onSDKInitialized, but MoPub stays
        // uninitialized.
        assertTrue(AdMobWrapper.init(APP_ID, ""));
        assertTrue(Engine.waitFor("onSDKInitialized", 60));
        assertFalse(MoPub.isSdkInitialized());
    }
}
