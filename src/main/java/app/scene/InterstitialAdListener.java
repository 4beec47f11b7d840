/*
 * Logs interstitial ad events through StartActivity.logEventFor: load results as "true" or "false"
 * under interstitialAD_LOAD, and leaving the app as "click" under interstitialAD.
 */
package app.scene;

import com.PelbeTia.wintercharm.StartActivity;
import com.google.android.gms.ads.AdListener;

public class InterstitialAdListener extends AdListener{
  
  public final StartActivity activity;

  public InterstitialAdListener(StartActivity activity) {
    this.activity = activity;
  }

  /**
   * The error code is not included in the logged event.
   */
  @Override
  public void onAdFailedToLoad(int errorCode) {
    StartActivity.logEventFor(activity, "interstitialAD_LOAD", "false");
  }

  @Override
  public void onAdLoaded() {
    StartActivity.logEventFor(activity, "interstitialAD_LOAD", "true");
  }

  @Override
  public void onAdLeftApplication() {
	StartActivity.logEventFor(activity, "interstitialAD", "click");
  }
  
}
