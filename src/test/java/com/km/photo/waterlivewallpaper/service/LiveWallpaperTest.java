/*
 * Robolectric tests that run LiveWallpaper's engine through the stubbed Rajawali wallpaper host
 * and read the scene back from the renderer: one plane textured with the photo and one
 * touch-ripple filter. start() replays what Android does when a wallpaper is set, while visibility
 * changes and idleFor drive the frame loop that the host schedules on the main looper. Photos come
 * from PhotoChooserScreenTest.photo and save, the same preference the chooser writes, so these
 * tests also check that the wallpaper picks up saved changes.
 */
package com.km.photo.waterlivewallpaper.service;

import static com.km.photo.waterlivewallpaper.PhotoChooserScreenTest.photo;
import static com.km.photo.waterlivewallpaper.PhotoChooserScreenTest.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;

import rajawali.filters.TouchRippleFilter;
import rajawali.primitives.Plane;
import rajawali.renderer.PostProcessingRenderer.PostProcessingQuality;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	private LiveWallpaper service;
	private WallpaperService.Engine engine;
	private Renderer renderer;

	@Before
	public void runBackgroundWorkInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Does what Android does when the wallpaper is set: creates the engine and sizes its surface. */
	private void start() {
		service = Robolectric.setupService(LiveWallpaper.class);
		engine = service.onCreateEngine();
		// Read from the service's private mRenderer by reflection, so renaming that field breaks
		// every test here.
		renderer = ReflectionHelpers.getField(service, "mRenderer");
		// The order matters: surface creation builds the scene through the renderer's initScene,
		// and the size change then hands 320x470 to the renderer.
		engine.onCreate(null);
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 320, 470);
	}

	private Plane onlyPlane() {
		// Exactly one plane is expected, so a leftover or missing plane after a scene reset fails
		// here.
		assertEquals(1, renderer.getChildren().size());
		return renderer.getChildren().get(0);
	}

	private void assertPlane(float width, float height, float rotZ) {
		Plane plane = onlyPlane();
		// The delta is zero because sizes and angle must match exactly.
		assertArrayEquals(new float[] { width, height, rotZ },
				new float[] { plane.getWidth(), plane.getHeight(), plane.getRotZ() }, 0f);
	}

	private Bitmap texture() {
		return onlyPlane().getMaterial().getTextures().get(0).getTexture();
	}

	private TouchRippleFilter filter() {
		assertEquals(1, renderer.getFilters().size());
		return renderer.getFilters().get(0);
	}

	@Test
	public void startShowsPhotoOnPlaneForRotationWithRippleFilter() throws Exception {
		start();
		// Portrait by default: a 4x2 plane turned -90 degrees, and with nothing saved the texture
		// is 320x320.
		assertPlane(4f, 2f, -90f);
		assertEquals(320, texture().getWidth());
		assertEquals(320, texture().getHeight());
		assertEquals(62f, filter().getRippleSize(), 0f);
		assertEquals(40, renderer.getPostProcessingRenderer().getQuadSegments());
		assertEquals(PostProcessingQuality.HIGH, renderer.getPostProcessingRenderer().getQuality());

		// A saved 200x100 photo with the display at ROTATION_90 gives the landscape plane, 6x2.5
		// turned 180 degrees, and the photo turned upright and fitted to 235x470.
		save(photo(200, 100));
		Display display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
				.getDisplay(Display.DEFAULT_DISPLAY);
		shadowOf(display).setRotation(Surface.ROTATION_90);
		start();
		assertPlane(6f, 2.5f, 180f);
		assertEquals(235, texture().getWidth());
		assertEquals(470, texture().getHeight());

		// An unreadable saved photo must survive start, a touch, the frame loop and a
		// configuration change, and by the end the scene holds no plane and no filter.
		save("file:///nowhere/missing.png");
		start();
		engine.onVisibilityChanged(true);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		service.onConfigurationChanged(new Configuration());
		assertTrue(renderer.getChildren().isEmpty());
		assertTrue(renderer.getFilters().isEmpty());
	}

	@Test
	public void pressAddsRippleAtNormalisedPointWithCurrentTime() {
		start();
		engine.onVisibilityChanged(true);
		// Frames run at 0 and 16 ms, leaving the filter time at 0.05, yet the touch is stamped
		// 0.1, one 0.05 step later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 94, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 20, 0));
		assertEquals(1, filter().getTouches().size());
		// The point is normalised to the 320x470 surface with y flipped: 160/320 = 0.5 and 1 -
		// 94/470 = 0.8; the MOVE adds no ripple.
		assertArrayEquals(new float[] { 0.5f, 0.8f, 0.1f }, filter().getTouches().get(0), 1e-6f);
	}

	@Test
	public void eachFrameAdvancesRippleTimeAndSurfaceSizeGoesToFilter() {
		start();
		// onSurfaceChanged passes the surface size on to the filter.
		assertEquals(320, filter().getScreenWidth());
		assertEquals(470, filter().getScreenHeight());
		engine.onVisibilityChanged(true);
		// The first frame runs at once at time 0, and each later 16 ms frame adds 0.05.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, filter().getTime(), 0f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		assertEquals(0.05f, filter().getTime(), 1e-6f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		assertEquals(0.1f, filter().getTime(), 1e-6f);
		// Hiding removes the pending frame, so 100 ms later the time is still 0.1.
		engine.onVisibilityChanged(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0.1f, filter().getTime(), 1e-6f);
	}

	@Test
	public void committedPhotoIsUploadedByTheNextFrameAndAnUnreadableOneKeepsTheLast()
			throws Exception {
		start();
		save(photo(100, 200));
		// Saving while hidden changes nothing yet: the texture is still 320 wide after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(320, texture().getWidth());
		engine.onVisibilityChanged(true);
		// The first frame after becoming visible uploads the new 100x200 photo as 235x470.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		assertEquals(235, texture().getWidth());
		assertEquals(470, texture().getHeight());
		// A later unreadable save keeps the last good texture.
		save("file:///nowhere/missing.png");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		assertEquals(235, texture().getWidth());
	}

	@Test
	public void rotationSwapsThePlane() {
		start();
		Configuration config = new Configuration(service.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Landscape swaps to 6x2.5 at 180 degrees and portrait back to 4x2 at -90 degrees.
		service.onConfigurationChanged(config);
		assertPlane(6f, 2.5f, 180f);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		service.onConfigurationChanged(config);
		assertPlane(4f, 2f, -90f);
		Plane portrait = onlyPlane();
		// An undefined orientation must keep the very same plane object instead of rebuilding it.
		config.orientation = Configuration.ORIENTATION_UNDEFINED;
		service.onConfigurationChanged(config);
		assertSame(portrait, onlyPlane());
	}
}
