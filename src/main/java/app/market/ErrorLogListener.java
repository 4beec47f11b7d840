package app.market;

import c.b.b.s;
import c.b.b.w;

/**
 * Only prints the error trace; nothing is retried or reported.
 */
public class ErrorLogListener implements s.a_2 {

public ErrorLogListener(InstallAppTask task) {
}

@Override
public void a(w error) {
  error.printStackTrace();
}
}
