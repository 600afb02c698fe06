package rajawali.materials;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Rajawali 3D engine's material base (no shader): keeps its textures.
 */
public abstract class AMaterial {
	private final List<TextureInfo> mTextures = new ArrayList<TextureInfo>();

	public void addTexture(TextureInfo textureInfo) {
		mTextures.add(textureInfo);
	}

	public List<TextureInfo> getTextures() {
		return mTextures;
	}
}
