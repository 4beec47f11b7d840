/*
 * Opens the developer's store search page, then logs a "SDAppsPage" click event for the activity.
 */
package app.scene;

import android.view.View;

import app.market.AppHelper;

import com.PelbeTia.wintercharm.StartActivity;

/**
 * {@link View.OnClickListener} for SDApps button
 */
public class SdAppsClickListener implements View.OnClickListener {
	  
	  public final StartActivity activity;

	  public SdAppsClickListener(StartActivity activity) {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View v) {
	    // Runs before logging, so if startActivity throws, no event is logged.
	    AppHelper.openDeveloperPage(activity);
	    StartActivity.logEventFor(activity, "SDAppsPage", "click");
	  }

	}
