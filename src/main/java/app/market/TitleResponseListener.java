package app.market;

import c.b.b.s;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prints the response's "title"; a missing key is printed as a JSONException and not rethrown.
 */
public class TitleResponseListener implements s.b_2 {

public TitleResponseListener(InstallAppTask task) {
}

@Override
public void a(Object o) {
  JSONObject response = (JSONObject) o;
  try {
    System.out.println(response.getString("title"));
  } catch (JSONException e) {
    e.printStackTrace();
  }
}
}
