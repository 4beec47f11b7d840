/*
 * The tile position indexes R.array.app_ids, so that array needs an entry for each of the four
 * tiles. The same id goes to both AppHelper calls and to an SDApp event.
 */
package app.scene;

import android.view.View;

import app.market.AppHelper;
import app.market.TileAdapter;

import com.PelbeTia.wintercharm.R;
import com.PelbeTia.wintercharm.StartActivity;

/**
 * A click on a tile opens that app's store page and sends its install request.
 */
public class WallpaperItemClickListener implements TileAdapter.ItemClickListener {

	public final StartActivity activity;

	public WallpaperItemClickListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(View view, int position) {
		String appId = activity.getResources().getStringArray(R.array.app_ids)[position];
		AppHelper.openMarketApp(activity, appId);
		AppHelper.installAppAsync(activity, appId);
		StartActivity.logEventFor(activity, "SDApp", appId);
	}
}
