/*
 * doInBackground runs off the main thread and returns AppHelper's current id, updated first when
 * the advertising id lookup succeeds. onPostExecute runs on the main thread with that id. It
 * builds a GET URL from this package's hash, the target appId, the locale country, the id and the
 * device name. It then queues the URL on a new Volley queue, with TitleResponseListener for the
 * reply and ErrorLogListener for failures.
 */
package app.market;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Fetches the advertising id and sends an install request
 * for another application to the server
 */
public final class InstallAppTask extends AsyncTask<Void, Void, String> {

  public final Context context;
  public final String appId;

  public InstallAppTask(Context context, String appId) {
    this.context = context;
    this.appId = appId;
  }

  @Override
  public String doInBackground(Void... params) {
    AdvertisingIdClient.Info idInfo = null;
    try {
      idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // When the lookup fails, the stored id, which may still be AppHelper's fallback, is returned
    // unchanged.
    if (idInfo != null) {
      try {
        AppHelper.setAdId(idInfo.getId());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return AppHelper.getAdId();
  }

  @Override
  public void onPostExecute(String adId) {
    // API 23 (M) and lower use plain http; newer levels use https.
    String http = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
        ? "http://" : "https://";

    String afterLoc = "&aid=";

    // A null id is replaced by a value of the same form as AppHelper's initial fallback, title
    // hash "~" device-name hash.
    if (adId == null) {
      afterLoc += "0-" + "Winter charm 3D".hashCode() + "~" + AppHelper.getDeviceName().hashCode();
    } else {
      afterLoc += adId;
    }
    
    // No request is sent when appId names this app itself.
    if (!context.getPackageName().equals(appId)) {
      // code is this package name's hashCode; loc is the default locale's country code, which may
      // be empty; did is the device name with spaces written as %20.
      String url = http + "installer.example/sdapps/CatLi/installapp.php?code=" + context.getPackageName().hashCode() +
           "&appid=" + appId + "&hl=en&loc=" +
          Locale.getDefault().getCountry() + afterLoc +
          "&did=" + AppHelper.getDeviceName().replaceAll(" ", "%20");
      AppHelper.noOp();

      // Send the install request to the server
      Request<JSONObject> request =
          new JsonObjectRequest(Request.Method.GET,
              url, (JSONObject) null, new TitleResponseListener(this), new ErrorLogListener(this));
      // A new RequestQueue is created for each call, so requests from separate calls do not share
      // a queue.
      RequestQueue requestQueue = Volley.newRequestQueue(context);
      // 50 s timeout, 1 retry
      request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      requestQueue.add(request);
    }
  }
}
