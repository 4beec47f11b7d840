/*
 * Prints the "title" string of each successful JSON response; if the key is missing, the
 * JSONException is printed instead.
 */
package app.market;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleResponseListener implements Response.Listener<JSONObject> {

public TitleResponseListener(InstallAppTask task) {
}

@Override
public void onResponse(JSONObject response) {
  try {
    System.out.println(response.getString("title"));
  } catch (JSONException e) {
    e.printStackTrace();
  }
}
}
