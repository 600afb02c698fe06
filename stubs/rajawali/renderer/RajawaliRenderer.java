package rajawali.renderer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.view.MotionEvent;

import rajawali.filters.TouchRippleFilter;
import rajawali.materials.TextureManager;
import rajawali.primitives.Plane;

/**
 * Stand-in for the Rajawali 3D engine's renderer (no GL): it keeps the scene's children and
 * post-processing filters and the viewport size, and sets the scene up when the surface is
 * created.
 */
public class RajawaliRenderer {
	protected TextureManager mTextureManager;
	protected PostProcessingRenderer mPostProcessingRenderer;
	protected int mViewportWidth, mViewportHeight;
	private int mFrameRate;
	private final List<Plane> mChildren = new ArrayList<Plane>();
	private final List<TouchRippleFilter> mFilters = new ArrayList<TouchRippleFilter>();

	public RajawaliRenderer(Context context) {
	}

	public void setFrameRate(int frameRate) {
		mFrameRate = frameRate;
	}

	public int getFrameRate() {
		return mFrameRate;
	}

	protected void initScene() {
	}

	/**
	 * Here it only clears the scene, makes fresh managers and calls initScene; Rajawali also sets
	 * up GL state.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mChildren.clear();
		mFilters.clear();
		mTextureManager = new TextureManager();
		mPostProcessingRenderer = new PostProcessingRenderer();
		initScene();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewportWidth = width;
		mViewportHeight = height;
	}

	/**
	 * Draws nothing here, unlike Rajawali, which renders the scene.
	 */
	public void onDrawFrame(GL10 glUnused) {
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void onTouchEvent(MotionEvent event) {
	}

	public void addChild(Plane child) {
		mChildren.add(child);
	}

	public void removeChild(Plane child) {
		mChildren.remove(child);
	}

	public List<Plane> getChildren() {
		return mChildren;
	}

	public void addPostProcessingFilter(TouchRippleFilter filter) {
		mFilters.add(filter);
	}

	public List<TouchRippleFilter> getFilters() {
		return mFilters;
	}

	public PostProcessingRenderer getPostProcessingRenderer() {
		return mPostProcessingRenderer;
	}
}
