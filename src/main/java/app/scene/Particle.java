/*
 * Per-particle state: spawn sets the position, phase and vertex buffer, while age and fade change
 * as frames are drawn.
 */
package app.scene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Four snowflakes that fall together; ParticleSystem moves and draws them.
 */
public class Particle {
	public float age;
	public float fade;
	public float y;
	public float startY;
	public float z;
	public float phase;
	public int handle;
	public final float[] translationMatrix = new float[16];
	public final float[] modelMatrix = new float[16];
	/**
	 * The four points, x, y and z each, drawn as GL_POINTS around the particle's position.
	 */
	public final FloatBuffer vertices = ByteBuffer.allocateDirect(12 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	/**
	 * Places the particle at height y, its fall measured from startY, at distance z; x spreads its
	 * points sideways and starts their sway, depth (in thousandths) staggers them in distance.
	 */
	public void spawn(float y, float startY, float x, float depth, float z) {
		this.y = y;
		this.startY = startY;
		this.z = z;
		phase = x;
		float d = depth / 1000f;
		vertices.clear();
		vertices.put(new float[] { x, 0, d, -x, 1, d, x / 2, 2, d / 2, -x / 2, 3, d / 2 });
		// Rewound after the put because the GL pointer reads from the buffer's position. For x 0.5
		// and depth 200 the points are (0.5, 0, 0.2), (-0.5, 1, 0.2), (0.25, 2, 0.1) and (-0.25,
		// 3, 0.1).
		vertices.position(0);
	}
}
