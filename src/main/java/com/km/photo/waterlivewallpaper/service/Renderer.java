/*
 * Draws the chosen photo as a textured plane with a touch ripple post-processing filter, forming
 * the live wallpaper's scene. initScene decodes the photo saved under DIR_PATH, or the default
 * drawable, and builds a plane sized for the current rotation. When the preference file changes,
 * the photo is decoded again on a background thread. Setting isLoading when that decode finishes
 * makes the next onDrawFrame, on the GL thread, upload the photo into the existing texture.
 * Orientation changes from the service replace the plane with one sized for landscape or portrait
 * and reuse the same material.
 */
package com.km.photo.waterlivewallpaper.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.rennero.dexaticommons.bitmap.BitmapUtil;
import com.km.photo.waterlivewallpaper.AppConstants;
import com.km.photo.waterlivewallpaper.R;
import com.km.photo.waterlivewallpaper.utils.ScalingUtilities;
import com.km.photo.waterlivewallpaper.utils.ScalingUtilities.ScalingLogic;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.filters.TouchRippleFilter;
import rajawali.materials.AMaterial;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.TextureInfo;
import rajawali.primitives.Plane;
import rajawali.renderer.PostProcessingRenderer;
import rajawali.renderer.RajawaliRenderer;

/**
 * Live Wallpaper Renderer
 * 
 */
