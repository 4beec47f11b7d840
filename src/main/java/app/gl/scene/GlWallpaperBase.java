/*
 * Lets a wallpaper engine render through GLSurfaceView's GL thread even though a wallpaper has no
 * view hierarchy. Each GlEngine owns an EngineSurfaceView whose getHolder returns the engine's own
 * surface holder, and the engine passes its surface created, changed and destroyed events to that
 * view by hand. Subclass engines must call setEglContextClientVersion before setRenderer. They
 * must also call setRenderer before setRenderMode, requestRender, onPause or onResume, because
 * GLSurfaceView starts its GL thread only in setRenderer.
 */
package app.gl.scene;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines draw with OpenGL ES through a GLSurfaceView that works on the
 * engine's own surface.
 */
public abstract class GlWallpaperBase extends WallpaperService {

	public class GlEngine extends Engine {
		private final EngineSurfaceView surfaceView = new EngineSurfaceView();

		/**
		 * Draws on the engine's surface holder; the engine hands it the surface's events.
		 */
		class EngineSurfaceView extends GLSurfaceView {
			EngineSurfaceView() {
				super(GlWallpaperBase.this);
				// GLSurfaceView registers itself on getHolder() while it is being constructed, and
				// here that holder is the engine's. Removing the registration leaves the engine
				// overrides below as the only route for surface events, so each event reaches the
				// view once.
				getHolder().removeCallback(this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			void destroy() {
				onDetachedFromWindow();
			}
		}

		public void setEglContextClientVersion(int version) {
			surfaceView.setEGLContextClientVersion(version);
		}

		public void setRenderer(GLSurfaceView.Renderer renderer) {
			surfaceView.setRenderer(renderer);
		}

		public void setRenderMode(int renderMode) {
			surfaceView.setRenderMode(renderMode);
		}

		public void requestRender() {
			surfaceView.requestRender();
		}

		public void onPause() {
			surfaceView.onPause();
		}

		public void onResume() {
			surfaceView.onResume();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			surfaceView.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			surfaceView.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// The view is told first, so the GL thread lets go of the surface before the engine's
			// surface is torn down.
			surfaceView.surfaceDestroyed(holder);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// There is no window to detach from, so onDetachedFromWindow is called directly;
			// GLSurfaceView ends its GL thread there.
			surfaceView.destroy();
		}
	}
}
