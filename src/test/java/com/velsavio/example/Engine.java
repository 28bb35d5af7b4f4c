/*
 * Plays the host for the tests. startApp gives Velsavio a fresh Activity and clears the call log,
 * and the nested shadow classes turn each native callback of the four wrappers into a line in
 * calls through heard. waitFor, waitUntil and idle run the Robolectric main looper so that queued
 * work and SDK callbacks arrive. Tests call startApp in setup, act, run the looper, then compare
 * calls.toString() with the expected sequence.
 */
package com.velsavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.velsavio.ads.admob.AdMobInterstitialWrapper;
import com.velsavio.ads.admob.AdMobRewardedVideosWrapper;
import com.velsavio.ads.admob.AdMobWrapper;
import com.velsavio.ads.ulam.FacebookAdapter;
import com.velsavio.ads.ulam.GoogleAdMobAdapter;
import com.velsavio.framework.Velsavio;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part, which a native game engine inside an Android app plays for real: the app hands
 * its Activity to Velsavio, and the engine's implementations of the wrappers' native callbacks
 * (Robolectric shadows, named in robolectric.properties) print and keep each call as it arrives.
 */
public class Engine {

    /**
     * Each entry is a callback name with its arguments, as heard formats it; the copy-on-write
     * list lets callbacks append while a test streams or prints it without a concurrent
     * modification error.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    /** The app's part: its manifest's meta-data, its Activity, handed to Velsavio. */
    public static ActivityController<Activity> startApp() {
        // The list is static, so clearing it first keeps one test's calls out of the next.
        calls.clear();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // The same meta-data is set on the package manager's package info and on the application
        // info, so a read through either path finds the Google Play services version key.
        metaData.putInt("com.google.android.gms.version", 12451000);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        app.getApplicationInfo().metaData = metaData;
        // setup takes the activity through create, start and resume, so it is live before Velsavio
        // gets it.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Velsavio.setActivity(controller.get());
        return controller;
    }

    /** Runs the UI thread until the engine has heard the call, or the seconds have passed. */
    public static boolean waitFor(String call, int seconds) throws InterruptedException {
        // Matches by prefix, so onSDKInitialized finds the entry onSDKInitialized().
        return waitUntil(() -> calls.stream().anyMatch(heard -> heard.startsWith(call)), seconds);
    }

