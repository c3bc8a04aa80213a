// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

/** Keeps which textures are loaded; safe to call from any thread. */
public class TextureManager {

	private final HashSet<ITexture> mLoadedTextures = new HashSet<ITexture>();

	/** True when the texture was not loaded before. */
	public synchronized boolean loadTexture(final ITexture pTexture) {
		// Only records the texture; nothing is uploaded.
		return mLoadedTextures.add(pTexture);
	}

	/** True when the texture was loaded. */
	public synchronized boolean unloadTexture(final ITexture pTexture) {
		return mLoadedTextures.remove(pTexture);
	}
}
