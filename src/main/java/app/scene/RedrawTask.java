/*
 * A Runnable that holds the engine it was built for; each run only calls engine.scheduleFrame.
 */
package app.scene;

import com.PelbeTia.wintercharm.PelbeTiaWallpaperService;

/**
 * Posted by the engine at its frame rate: each run asks for the next frame.
 */
public class RedrawTask implements Runnable {
	public final PelbeTiaWallpaperService.WallpaperEngine engine;

	public RedrawTask(PelbeTiaWallpaperService.WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.scheduleFrame();
	}
}
