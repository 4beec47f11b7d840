/*
 * Robolectric tests that build the wallpaper service and one engine from preset "frsettings"
 * preferences, then drive it the way the system would: visibility changes, accelerometer readings,
 * wallpaper scroll offsets and touch events. The checks read the engine's renderer fields, the
 * main looper's queue of scheduled frames, the shadow sensor manager's listeners and the shadow
 * application's started activities. Every test shares the engine built in createEngine. Some tests
 * change preferences after the engine exists, and the renderer is expected to follow those changes
 * without any other call.
 */
package com.PelbeTia.wintercharm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import app.scene.SkyRenderer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
  /**
   * The test and the service share the Robolectric application context, so they read and write the
   * same shared preferences and system services.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private PelbeTiaWallpaperService service;
  private PelbeTiaWallpaperService.WallpaperEngine engine;

  @Before
  public void createEngine() {
    // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the engine reads these values when
    // it is created below. The fps of 20 sets the 50 ms frame spacing checked in the first test.
    context.getSharedPreferences("frsettings", 0).edit().putString("fps_key", "20")
        .putString("background_key", "2").putString("particlespeed_key", "250")
        .putString("petalscount_key", "9").putString("choosewood_key", "1")
        .putBoolean("enableClouds", false).commit();
    service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
    engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
    // onCreateEngine only constructs the engine, so the test calls onCreate itself with the
    // engine's own surface holder, as the system would.
    engine.onCreate(engine.getSurfaceHolder());
  }

  private Duration nextFrame() {
    // Robolectric returns Duration.ZERO here when no task is queued. The tests use this to tell
    // "no frame pending" from a pending frame time.
    return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
  }

  /**
   * Builds a synthetic accelerometer reading with z fixed at 0 and hands it straight to the
   * engine, with no real sensor registration involved.
   */
  private void tilt(float x, float y) {
    engine.onSensorChanged(SensorEventBuilder.newBuilder()
        .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        .setValues(new float[] {x, y, 0f}).build());
  }

  @Test
  public void settingsReachTheRendererAndFramesRunWhileVisible() {
    // The expected values are traced from the preset preferences: background "2" selects
    // BACKGROUNDS[2], particle speed "250" gives speedFactor 2, "9" particles and wood "1" carry
    // through, and clouds are off. snowSize 24 is set by no preset preference.
    SkyRenderer renderer = engine.renderer;
    assertSame(SkyRenderer.BACKGROUNDS[2], renderer.background);
    assertEquals(2, renderer.speedFactor);
    assertEquals(9, renderer.numParticles);
    assertEquals(1, renderer.woodId);
    assertFalse(renderer.drawClouds);
    assertEquals(24, renderer.snowSize);

    SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    engine.onVisibilityChanged(true);
    assertTrue(shadowOf(sensors).hasListener(engine));
    Duration due = nextFrame();
    // At 20 fps frames are 50 ms apart. Idling 50 ms runs exactly one frame, and that frame queues
    // the next one 50 ms after the previous due time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    assertEquals(due.plusMillis(50), nextFrame());

    engine.onVisibilityChanged(false);
    // Once the engine is hidden, no frame is re-queued, so after 200 ms the queue is empty. The
    // accelerometer listener must also be gone.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals(Duration.ZERO, nextFrame());
    assertFalse(shadowOf(sensors).hasListener(engine));
  }

  @Test
  public void hidingOrDestroyingStopsTheSensorWhenTheGyroSettingChangedWhileVisible() {
    SensorManager sensors = context.getSystemService(SensorManager.class);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    engine.onVisibilityChanged(true);
    // Turning off Use_Gyro while the engine is visible must not leave the listener registered once
    // the engine is destroyed.
    context.getSharedPreferences("frsettings", 0).edit().putBoolean("Use_Gyro", false).commit();
    engine.onDestroy();
    assertFalse(shadowOf(sensors).hasListener(engine));

    PelbeTiaWallpaperService.WallpaperEngine second =
        (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
    second.onCreate(second.getSurfaceHolder());
    second.onVisibilityChanged(true);
    context.getSharedPreferences("frsettings", 0).edit().putBoolean("Use_Gyro", true).commit();
    // The opposite change, turning Use_Gyro on while visible and then hiding, must still leave the
    // second engine paused.
    second.onVisibilityChanged(false);
    assertTrue(second.paused);
  }

  @Test
  public void changedPreferencesAreFollowed() {
    // No engine method is called after this commit, so the renderer can only change through the
    // engine's reaction to the preference change. Particle speed "50" gives speedFactor 0, and fps
    // "10" gives the 100 ms spacing checked below.
    context.getSharedPreferences("frsettings", 0).edit().putString("fps_key", "10")
        .putString("background_key", "1").putString("particlespeed_key", "50")
        .putString("particlecolor_key", "2").putBoolean("enableClouds", true).commit();
    SkyRenderer renderer = engine.renderer;
    assertSame(SkyRenderer.BACKGROUNDS[1], renderer.background);
    assertEquals(0, renderer.speedFactor);
    assertEquals(2, renderer.particleColor);
    assertTrue(renderer.drawClouds);

    // The engine was never made visible in this test, so a frame is queued by hand to measure the
    // new spacing.
    engine.scheduleFrame();
    Duration due = nextFrame();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(due.plusMillis(100), nextFrame());
  }

  @Test
  public void tiltFollowsTheScreenRotationAndIsClamped() {
    shadowOf(context.getSystemService(SensorManager.class))
        .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    engine.onVisibilityChanged(true);
    assertNull(engine.gyroscope);
    // With the display rotated 90 degrees, the raw reading (9, 4) is expected to map to a tilt of
    // (0.02, 0.01).
    shadowOf(engine.display).setRotation(Surface.ROTATION_90);
    tilt(9f, 4f);
    assertEquals(0.02f, engine.renderer.camera.tilt.x, 1e-6f);
    assertEquals(0.01f, engine.renderer.camera.tilt.y, 1e-6f);
    // Repeated readings of (-20, -20) push the tilt to its bound, so both axes stop at -0.3
    // however many readings follow.
    for (int i = 0; i < 100; i++) {
      tilt(-20f, -20f);
    }
    assertEquals(-0.3f, engine.renderer.camera.tilt.x, 1e-6f);
    assertEquals(-0.3f, engine.renderer.camera.tilt.y, 1e-6f);
  }

  @Test
  public void scrollAndTouchMoveTheViewAndADoubleTapOpensTheStartScreen() {
    // The x offset of 0.75 passes through unchanged as the renderer's touchWeight.
    engine.onOffsetsChanged(0.75f, 0f, 0.25f, 0f, 0, 0);
    assertEquals(0.75f, engine.renderer.touchWeight, 0f);

    engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 104, 100, 0));
    engine.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 104, 100, 0));
    // This second down comes 150 ms after the first down and 100 ms after the up, at the same
    // point as the up, so it counts as a double tap. The earlier 4 px drag is what gives a sway of
    // 0.02.
    engine.onTouchEvent(MotionEvent.obtain(150, 150, MotionEvent.ACTION_DOWN, 104, 100, 0));
    assertEquals(0.02f, engine.renderer.sway, 1e-6f);
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
    // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
    // such as this service.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }

  @Test
  public void aDoubleTapDoesNothingWhenTurnedOff() {
    // With doubleTap off, the same down-up-down sequence must start no activity.
    context.getSharedPreferences("frsettings", 0).edit().putBoolean("doubleTap", false).commit();
    engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    engine.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
    engine.onTouchEvent(MotionEvent.obtain(150, 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }
}
