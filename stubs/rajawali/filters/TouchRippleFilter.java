package rajawali.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Rajawali 3D engine's touch ripple filter (no shader): keeps the ripple size,
 * screen size, time and the touches, each as {x, y, time}.
 */
public class TouchRippleFilter {
	private float mRippleSize, mTime;
	private int mScreenWidth, mScreenHeight;
	private final List<float[]> mTouches = new ArrayList<float[]>();

	public void setRippleSize(float rippleSize) {
		mRippleSize = rippleSize;
	}

	public float getRippleSize() {
		return mRippleSize;
	}

	public void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public void setTime(float time) {
		mTime = time;
	}

	public float getTime() {
		return mTime;
	}

	public void addTouch(float x, float y, float time) {
		mTouches.add(new float[] { x, y, time });
	}

	public List<float[]> getTouches() {
		return mTouches;
	}
}
