package app.market;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prints the response's "title"; a missing key is printed as a JSONException and not rethrown.
 */
public class TitleResponseListener implements Response.Listener {

public TitleResponseListener(InstallAppTask task) {
}

@Override
public void onResponse(Object o) {
  JSONObject response = (JSONObject) o;
  try {
    System.out.println(response.getString("title"));
  } catch (JSONException e) {
    e.printStackTrace();
  }
}
}
