/*
 * Volley error listener that prints each failure's stack trace; the task argument is not stored.
 */
package app.market;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorLogListener implements Response.ErrorListener {

public ErrorLogListener(InstallAppTask task) {
}

@Override
public void onErrorResponse(VolleyError error) {
  error.printStackTrace();
}
}
