// Stand-in for Google's AdColony mediation adapter, which no registry here serves: one shared
// AdColonyAppOptions. Left out of the library's jar.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter {

    private static final AdColonyAppOptions s_appOptions = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions() {
        return s_appOptions;
    }
}
