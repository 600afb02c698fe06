package rajawali.primitives;

import rajawali.materials.AMaterial;

/**
 * Stand-in for the Rajawali 3D engine's plane (no mesh): keeps its size, turn and material.
 */
public class Plane {
	private final float mWidth, mHeight;
	private float mRotZ;
	private AMaterial mMaterial;

	/**
	 * Segment counts are ignored here; Rajawali builds its mesh from them.
	 */
	public Plane(float width, float height, int segmentsW, int segmentsH) {
		mWidth = width;
		mHeight = height;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setRotZ(float rotZ) {
		mRotZ = rotZ;
	}

	public float getRotZ() {
		return mRotZ;
	}

	public void setMaterial(AMaterial material) {
		mMaterial = material;
	}

	public AMaterial getMaterial() {
		return mMaterial;
	}
}
