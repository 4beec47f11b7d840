/*
 * Volley success callback for the sheet image request, tied to the activity it updates.
 */
package app.scene;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Response;

import com.PelbeTia.wintercharm.StartActivity;

/**
 * The fetched sheet replaces the offline one in the tiles, and the progress bar hides.
 */
public class SheetResponseListener implements Response.Listener<Bitmap> {

	public final StartActivity activity;

	public SheetResponseListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Bitmap sheet) {
		activity.showSheet(sheet);
		// Volley delivers responses on the main thread, so the views can be changed here directly.
		activity.progressBar.setVisibility(View.INVISIBLE);
	}
}
