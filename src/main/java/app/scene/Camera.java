/*
 * Holds the 4x4 column-major view matrix that SkyRenderer rebuilds every frame, and the tilt it
 * reads, scaled by 5.
 */
package app.scene;

import android.graphics.PointF;

/**
 * The view of the scene: tilt follows the device sensors and viewMatrix is set from it each frame.
 */
public class Camera {
	public final float[] viewMatrix = new float[16];
	public final PointF tilt = new PointF();
}