    /** Runs the UI thread until the condition holds, or the seconds have passed. */
    public static boolean waitUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Each round advances the main looper's clock by 100 milliseconds and sleeps 100 real
        // milliseconds so that other threads can progress; 60 seconds allows at most 600 rounds,
        // and the loop stops as soon as the condition holds.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Checks once more after the loop, so false means the time ran out.
        return condition.getAsBoolean();
    }

    /** Runs what is queued on the UI thread now. */
    public static void idle() {
        // Runs only the tasks already due and does not advance the clock, so delayed posts stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void heard(String callback, Object... arguments) {
        // Builds name(a, b): heard("onRewardedVideoDidReward", "facebook-1", "", 0) gives
        // onRewardedVideoDidReward(facebook-1, , 0), a null argument prints as null, and no
        // arguments give onSDKInitialized().
        StringBuilder call = new StringBuilder(callback).append('(');
        for (int i = 0; i < arguments.length; i++) {
            call.append(i == 0 ? "" : ", ").append(arguments[i]);
        }
        calls.add(call.append(')').toString());
        // The line also goes to standard output, so the order of calls shows in the test log.
        System.out.println("engine heard " + call);
    }

    /**
     * Each nested class replaces the native methods of the wrapper named in its Implements
     * annotation, with signatures that match those natives, static where the wrapper's are static.
     */
    @Implements(AdMobWrapper.class)
    public static class AdMobWrapperNatives {
        @Implementation protected static void onSDKInitialized() { heard("onSDKInitialized"); }
    }

    /**
     * These are instance methods, matching the per-object natives of AdMobInterstitialWrapper, and
     * their network argument is the name derived from the adapter class.
     */
    @Implements(AdMobInterstitialWrapper.class)
    public static class AdMobInterstitialNatives {
        @Implementation protected void onInterstitialLoaded(String network) { heard("onInterstitialLoaded", network); }
        @Implementation protected void onInterstitialLoadFailed(String network, String error) { heard("onInterstitialLoadFailed", network, error); }
        @Implementation protected void onInterstitialShown(String network) { heard("onInterstitialShown", network); }
        @Implementation protected void onInterstitialClicked(String network) { heard("onInterstitialClicked", network); }
        @Implementation protected void onInterstitialDismissed(String network) { heard("onInterstitialDismissed", network); }
    }

    @Implements(AdMobRewardedVideosWrapper.class)
    public static class AdMobRewardedVideosNatives {
        @Implementation protected static void onRewardedVideoStarted(String id, String network) { heard("onRewardedVideoStarted", id, network); }
        @Implementation protected static void onRewardedVideoClosed(String id, String network) { heard("onRewardedVideoClosed", id, network); }
        @Implementation protected static void onRewardedVideoCompleted(String id, String network, String type, int amount) { heard("onRewardedVideoCompleted", id, network, type, amount); }
        @Implementation protected static void onRewardedVideoLoadSuccess(String id, String network) { heard("onRewardedVideoLoadSuccess", id, network); }
        @Implementation protected static void onRewardedVideoLoadFailure(String id, String network, String error) { heard("onRewardedVideoLoadFailure", id, network, error); }
        @Implementation protected static void onRewardedVideoPlayFailure(String id, String network, String error) { heard("onRewardedVideoPlayFailure", id, network, error); }
    }

    /**
     * GoogleAdMobAdapter and FacebookAdapter report through the same set of callbacks, keyed by
     * adapter id.
     */
    @Implements(GoogleAdMobAdapter.class)
    public static class GoogleAdMobAdapterNatives {
        @Implementation protected static void onInterstitialDidLoad(String id) { heard("onInterstitialDidLoad", id); }
        @Implementation protected static void onInterstitialDidOpen(String id) { heard("onInterstitialDidOpen", id); }
        @Implementation protected static void onInterstitialDidFailToLoadWithError(String id, String error) { heard("onInterstitialDidFailToLoadWithError", id, error); }
        @Implementation protected static void onInterstitialDidClose(String id) { heard("onInterstitialDidClose", id); }
        @Implementation protected static void onInterstitialDidClick(String id) { heard("onInterstitialDidClick", id); }
        @Implementation protected static void onRewardedVideoDidLoad(String id) { heard("onRewardedVideoDidLoad", id); }
        @Implementation protected static void onRewardedVideoDidOpen(String id) { heard("onRewardedVideoDidOpen", id); }
        @Implementation protected static void onRewardedVideoDidFailToLoadWithError(String id, String error) { heard("onRewardedVideoDidFailToLoadWithError", id, error); }
        @Implementation protected static void onRewardedVideoDidClose(String id) { heard("onRewardedVideoDidClose", id); }
        @Implementation protected static void onRewardedVideoDidClick(String id) { heard("onRewardedVideoDidClick", id); }
        @Implementation protected static void onRewardedVideoDidReward(String id, String type, int amount) { heard("onRewardedVideoDidReward", id, type, amount); }
    }

    @Implements(FacebookAdapter.class)
    public static class FacebookAdapterNatives {
        @Implementation protected static void onInterstitialDidLoad(String id) { heard("onInterstitialDidLoad", id); }
        @Implementation protected static void onInterstitialDidOpen(String id) { heard("onInterstitialDidOpen", id); }
        @Implementation protected static void onInterstitialDidFailToLoadWithError(String id, String error) { heard("onInterstitialDidFailToLoadWithError", id, error); }
        @Implementation protected static void onInterstitialDidClose(String id) { heard("onInterstitialDidClose", id); }
        @Implementation protected static void onInterstitialDidClick(String id) { heard("onInterstitialDidClick", id); }
        @Implementation protected static void onRewardedVideoDidLoad(String id) { heard("onRewardedVideoDidLoad", id); }
        @Implementation protected static void onRewardedVideoDidOpen(String id) { heard("onRewardedVideoDidOpen", id); }
        @Implementation protected static void onRewardedVideoDidFailToLoadWithError(String id, String error) { heard("onRewardedVideoDidFailToLoadWithError", id, error); }
        @Implementation protected static void onRewardedVideoDidClose(String id) { heard("onRewardedVideoDidClose", id); }
        @Implementation protected static void onRewardedVideoDidClick(String id) { heard("onRewardedVideoDidClick", id); }
        @Implementation protected static void onRewardedVideoDidReward(String id, String type, int amount) { heard("onRewardedVideoDidReward", id, type, amount); }
        /**
         * Only FacebookAdapter has fail-to-show callbacks; they carry the message produced when an
         * invalidated ad is shown.
         */
        @Implementation protected static void onInterstitialDidFailToShowWithError(String id, String error) { heard("onInterstitialDidFailToShowWithError", id, error); }
        @Implementation protected static void onRewardedVideoDidFailToShowWithError(String id, String error) { heard("onRewardedVideoDidFailToShowWithError", id, error); }
    }
}
