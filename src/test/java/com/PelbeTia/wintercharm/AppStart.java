/*
 * Drives the real entry points under Robolectric with native graphics. It resolves the launcher
 * activity from the manifest, starts it and renders its decor view. It then builds the wallpaper
 * service, creates an engine and takes it through the surface and visibility callbacks in system
 * order. Between frames it feeds the engine a gyroscope event, a scroll offset and a preference
 * change, and it asserts nothing.
 */
package com.PelbeTia.wintercharm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import app.scene.Particle;
import app.scene.SkyRenderer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app as Android would: the launcher's activity, whose window is saved to
 * target/start.png, and the live wallpaper, whose state is printed frame by frame. Run it with
 * mvn test -Dtest=AppStart; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.getPackageName());
    ActivityInfo info = context.getPackageManager().resolveActivity(launcher, 0).activityInfo;
    System.out.println("launcher activity: " + info.name);
    StartActivity activity = (StartActivity) Robolectric.buildActivity(
        Class.forName(info.name).asSubclass(StartActivity.class),
        launcher.setClassName(context, info.name)).setup().get();
    // Runs the tasks posted during setup before the window is drawn.
    shadowOf(Looper.getMainLooper()).idle();
    View window = activity.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(picture));
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("start screen saved to target/start.png, tiles: " + activity.adapter.getItemCount());
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartActivity")) {
      System.out.println("event " + item.msg);
    }

    // Added before the service is built, so a gyroscope exists when the engine asks the sensor
    // manager for one.
    shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
        .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    PelbeTiaWallpaperService service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
    PelbeTiaWallpaperService.WallpaperEngine engine =
        (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
    // Called by hand in the order the system uses: create, surface created, surface changed, then
    // visible.
    engine.onCreate(engine.getSurfaceHolder());
    engine.onSurfaceCreated(engine.getSurfaceHolder());
    engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
    engine.onVisibilityChanged(true);
    SkyRenderer renderer = engine.renderer;
    // Called directly on the test thread, so particleSystem exists before the loop reads it.
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 1080, 1920);
    for (int frame = 1; frame <= 6; frame++) {
      // The time of the next task queued on the main looper, printed to show when a frame was
      // posted.
      long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
      // 1000 / frameRate is integer division, so a frameRate of 30 idles for 33 ms.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / service.frameRate));
      renderer.onDrawFrame(null);
      if (frame == 2) {
        // Sent after frame 2 is drawn but before its line is printed.
        engine.onSensorChanged(SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
            .setValues(new float[] {20f, -20f, 0f}).build());
      } else if (frame == 3) {
        // xOffset 1 with a step of 0.25 is the last home-screen page.
        engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
      } else if (frame == 4) {
        // commit writes synchronously, unlike apply, which writes in the background.
        engine.preferences.edit().putString("background_key", "1").putString("petalscount_key", "3").commit();
      }
      // The same cap as onDrawFrame, so only the particles that are drawn are listed.
      int count = Math.min(renderer.numParticles, renderer.particleSystem.particleCount);
      StringBuilder heights = new StringBuilder();
      for (int i = 0; i < count; i++) {
        Particle particle = renderer.particleSystem.particles[i];
        // Prints the sine of phase, which spawn took from the x spread, beside each particle's
        // height.
        heights.append(String.format(" (%.2f, %.2f)", Math.sin(particle.phase), particle.y));
      }
      System.out.printf("frame %d posted at %d ms: tilt %s, touchWeight %.2f, background %d,"
          + " %d particles at (x, y)%s%n", frame, due, renderer.camera.tilt, renderer.touchWeight,
          renderer.backgroundId, count, heights);
    }
    System.out.println("view matrix " + Arrays.toString(renderer.camera.viewMatrix));
    // Hidden, then destroyed, as the system ends an engine.
    engine.onVisibilityChanged(false);
    engine.onDestroy();
  }
}
