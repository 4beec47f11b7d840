/*
 * onCreate wires the screen in a fixed order: the SD apps button, the adapter with its click
 * listener, the offline sheet, the two-column grid, the Volley request for the current sheet, the
 * banner and interstitial ads, and the advertising-id fetch. The adapter's item list is shared
 * state that showSheet refills, both here and when SheetResponseListener delivers the fetched
 * bitmap. The progress bar stays visible until the response or error listener hides it.
 */
package com.PelbeTia.wintercharm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.AdIdFetchTask;
import app.market.AppHelper;
import app.market.BitmapTile;
import app.market.TileAdapter;
import app.scene.InterstitialAdListener;
import app.scene.ProgressErrorListener;
import app.scene.SdAppsClickListener;
import app.scene.SheetResponseListener;
import app.scene.SmartBannerAdListener;
import app.scene.WallpaperItemClickListener;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/**
 * The start screen: the maker's apps as tiles of one 2x2 sheet, the SD apps button and the ads.
 */
public class StartActivity extends Activity {

  public TileAdapter adapter;
  public ProgressBar progressBar;

  /**
   * Records an event of the start screen; no analytics service is named, so it goes to the log.
   */
  public static void logEventFor(StartActivity activity, String name, String value) {
    // The tag is the local class name, StartActivity here, which the tests read back from the log.
    Log.i(activity.getLocalClassName(), name + ": " + value);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_start);
    findViewById(R.id.sd_apps).setOnClickListener(new SdAppsClickListener(this));
    progressBar = findViewById(R.id.progress);

    adapter = new TileAdapter(this, new ArrayList<BitmapTile>());
    adapter.listener = new WallpaperItemClickListener(this);
    showSheet(BitmapFactory.decodeResource(getResources(), R.drawable.offline_sheet));
    RecyclerView grid = findViewById(R.id.grid);
    // Two columns make the four tiles a 2x2 grid.
    grid.setLayoutManager(new GridLayoutManager(this, 2));
    grid.setAdapter(adapter);

    // The offline sheet shows until the current one is fetched.
    Volley.newRequestQueue(this).add(new ImageRequest(getString(R.string.sheet_url),
        new SheetResponseListener(this), 0, 0, Bitmap.Config.ARGB_8888,
        new ProgressErrorListener(this, progressBar)));

    MobileAds.initialize(this, AppHelper.getAdMobAppId());
    AdView banner = findViewById(R.id.banner);
    banner.setAdListener(new SmartBannerAdListener(this));
    banner.loadAd(new AdRequest.Builder().build());
    InterstitialAd interstitial = new InterstitialAd(this);
    interstitial.setAdListener(new InterstitialAdListener(this));
    interstitial.loadAd(new AdRequest.Builder().build());

    new AdIdFetchTask(this).execute();
  }

  /**
   * Shows the four tiles of a 2x2 sheet.
   */
  public void showSheet(Bitmap sheet) {
    // Cleared first so that a second sheet replaces the four tiles instead of adding four more;
    // each tile gets its index and the whole sheet.
    adapter.items.clear();
    for (int i = 0; i < 4; i++) {
      adapter.items.add(new BitmapTile(i, sheet));
    }
    adapter.notifyDataSetChanged();
  }
}
