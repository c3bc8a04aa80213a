// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

/** Makes regions of textures. */
public class TextureRegionFactory {

	/** The region (x, y, width, height) of the texture; a managed buffer is loaded at once. */
	public static TextureRegion extractFromTexture(final ITexture pTexture, final int pX, final int pY,
			final int pWidth, final int pHeight, final boolean pTextureRegionBufferManaged) {
		return new TextureRegion(pTexture, pX, pY, pWidth, pHeight, pTextureRegionBufferManaged);
	}
}
