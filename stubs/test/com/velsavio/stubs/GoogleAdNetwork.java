// Stand-in for Google's ad network, which can't be reached here: Robolectric shadows of the points
// where the Google Mobile Ads SDK 19.0.1 asks its network for an ad. A load answers on the UI
// thread, filling unless a test chose an error code; a show opens the ad. Everything else stays
// the real SDK. Clicks, rewards and closes are the user's: a test makes them through the listener
// or callback that the ad holds. For tests only.
package com.velsavio.stubs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.internal.ads.zzxe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class GoogleAdNetwork {

    /** The error code that the next loads fail with; null fills them. */
    public static Integer loadError;
    /** The mediation adapter class name that filled ads report. */
    public static String adapterClassName;

    public static void reset() {
        loadError = null;
        adapterClassName = null;
        ShadowInterstitialAd.last = null;
        ShadowRewardedAd.last = null;
        RewardedVideo.last = null;
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static ResponseInfo responseInfo() {
        final String name = adapterClassName;
        // Every ResponseInfo value except the adapter class name comes back null here, the
        // response id included, unlike a real response.
        return ResponseInfo.zza((zzxe) Proxy.newProxyInstance(zzxe.class.getClassLoader(), new Class<?>[]{zzxe.class},
                (proxy, method, arguments) -> method.getName().equals("getMediationAdapterClassName") ? name : null));
    }

    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd {
        public static ShadowInterstitialAd last;
        @RealObject public InterstitialAd ad;
        private boolean loaded;

        @Implementation
        protected void loadAd(AdRequest request) {
            // Sends no request and, unlike the SDK, doesn't check first that an ad unit id was
            // set.
            last = this;
            final Integer error = loadError;
            answer(() -> {
                AdListener listener = ad.getAdListener();
                loaded = error == null;
                if (listener != null) {
                    if (loaded) {
                        listener.onAdLoaded();
                    } else {
                        listener.onAdFailedToLoad(error);
                    }
                }
            });
        }

        @Implementation
        protected boolean isLoaded() {
            return loaded;
        }

        @Implementation
        protected void show() {
            // Opens the ad even when none has loaded, where the SDK shows nothing.
            ad.getAdListener().onAdOpened();
        }

        @Implementation
        protected ResponseInfo getResponseInfo() {
            return responseInfo();
        }
    }

    @Implements(RewardedAd.class)
    public static class ShadowRewardedAd {
        public static ShadowRewardedAd last;
        public ServerSideVerificationOptions options;
        public RewardedAdCallback callback;
        private boolean loaded;

        @Implementation
        protected void loadAd(AdRequest request, final RewardedAdLoadCallback loadCallback) {
            last = this;
            final Integer error = loadError;
            answer(() -> {
                loaded = error == null;
                if (loaded) {
                    loadCallback.onRewardedAdLoaded();
                } else {
                    loadCallback.onRewardedAdFailedToLoad(error);
                }
            });
        }

        @Implementation
        protected boolean isLoaded() {
            return loaded;
        }

        @Implementation
        protected void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
            this.options = options;
        }

        @Implementation
        protected void show(Activity activity, RewardedAdCallback callback) {
            this.callback = callback;
            // Calls onRewardedAdOpened whether or not the ad has loaded, and never goes on to
            // reward or close as the SDK does.
            callback.onRewardedAdOpened();
        }

        @Implementation
        protected ResponseInfo getResponseInfo() {
            return responseInfo();
        }
    }

    /** Hands out a stand-in legacy rewarded video; initialize stays real. */
    @Implements(MobileAds.class)
    public static class ShadowMobileAds {
        @Implementation
        protected static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
            RewardedVideo.last = new RewardedVideo();
            return (RewardedVideoAd) Proxy.newProxyInstance(RewardedVideoAd.class.getClassLoader(),
                    new Class<?>[]{RewardedVideoAd.class}, RewardedVideo.last);
        }
    }

    /** The legacy rewarded video: keeps its listener, user id and each pause, resume and destroy. */
    public static class RewardedVideo implements InvocationHandler {
        public static RewardedVideo last;
        public RewardedVideoAdListener listener;
        public String userId;
        public final List<String> lifecycle = new ArrayList<String>();
        private boolean loaded;

        @Override
        public Object invoke(Object proxy, Method method, Object[] arguments) {
            switch (method.getName()) {
                case "setRewardedVideoAdListener":
                    listener = (RewardedVideoAdListener) arguments[0];
                    break;
                case "setUserId":
                    userId = (String) arguments[0];
                    break;
                case "loadAd":
                    final Integer error = loadError;
                    answer(() -> {
                        loaded = error == null;
                        if (loaded) {
                            listener.onRewardedVideoAdLoaded();
                        } else {
                            listener.onRewardedVideoAdFailedToLoad(error);
                        }
                    });
                    break;
                case "isLoaded":
                    return loaded;
                case "show":
                    listener.onRewardedVideoAdOpened();
                    break;
                case "pause":
                case "resume":
                case "destroy":
                    lifecycle.add(method.getName());
                    break;
            }
            // Any other method returns null here, even a getter for a listener or user id set
            // above.
            return null;
        }
    }
}
