/*
 * Runs a live wallpaper whose engine drives an OpenGL sky renderer in render-when-dirty mode. The
 * frame task is posted on the service's handler and each scheduleFrame call requests a render, so
 * drawing is paced by the frame rate. onCreate copies shared preferences into the renderer, and
 * the preference listener applies them again on every change. Visibility and pause/resume
 * callbacks register or drop one motion sensor, whose readings nudge the camera tilt within ±0.3.
 * Touches go to the renderer and a double-tap detector, and key events are declined.
 */
package com.PelbeTia.wintercharm;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.scene.DoubleTapListener;
import app.gl.scene.GlWallpaperBase;
import app.scene.RedrawTask;
import app.scene.SkyRenderer;

import java.util.Timer;

public class PelbeTiaWallpaperService extends GlWallpaperBase {
    /**
     * Held on the service, so every engine shares it; it starts false until an engine's onCreate
     * reads the "Use_Gyro" preference, whose default there is true.
     */
    public boolean useGyro = false;
    public Handler handler = new Handler();
    /**
     * Shared by all engines and used as a divisor in scheduleFrame, so a zero here would throw
     * ArithmeticException; onCreate replaces it with the "fps_key" preference (default "30").
     */
    public int frameRate = 60;

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine(getBaseContext());
    }

    public class WallpaperEngine extends GlWallpaperBase.GlEngine
            implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener, KeyEvent.Callback {
        /**
         * Gates scheduleFrame: while true a call only cancels the pending frame post and never
         * reposts or requests a render.
         */
        public boolean paused = false;
        public Sensor accelerometer;
        public Sensor gyroscope;
        public SensorManager sensorManager;
        /**
         * Hold the latest reading with its axes remapped to the current screen rotation;
         * onSensorChanged folds them into the camera tilt.
         */
        public float tiltX;
        public float tiltY;
        /**
         * One fixed instance, so handler.removeCallbacks can find and cancel the post that
         * postDelayed made with it.
         */
        public final Runnable frameTask = new RedrawTask(this);

        public Timer timer;
        public SharedPreferences preferences;
        public boolean doubleTapEnabled = true;

        public SkyRenderer renderer;
        public WindowManager windowManager;
        public Display display;

        public GestureDetector gestureDetector;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Without a gyroscope the accelerometer is used, offset so that a normally held device is level
            if (gyroscope == null) {
                // display is fetched in the same branch of onVisibilityChanged/onResume that
                // registers this listener.
                switch (this.display.getRotation()) {
                    case Surface.ROTATION_0:
                        tiltX = event.values[0];
                        // Accelerometer values are taken as a position, with 7 taken off the
                        // vertical axis; a reading of values[1] = 7 at ROTATION_0 gives tiltY = 0.
                        tiltY = event.values[1] - 7;
                        break;
                    case Surface.ROTATION_90:
                        // Each rotation swaps and negates axes so tiltX stays along the screen's
                        // horizontal; at ROTATION_90 the device's Y axis becomes screen X,
                        // negated.
                        tiltX = -event.values[1];
                        tiltY = event.values[0] - 7;
                        break;
                    case Surface.ROTATION_180:
                        tiltX = -event.values[0];
                        tiltY = -event.values[1] - 7;
                        break;
                    case Surface.ROTATION_270:
                        tiltX = event.values[1];
                        tiltY = -event.values[0] - 7;
                        break;
                }
            } else {
                // Gyroscope values are rotation rates, and here values[0] feeds tiltY while
                // values[1] feeds tiltX, the reverse of the accelerometer branch.
                switch (this.display.getRotation()) {
                    case Surface.ROTATION_0:
                        tiltY = event.values[0];
                        tiltX = event.values[1];
                        break;
                    case Surface.ROTATION_90:
                        tiltY = -event.values[1];
                        tiltX = event.values[0];
                        break;
                    case Surface.ROTATION_180:
                        tiltY = -event.values[0];
                        tiltX = -event.values[1];
                        break;
                    case Surface.ROTATION_270:
                        tiltY = event.values[1];
                        tiltX = -event.values[0];
                        break;
                }
            }
            if (this.renderer != null) {
                // Each event adds to the tilt rather than setting it, so it accumulates; with
                // tiltY = 10 every event adds 0.05, and six such events reach the 0.3 limit.
                renderer.camera.tilt.y += (tiltY * 0.005f);
                renderer.camera.tilt.x -= (tiltX * 0.005f);

                // Clamp both axes to [-0.3, 0.3] so the camera tilt cannot grow without bound.
                if (renderer.camera.tilt.y >= 0.3) {
                    renderer.camera.tilt.y = 0.3f;
                }

                if (renderer.camera.tilt.y <= -0.3) {
                    renderer.camera.tilt.y = -0.3f;
                }

                if (renderer.camera.tilt.x >= 0.3) {
                    renderer.camera.tilt.x = 0.3f;
                }

                if (renderer.camera.tilt.x <= -0.3) {
                    renderer.camera.tilt.x = -0.3f;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public WallpaperEngine(Context context) {
            super();
            // The GLES 2 context version has to be chosen before setRenderer is called.
            setEglContextClientVersion(2);
            // No field initializer sets renderer, so it is null here and a new SkyRenderer is
            // built from the context passed by onCreateEngine.
            if (renderer == null) {
                renderer = new SkyRenderer(context);
            }

            setTouchEventsEnabled(true);
            setRenderer(renderer);
            // With RENDERMODE_WHEN_DIRTY a frame is drawn only when requestRender is called, so
            // scheduleFrame alone sets the drawing pace.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // Runs before onCreate reads "fps_key", so this first delay uses whatever frameRate
            // the service holds (60 for the first engine).
            scheduleFrame();
        }

        public void scheduleFrame() {
            // Cancelling first keeps at most one pending post of frameTask, however often this is
            // called.
            handler.removeCallbacks(frameTask);
            if (!paused) {
                // Integer division: 30 fps gives a 33 ms delay and 60 fps gives 16 ms.
                handler.postDelayed(frameTask, 1000 / frameRate);
                requestRender();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                     float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            if (renderer != null) {
                // The launcher's horizontal scroll offset becomes the renderer's touchWeight.
                renderer.touchWeight = xOffset;
            }
        }

        @Override
        public void onDestroy() {

            // The gyro setting may have changed since the listener was registered, so the
            // listener is removed whenever a sensor manager was fetched.
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            // preferences is assigned in onCreate, so this call depends on onCreate having run
            // first.
            preferences.unregisterOnSharedPreferenceChangeListener(this);
            if (renderer != null) {
                this.setTouchEventsEnabled(false);
                renderer.onPause();

                if (timer != null) {
                    timer.cancel();
                }
            }

            // Drops any pending frame post so the handler does not run frameTask after the engine
            // is gone.
            handler.removeCallbacks(frameTask);
            super.onDestroy();
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            surfaceHolder.getSurface();

            // The settings come from the private "frsettings" file, and this engine is registered
            // to hear later changes to it.
            preferences = getSharedPreferences("frsettings", Context.MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(this);

            useGyro = preferences.getBoolean("Use_Gyro", true);

            boolean enableClouds = preferences.getBoolean("enableClouds", true);
            boolean enableRainbow = preferences.getBoolean("enableRainbow", false);
            this.doubleTapEnabled = preferences.getBoolean("doubleTap", true);

            // Integer.parseInt throws NumberFormatException if a stored value is not a whole
            // number; the same holds for each parse below.
            frameRate = Integer.parseInt(preferences.getString("fps_key", "30"));
            String bgID = preferences.getString("background_key", "0");
            String pdID = preferences.getString("butterfly_key", "1");
            String particleColor = preferences.getString("particlecolor_key", "0");
            String particleSpeed = preferences.getString("particlespeed_key", "100");
            String numParticles = preferences.getString("petalscount_key", "6");

            String wID = preferences.getString("choosewood_key", "0");

            // When the preference is absent, the default snow size comes from a string resource.
            String snowSize = preferences.getString("setMaxSizeButterflies_key", getResources().getString(R.string.defaultSnowSize));

            if (this.renderer != null) {
                renderer.drawClouds = enableClouds;

                //Setup background particle system
                int bgIDval = Integer.parseInt(bgID);
                int particleColorVal = Integer.parseInt(particleColor);
                int particleSpeedVal = Integer.parseInt(particleSpeed);
                // Background, particle colour and speed go through setSettings here, while
                // onSharedPreferenceChanged sets those renderer fields directly and then calls
                // applyBackground.
                renderer.setSettings(bgIDval, particleColorVal, particleSpeedVal);

                renderer.numParticles = Integer.parseInt(numParticles);

                renderer.woodId = Integer.parseInt(wID);

                renderer.snowSize = Integer.parseInt(snowSize);
            }

            // The listener is handed this engine, and onTouchEvent feeds every touch through this
            // detector.
            gestureDetector = new GestureDetector(new DoubleTapListener(this));

        }

        public void onVisibilityChanged(boolean visible) {

            super.onVisibilityChanged(visible);
            if (visible) {
                // Calls the base class's onResume, not this class's, so the sensor setup below
                // repeats the body of onResume.
                super.onResume();
                paused = false;
                if (useGyro) {
                    useGyro = true;
                    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                    // getDefaultSensor returns null when the device lacks the sensor; a missing
                    // gyroscope makes the accelerometer the registered sensor and selects the
                    // accelerometer branch of onSensorChanged.
                    gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    sensorManager.registerListener(this, gyroscope == null ? accelerometer : gyroscope,
                            SensorManager.SENSOR_DELAY_FASTEST);

                    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    display = windowManager.getDefaultDisplay();
                } else {
                    // When the gyro preference is off, the listener is dropped, but only if an
                    // earlier resume fetched the sensor manager.
                    useGyro = false;
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(this);
                    }
                }
                // Restarts frame pacing now that paused is false.
                scheduleFrame();
            } else {
                super.onPause();
                // Unregisters whenever an earlier resume fetched the sensor manager, whatever the
                // gyro setting is now.
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this);
                }
                // With paused set, the next scheduleFrame call cancels the pending post and posts
                // nothing.
                paused = true;
                if (renderer != null) {
                    // Resets the renderer's sway while the wallpaper is hidden.
                    renderer.sway = 0f;
                }
            }
        }

        @Override
        public void onPause() {
            // Same steps as the hidden branch of onVisibilityChanged: drop the sensor, mark paused
            // and reset sway.
            super.onPause();
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            paused = true;
            if (renderer != null) {
                renderer.sway = 0f;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            paused = false;
            if (useGyro) {
                useGyro = true;
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(this, gyroscope == null ? accelerometer : gyroscope,
                        SensorManager.SENSOR_DELAY_FASTEST);
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                display = windowManager.getDefaultDisplay();
            } else {
                useGyro = false;
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this);
                }
            }
            scheduleFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Cancels the pending frame before the surface goes so no render is requested without
            // one.
            handler.removeCallbacks(frameTask);
            super.onSurfaceDestroyed(holder);
        }

        public void onSharedPreferenceChanged(SharedPreferences prefer, String key) {
            // Every setting is read again whatever key changed, so one edit re-applies all of them
            // to the renderer.
            useGyro = prefer.getBoolean("Use_Gyro", true);

            boolean enableClouds = prefer.getBoolean("enableClouds", true);
            boolean enableRainbow = prefer.getBoolean("enableRainbow", false);
            this.doubleTapEnabled = prefer.getBoolean("doubleTap", true);

            frameRate = Integer.parseInt(prefer.getString("fps_key", "30"));
            String bgID = prefer.getString("background_key", "0");
            String pdID = prefer.getString("butterfly_key", "1");
            String particleColor = prefer.getString("particlecolor_key", "0");
            String particleSpeed = prefer.getString("particlespeed_key", "100");
            String numParticles = prefer.getString("petalscount_key", "6");

            String wID = prefer.getString("choosewood_key", "0");

            String snowSize = prefer.getString("setMaxSizeButterflies_key", getResources().getString(R.string.defaultSnowSize));

            if (this.renderer != null) {
                renderer.drawClouds = enableClouds;
                //Setup background particle system
                int bgIDval = Integer.parseInt(bgID);
                int particleColorVal = Integer.parseInt(particleColor);
                int particleSpeedVal = Integer.parseInt(particleSpeed);
                renderer.backgroundId = bgIDval;
                renderer.particleSpeed = particleSpeedVal;
                // Both operands are int, so this is integer division: 150 gives 1, 99 gives 0 and
                // 250 gives 2.
                renderer.speedFactor = particleSpeedVal / 100;
                renderer.particleColor = particleColorVal;
                // Runs after the background, speed and colour fields are set, so applyBackground
                // sees the new values.
                renderer.applyBackground(renderer.backgroundId);
                renderer.numParticles = Integer.parseInt(numParticles);
                renderer.woodId = Integer.parseInt(wID);

                renderer.snowSize = Integer.parseInt(snowSize);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Returning false from each key callback leaves every key event unconsumed.
            return false;
        }

        @Override
        public boolean onKeyLongPress(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return false;
        }

        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // No null check on renderer here, since the constructor always assigns it.
            renderer.onTouchEvent(event);
            // Pass the event to the Gesture Detector.
            gestureDetector.onTouchEvent(event);
        }
    }
}
