package rajawali.materials;

import android.graphics.Bitmap;

/**
 * Stand-in for the Rajawali 3D engine's texture manager (no GL): textures only hold bitmaps.
 */
public class TextureManager {

	public TextureInfo addTexture(Bitmap texture) {
		TextureInfo textureInfo = new TextureInfo();
		textureInfo.mTexture = texture;
		return textureInfo;
	}

	public void updateTexture(TextureInfo textureInfo, Bitmap texture) {
		textureInfo.mTexture = texture;
	}

	/**
	 * Empty here; Rajawali reloads textures into GL.
	 */
	public void reload() {
	}
}