public class Renderer extends RajawaliRenderer implements
		OnSharedPreferenceChangeListener, ConfigChanges {

	private TouchRippleFilter mFilter;
	private TextureInfo mTextureInfo;
	/**
	 * Passed to setQuadSegments for the post-processing quad that the ripple filter works on.
	 */
	private final int QUAD_SEGMENTS = 40;
	private AMaterial planeMat;
	private Bitmap bitmap;
	private Plane plane;
	/**
	 * Advances once per drawn frame. Multiplied by 0.05 it becomes the filter's clock, so at 60
	 * frames that clock reads 3.0.
	 */
	private long frameCount;
	private Uri imageuri;
	/**
	 * Static, so the flag is shared by all instances; the constructor resets it. Volatile, as the
	 * UI thread sets it and the GL thread reads it.
	 */
	private static volatile boolean isLoading = false;
	private DisplayMetrics displaymetrics;
	SharedPreferences shared;
	Context mContext;

	public Renderer(Context context) {
		super(context);
		this.setFrameRate(60);
		isLoading = false;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);

		shared = context.getSharedPreferences(
				AppConstants.PREF_NAME, Context.MODE_PRIVATE);
		// A write to any key in this preference file, such as the chooser saving a new photo URI,
		// triggers onSharedPreferenceChanged.
		shared.registerOnSharedPreferenceChangeListener(this);
		mContext = context;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Converts pixels to 0..1 fractions of the screen and flips y so that 0 is the bottom.
			// A touch at (540, 480) on a 1080x1920 screen gives (0.5, 0.75).
			setTouch(event.getX() / displaymetrics.widthPixels, 1.0f
					- (event.getY() / displaymetrics.heightPixels));
		}
		super.onTouchEvent(event);
	}

	@Override
	protected void initScene() {
		// Decodes synchronously so that the bitmap exists before any texture or plane is built.
		assignSavedBitmap();
		planeMat = new SimpleMaterial();
		// If decoding failed, the scene gets no plane and no filter. The frame, touch and surface
		// callbacks then skip the filter because mFilter stays null, and changeBg does nothing
		// because mTextureInfo stays null.
		if (bitmap != null) {
			mTextureInfo = mTextureManager.addTexture(bitmap);
			planeMat.addTexture(mTextureInfo);

			// Only rotations 0 and 90 build a plane here; at 180 or 270 the scene stays empty
			// until onConfigChanges adds a plane.
			if (this.getOrientation() == Surface.ROTATION_0) {
				plane = new Plane(4.0f, 2.0f, 1, 1);
				plane.setRotZ(-90f);
				plane.setMaterial(planeMat);
				addChild(plane);
			} else if (this.getOrientation() == Surface.ROTATION_90) {
				plane = new Plane(6.0f, 2.5f, 1, 1);
				plane.setRotZ(180.0f);
				plane.setMaterial(planeMat);
				addChild(plane);
			}
			mFilter = new TouchRippleFilter();
			mFilter.setRippleSize(62.0f);
			mPostProcessingRenderer.setQuadSegments(QUAD_SEGMENTS);
			mPostProcessingRenderer
					.setQuality(PostProcessingRenderer.PostProcessingQuality.HIGH);
			addPostProcessingFilter(mFilter);
		}
	}

	/**
	 * Returns a Surface.ROTATION_* value, not the Configuration orientation that onConfigChanges
	 * receives.
	 */
	private int getOrientation() {
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		return rotation;
	}

	/**
	 * Applies the same landscape-to-portrait turn as the chooser screen, so the wallpaper texture
	 * matches its preview.
	 */
	private void rotateMatrix() {
		if (bitmap!=null && bitmap.getWidth() > bitmap.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
	}

	private void assignSavedBitmap() {
		// Reads the URI that the chooser screen saved; null means none was chosen, so the default
		// drawable is used.
		String filePath = shared.getString(AppConstants.DIR_PATH, null);
		if (filePath == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.defaultunder);
			rotateMatrix();
			bitmap = ScalingUtilities.createScaledBitmap(bitmap,
					displaymetrics.widthPixels, displaymetrics.heightPixels,
					ScalingLogic.FIT);
		} else {
			imageuri = Uri.parse(filePath);
			try {
				if (imageuri != null) {
					bitmap = BitmapUtil.getBitmap(imageuri,mContext);
					rotateMatrix();
					bitmap = ScalingUtilities.createScaledBitmap(bitmap,
							displaymetrics.widthPixels,
							displaymetrics.heightPixels, ScalingLogic.FIT);

				} else {
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.defaultunder);
					bitmap = ScalingUtilities.createScaledBitmap(bitmap,
							displaymetrics.widthPixels,
							displaymetrics.heightPixels, ScalingLogic.FIT);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// With a null bitmap at scene setup, initScene builds neither plane nor filter.
				bitmap = null;
			}
		}
	}

	private void changeBg() {
		// initScene sets mTextureInfo only when it had a non-null bitmap. Without it isLoading
		// stays set, and this check repeats on every frame.
		if (mTextureManager != null && mTextureInfo != null) {
			// Runs from onDrawFrame, on the GL thread, while isLoading is set. A failed decode
			// (null bitmap) keeps the last texture; either way the flag is cleared, so no frame
			// reads the bitmap while the next photo is being decoded into it.
			if (bitmap != null) {
				mTextureManager.updateTexture(mTextureInfo, bitmap);
				mTextureManager.reload();
			}
			isLoading = false;
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		if (mViewportHeight != 0 && mViewportHeight != 0 && mFilter!=null) {
			mFilter.setScreenSize(mViewportWidth, mViewportHeight);
		}
	}

	@Override
	public void onDrawFrame(GL10 glUnused) {
		// The texture swap happens here because texture uploads must run on the GL thread that
		// owns the context.
		super.onDrawFrame(glUnused);
		if (isLoading) {
			changeBg();
		}
		if (mFilter != null) {
			// Post-increment means frame n sets time n * 0.05. setTouch therefore stamps touches
			// with the time the next frame will set.
			mFilter.setTime(frameCount++ * .05f);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		if (mFilter != null) {
			mFilter.setScreenSize(width, height);
		}
	}

	public void setTouch(final float x, final float y) {
		// Touches are ignored until initScene creates the filter, and always when no image could
		// be loaded.
		if (mFilter != null)
			mFilter.addTouch(x, y, frameCount * .05f);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Runs for any key written to the preference file, not only DIR_PATH, and every change
		// starts its own decode.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				assignSavedBitmap();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the UI thread after the decode, so the flag is raised only
				// once bitmap holds the new photo or null.
				isLoading = true;
				super.onPostExecute(result);
			}
		}.execute();

	}

	@Override
	public void onConfigChanges(int orientation) {
		// Receives Configuration orientation values from LiveWallpaper. The plane sizes match
		// initScene: landscape uses a 6 by 2.5 plane turned 180 degrees, and portrait a 4 by 2
		// plane turned -90 degrees.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (plane != null) {
				// Removing the old plane first keeps repeated rotations from leaving several
				// planes in the scene.
				removeChild(plane);
			}
			plane = new Plane(6.0f, 2.5f, 1, 1);
			plane.setRotZ(180.0f);
			// Reuses the material from initScene, so the current texture carries over to the new
			// plane.
			plane.setMaterial(planeMat);
			addChild(plane);

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (plane != null) {
				removeChild(plane);
			}
			plane = new Plane(4.0f, 2.0f, 1, 1);
			plane.setRotZ(-90f);
			plane.setMaterial(planeMat);
			addChild(plane);
		}
	}
}
