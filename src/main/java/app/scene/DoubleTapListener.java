/*
 * Gesture listener for the wallpaper engine. It does nothing and returns false, leaving the event
 * unhandled, while the engine's doubleTapEnabled flag is off.
 */
package app.scene;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.PelbeTia.wintercharm.PelbeTiaWallpaperService;
import com.PelbeTia.wintercharm.StartActivity;

/**
 * A double tap on the wallpaper opens the start screen while the doubleTap setting is on.
 */
public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	public final PelbeTiaWallpaperService.WallpaperEngine engine;

	public DoubleTapListener(PelbeTiaWallpaperService.WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (!engine.doubleTapEnabled) {
			return false;
		}
		Context context = engine.renderer.context;
		// Starting an activity from a context that is not an activity, such as a service's, needs
		// FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(new Intent(context, StartActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}
