/*
 * Looks up the device's advertising id on a background thread and stores it in AppHelper's shared
 * static field, so later AppHelper.getAdId calls return it instead of the built-in fallback.
 */
package app.market;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class AdIdFetchTask extends AsyncTask<Void, Void, String> {
  public final Context context;

  public AdIdFetchTask(Context context) {
    this.context = context;
  }

  @Override
  public String doInBackground(Void... params) {
    AdvertisingIdClient.Info idInfo = null;
    try {
      idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This step runs even when the lookup above failed; any exception is printed and the id
    // already stored is kept.
    try {
      AppHelper.setAdId(idInfo.getId());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return AppHelper.getAdId();
  }

  @Override
  public void onPostExecute(String adId) {
  }
}
