package rajawali.materials;

import android.graphics.Bitmap;

/**
 * Stand-in for the Rajawali 3D engine's texture handle (no GL): keeps the texture's bitmap.
 */
public class TextureInfo {
	Bitmap mTexture;

	public Bitmap getTexture() {
		return mTexture;
	}
}
