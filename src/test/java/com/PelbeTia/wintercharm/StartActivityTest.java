/*
 * Starts StartActivity from the launcher intent while a blocking ProxySelector holds back all HTTP
 * traffic. It then checks the views, tile clicks, store intents, install request URLs, the SD apps
 * button and ad events. The selector records every requested URL and waits on the network latch.
 * Tests use awaitRequest to wait for a URL and open the latch when they need a request to finish;
 * the @After step opens it in any case.
 */
package com.PelbeTia.wintercharm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.market.AdIdFetchTask;
import app.market.AppHelper;
import app.market.InstallAppTask;
import app.market.TileDrawable;
import app.scene.InterstitialAdListener;
import app.scene.SmartBannerAdListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
  private static final String STORE = "https://play.google.com/store/apps/details?id=";
  /** The URLs that requests ask for; the network answers none until it is opened. */
  private final List<String> requested = new CopyOnWriteArrayList<>();
  /**
   * A count of one, so a single countDown releases every request blocked in select.
   */
  private final CountDownLatch network = new CountDownLatch(1);
  private StartActivity activity;

  @Before
  public void startFromTheLauncher() {
    ProxySelector.setDefault(new ProxySelector() {
      @Override
      public List<Proxy> select(URI uri) {
        // select runs on the thread that opens the connection, so blocking here holds that request
        // while the main thread goes on.
        requested.add(uri.toString());
        try {
          network.await();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
        // Once released, every request goes through a proxy at localhost port 9, so it fails
        // locally instead of reaching the network.
        return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 9)));
      }

      @Override
      public void connectFailed(URI uri, SocketAddress address, IOException e) {
      }
    });
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(launcher, 0).activityInfo;
    assertEquals(StartActivity.class.getName(), info.name);
    activity = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
  }

  @After
  public void openTheNetwork() {
    // Releases any request still blocked in the selector so its thread does not hang past the
    // test.
    network.countDown();
  }

  private String awaitRequest(String part) throws InterruptedException {
    // Up to 500 passes 20 ms apart, about 10 s. Each pass idles the main looper so that posted
    // results run and can start the awaited request.
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (String url : requested) {
        if (url.contains(part)) {
          return url;
        }
      }
      Thread.sleep(20);
    }
    throw new AssertionError("no request for " + part + " in " + requested);
  }

  private List<String> events() {
    List<String> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartActivity")) {
      events.add(item.msg);
    }
    return events;
  }

  private View tile(int position) {
    RecyclerView grid = activity.findViewById(R.id.grid);
    // Needs the grid laid out, which setup in the @Before step has done; a position with no bound
    // holder gives null here.
    return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view);
  }

  @Test
  public void showsTheButtonTheTilesAndTheProgressBarUntilTheSheetRequestFails() throws Exception {
    assertEquals("More apps", ((Button) activity.findViewById(R.id.sd_apps)).getText().toString());
    assertEquals(4, ((RecyclerView) activity.findViewById(R.id.grid)).getChildCount());
    TileDrawable last = (TileDrawable) ((ImageView) tile(3)).getDrawable();
    // Tile 3, the bottom-right of the 2x2 grid, is expected to draw the source rectangle from
    // (100, 100) to (200, 200).
    assertEquals(new Rect(100, 100, 200, 200), last.srcRect);
    // Still visible because the sheet request is blocked in the selector.
    assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

    awaitRequest(activity.getString(R.string.sheet_url));
    // Opening the network lets the blocked request fail. The loop then waits up to about 10 s for
    // the error path to hide the progress bar.
    network.countDown();
    for (int i = 0; i < 500 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    assertEquals(4, activity.adapter.getItemCount());
  }

  @Test
  public void aTileOpensItsStorePageAndSendsItsInstallRequest() throws Exception {
    tile(1).performClick();
    Intent page = shadowOf(activity).getNextStartedActivity();
    // No store app answers the market intent here, so the click falls back to the web page with
    // the referrer appended.
    assertEquals(Uri.parse(STORE + "com.example.sdapps.one&referrer=utm_source%3DWinter charm 3D"), page.getData());
    assertTrue(events().contains("SDApp: com.example.sdapps.one"));

    // The install URL carries the package name's hashCode, the app id, language en, the country,
    // the advertising id and the device name with spaces encoded as %20.
    String expected = "https://installer.example/sdapps/CatLi/installapp.php?code="
        + activity.getPackageName().hashCode() + "&appid=com.example.sdapps.one&hl=en&loc="
        + Locale.getDefault().getCountry() + "&aid=" + AppHelper.getAdId() + "&did="
        + AppHelper.getDeviceName().replaceAll(" ", "%20");
    assertEquals(expected, awaitRequest("installapp.php"));
  }

  @Test
  public void theStorePageOpensInThePlayStoreWhereItAnswers() {
    ResolveInfo store = new ResolveInfo();
    store.activityInfo = new ActivityInfo();
    store.activityInfo.name = "StoreActivity";
    store.activityInfo.applicationInfo = new ApplicationInfo();
    store.activityInfo.applicationInfo.packageName = "com.android.vending";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=com.example.sdapps.two&referrer=utm_source%3DWinter charm 3D")), store);

    tile(2).performClick();
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.android.vending", page.getComponent().getPackageName());
    assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }

  @Test
  public void installRequestsSkipTheOwnAppUseHttpBelowApi24AndFallBackForANullId() throws Exception {
    AppHelper.setAdId("kept");
    assertEquals("kept", new AdIdFetchTask(activity).doInBackground());

    int sdk = Build.VERSION.SDK_INT;
    // Forced to 23 for the two posts and restored in finally, so later tests see the real level.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
    try {
      // The app's own package must produce no request, while the null id must still produce one
      // with a fallback aid.
      new InstallAppTask(activity, activity.getPackageName()).onPostExecute("id");
      new InstallAppTask(activity, "com.example.sdapps.two").onPostExecute(null);
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    String url = awaitRequest("installapp.php");
    assertTrue(url, url.startsWith("http://") && url.contains("appid=com.example.sdapps.two&"));
    // The fallback aid is 0- followed by the hashCode of the app name string and, after ~, that of
    // the device name.
    assertTrue(url, url.contains("&aid=0-" + "Winter charm 3D".hashCode() + "~" + AppHelper.getDeviceName().hashCode() + "&"));
    for (String other : requested) {
      assertFalse(other, other.contains("appid=" + activity.getPackageName()));
    }
  }

  @Test
  public void theSdAppsButtonOpensTheDeveloperPage() {
    activity.findViewById(R.id.sd_apps).performClick();
    assertEquals(Uri.parse("market://search?q=pub:ExampleStudio"), shadowOf(activity).getNextStartedActivity().getData());
    assertTrue(events().contains("SDAppsPage: click"));
  }

  @Test
  public void theAdListenersLogTheirEvents() {
    assertTrue(events().contains("SMART_BANNER_LOAD: false"));
    assertTrue(events().contains("interstitialAD_LOAD: false"));
    // Calling the listeners directly logs the loaded and click events the ads SDK would trigger.
    new SmartBannerAdListener(activity).onAdLoaded();
    new InterstitialAdListener(activity).onAdLeftApplication();
    assertTrue(events().contains("SMART_BANNER_LOAD: true"));
    assertTrue(events().contains("interstitialAD: click"));
  }
}
