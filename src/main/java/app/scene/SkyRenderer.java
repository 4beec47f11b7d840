/*
 * Runs on the GL thread. onSurfaceCreated loads the textures and the sprite shader,
 * onSurfaceChanged sets the projection and builds a fresh ParticleSystem, and onDrawFrame places
 * the camera and then draws wood, optional clouds and snow. Settings and input are plain public
 * fields written from outside and read every frame, so a change shows on the next frame.
 * backgroundId, particleColor and woodId must stay within the three-entry tables.
 */
package app.scene;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.PelbeTia.wintercharm.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the winter scene: the background colour, the wood, the clouds and the falling snow, seen
 * through a camera that follows the tilt, the home-screen scroll and touch sway.
 */
public class SkyRenderer implements GLSurfaceView.Renderer {

	/** Picked by backgroundId. */
	public static final Color4[] BACKGROUNDS = { new Color4(0.05f, 0.09f, 0.2f, 1f),
			new Color4(0.45f, 0.65f, 0.85f, 1f), new Color4(0.3f, 0.2f, 0.35f, 1f) };
	/** Picked by particleColor. */
	public static final Color4[] PARTICLE_COLORS = { new Color4(1f, 1f, 1f, 1f),
			new Color4(0.6f, 0.85f, 1f, 1f), new Color4(1f, 0.75f, 0.85f, 1f) };
	/** Picked by woodId. */
	public static final int[] WOODS = { R.drawable.wood0, R.drawable.wood1, R.drawable.wood2 };
	public static final int MAX_PARTICLES = 50;

	/**
	 * Four corners of the square from -1 to 1 in triangle-strip order, so drawSprite's width and
	 * height are half extents. The vertex shader maps (x, -y) to texture coordinates, which puts
	 * the bitmap's top row at the top of the quad.
	 */
	private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(8 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });

	public final Context context;
	public final Camera camera = new Camera();
	public final float[] mvpMatrix = new float[16];
	public final float[] projectionMatrix = new float[16];
	private final float[] modelMatrix = new float[16];

	/** The home-screen scroll, 0 to 1; the middle page looks straight ahead. */
	public float touchWeight = 0.5f;
	/** Sideways push from touch moves; it dies away frame by frame. */
	public float sway;
	public float touchX;
	public boolean drawClouds = true;
	public int backgroundId;
	public Color4 background = BACKGROUNDS[0];
	public int particleSpeed = 100;
	public int speedFactor = 1;
	public int particleColor;
	/** How many particles, four flakes each, fall. */
	public int numParticles = 6;
	public int woodId;
	/** The snowflake size in pixels. */
	public int snowSize = 24;
	/** Uptime of the last frame, 0 while the clock is stopped. */
	public long lastFrame;

	public ParticleSystem particleSystem;
	private ShaderProgram sprite;
	private Texture snowflake;
	private Texture cloud;
	private Texture[] woods;

	public SkyRenderer(Context context) {
		this.context = context;
	}

	public void setSettings(int backgroundId, int particleColor, int particleSpeed) {
		this.particleColor = particleColor;
		this.particleSpeed = particleSpeed;
		// Integer division: 150 gives 1 and 99 gives 0. onDrawFrame adds this to particleSpeed /
		// 100f, so a speed of 150 gives a decay of 2.5.
		speedFactor = particleSpeed / 100;
		applyBackground(backgroundId);
	}

	public void applyBackground(int id) {
		backgroundId = id;
		background = BACKGROUNDS[id];
	}

	public void onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Only moves add sway, 0.005 per pixel dragged since the last event. Every action
			// updates touchX, so a down event sets the start point; a down at 100 followed by a
			// move to 300 adds 1.0.
			sway += (event.getX() - touchX) * 0.005f;
		}
		touchX = event.getX();
	}

	/**
	 * Stops the frame clock, so that the next frame does not jump by the time spent paused.
	 */
	public void onPause() {
		lastFrame = 0;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Alpha blending lets the transparent parts of the sprites and flakes show what was drawn
		// before them.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		snowflake = new Texture(context, R.drawable.snowflake);
		cloud = new Texture(context, R.drawable.cloud);
		woods = new Texture[WOODS.length];
		for (int i = 0; i < WOODS.length; i++) {
			woods[i] = new Texture(context, WOODS[i]);
		}
		// GL objects belong to the current context, so a newly created surface loads them again.
		sprite = new ShaderProgram(GLES20.glCreateProgram());
		sprite.compile("uniform mat4 u_mvp;attribute vec2 a_vertex;varying vec2 v_texcoord;"
				+ "void main(){v_texcoord=vec2(a_vertex.x,-a_vertex.y)*0.5+0.5;"
				+ "gl_Position=u_mvp*vec4(a_vertex,0.0,1.0);}",
				"precision mediump float;uniform sampler2D u_texture0;varying vec2 v_texcoord;"
				+ "void main(){gl_FragColor=texture2D(u_texture0,v_texcoord);}");
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		float ratio = (float) width / height;
		// Near plane 1, far plane 50, with the horizontal extent scaled by the aspect ratio: 1080
		// by 1920 gives ±0.5625.
		Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 1, 50);
		// Built anew on every size change, so particle positions start over whenever the surface
		// size changes.
		particleSystem = new ParticleSystem(MAX_PARTICLES, 10f, 20f, 0f, width, height, 0f, new Color4());
		particleSystem.createProgram();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		// Zero right after start or onPause, so that frame moves nothing by time.
		float elapsed = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
		lastFrame = now;
		// The sway decays per frame rather than per second, so it dies faster at higher frame
		// rates.
		sway *= 0.9f;

		// A scroll of 0 gives x -4, 0.5 gives 0 and 1 gives 4. Eye and target move together, while
		// sway and tilt (times 5) shift only the eye and so turn the view.
		float x = (touchWeight - 0.5f) * 8f;
		Matrix.setLookAtM(camera.viewMatrix, 0, x + sway + camera.tilt.x * 5f, 5f + camera.tilt.y * 5f,
				6f, x, 5f, -5f, 0f, 1f, 0f);

		GLES20.glClearColor(background.red, background.green, background.blue, background.alpha);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Drawn back to front, since blending needs whatever lies behind to be in the buffer
		// already.
		drawSprite(woods[woodId], -5f, -6f, 14f, 3f);
		if (drawClouds) {
			drawSprite(cloud, 10f, -8f, 6f, 2f);
		}
		particleSystem.decay = particleSpeed / 100f + speedFactor;
		// Math.min keeps a large numParticles within the particles the system holds.
		particleSystem.drawParticles(elapsed, camera, this, PARTICLE_COLORS[particleColor],
				Math.min(numParticles, particleSystem.particleCount), snowflake, snowSize);
	}

	/**
	 * Draws a texture on a rectangle centred at (0, y, z), half width by half height.
	 */
	private void drawSprite(Texture texture, float y, float z, float width, float height) {
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, 0f, y, z);
		Matrix.scaleM(modelMatrix, 0, width, height, 1f);
		Matrix.multiplyMM(mvpMatrix, 0, camera.viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);

		sprite.bind(sprite.programId);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(sprite.programId, "u_mvp"), 1, false, mvpMatrix, 0);
		int vertex = GLES20.glGetAttribLocation(sprite.programId, "a_vertex");
		GLES20.glEnableVertexAttribArray(vertex);
		// Rewound on every draw because the pointer reads from the buffer's current position.
		QUAD.position(0);
		GLES20.glVertexAttribPointer(vertex, 2, GLES20.GL_FLOAT, false, 0, QUAD);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(vertex);
		sprite.bind(null);
	}
}
