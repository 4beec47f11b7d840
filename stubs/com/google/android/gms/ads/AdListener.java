// Stand-in for the ads SDK, which no registry here serves: there is no ad server, so every load
// fails with AdRequest.ERROR_CODE_NETWORK_ERROR and nothing is fetched or shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
