/*
 * Each test gets a renderer whose surface callbacks already ran at 1080 by 1920. The tests then
 * check snow speed and count, the fade cycle, camera placement and the pause clock through public
 * fields.
 */
package com.PelbeTia.wintercharm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.scene.Particle;
import app.scene.SkyRenderer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Drives the renderer as the GL thread would; Robolectric's GL calls draw nothing. */
@RunWith(RobolectricTestRunner.class)
public class SkyRendererTest {
  private final SkyRenderer renderer = new SkyRenderer(RuntimeEnvironment.getApplication());

  @Before
  public void startSurface() {
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 1080, 1920);
  }

  @Test
  public void snowFallsAtTheSetSpeedForTheSetNumberOfParticles() {
    // A speed of 150 gives speedFactor 1 and a decay of 1.5 + 1 = 2.5. The assert below expects
    // 0.03 of fall per unit of decay per frame, which is 0.15 over two frames.
    renderer.setSettings(0, 1, 150);
    renderer.numParticles = 3;
    Particle[] particles = renderer.particleSystem.particles;
    float first = particles[0].y;
    float fourth = particles[3].y;
    float last = particles[SkyRenderer.MAX_PARTICLES - 1].y;
    renderer.onDrawFrame(null);
    renderer.onDrawFrame(null);
    assertEquals(first - 2 * 2.5f * 0.03f, particles[0].y, 1e-4f);
    // With numParticles 3 only indices 0 to 2 are drawn, so the fourth particle stays put.
    assertEquals(fourth, particles[3].y, 0f);

    // onDrawFrame caps this at particleCount, so the particle at index MAX_PARTICLES - 1 now
    // moves.
    renderer.numParticles = 1000;
    renderer.onDrawFrame(null);
    assertTrue(particles[SkyRenderer.MAX_PARTICLES - 1].y < last);
  }

  @Test
  public void particlesFadeInThenFadeOutAndRespawnAtTheBottom() {
    Particle particle = renderer.particleSystem.particles[0];
    renderer.onDrawFrame(null);
    assertEquals(0.975f, particle.fade, 1e-6f);
    for (int i = 0; i < 45; i++) {
      renderer.onDrawFrame(null);
    }
    assertEquals(0f, particle.fade, 0f);

    // Placing the particle 20 below its start is expected to bring fade back to 1 within ten
    // frames. Four more frames should then respawn it near a new startY of at least 10.01.
    particle.y = particle.startY - 20;
    for (int i = 0; i < 10; i++) {
      renderer.onDrawFrame(null);
    }
    assertEquals(1f, particle.fade, 1e-5f);
    for (int i = 0; i < 4; i++) {
      renderer.onDrawFrame(null);
    }
    assertTrue(particle.startY >= 10.01f && particle.y > particle.startY - 1f && particle.fade < 1f);
  }

  @Test
  public void theCameraFollowsTiltScrollAndSwayThatDiesAway() {
    renderer.onDrawFrame(null);
    float[] straight = renderer.camera.viewMatrix.clone();
    renderer.touchWeight = 1f;
    renderer.onDrawFrame(null);
    // touchWeight 1 moves eye and target 4 to the right, which lowers the view matrix's x
    // translation by 4.
    assertEquals(straight[12] - 4f, renderer.camera.viewMatrix[12], 1e-4f);

    renderer.camera.tilt.y = 0.3f;
    renderer.onDrawFrame(null);
    // tilt.y 0.3 lifts the eye 1.5 above the target, which tips the view and changes element 9.
    assertNotEquals(straight[9], renderer.camera.viewMatrix[9], 1e-3f);

    renderer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
    // A down at 100 and a move to 300 add 200 × 0.005 = 1 to sway. Each frame keeps 0.9 of it,
    // giving 0.9 and then 0.81.
    renderer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 0, 0));
    renderer.onDrawFrame(null);
    assertEquals(0.9f, renderer.sway, 1e-6f);
    renderer.onDrawFrame(null);
    assertEquals(0.81f, renderer.sway, 1e-6f);
  }

  @Test
  public void pausingStopsTheFrameClock() {
    Particle particle = renderer.particleSystem.particles[0];
    renderer.onDrawFrame(null);
    float age = particle.age;
    // Uptime advances 2 s between the frames, so elapsed is 2 and age is expected to grow by 3.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    renderer.onDrawFrame(null);
    assertEquals(age + 3f, particle.age, 1e-3f);

    // onPause sets lastFrame to 0, so the next frame's elapsed is 0 and age holds despite the 2 s
    // gap.
    renderer.onPause();
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    renderer.onDrawFrame(null);
    assertEquals(age + 3f, particle.age, 1e-3f);
  }
}
