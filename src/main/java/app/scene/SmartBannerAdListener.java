/*
 * Logs smart banner ad events through StartActivity.logEventFor: load results as "true" or "false"
 * under SMART_BANNER_LOAD, and leaving the app as "click" under SMART_BANNER.
 */
package app.scene;

import com.PelbeTia.wintercharm.StartActivity;
import com.google.android.gms.ads.AdListener;

public class SmartBannerAdListener extends AdListener {

  public final StartActivity activity;

  public SmartBannerAdListener(StartActivity activity) {
    this.activity = activity;
  }

  /**
   * The error code is dropped; only the failure itself is logged.
   */
  @Override
  public void onAdFailedToLoad(int errorCode) {
    StartActivity.logEventFor(activity, "SMART_BANNER_LOAD", "false");
  }

  @Override
  public void onAdLoaded() {
    StartActivity.logEventFor(activity, "SMART_BANNER_LOAD", "true");
  }

  @Override
  public void onAdLeftApplication() {
	StartActivity.logEventFor(activity, "SMART_BANNER", "click");
  }
}
