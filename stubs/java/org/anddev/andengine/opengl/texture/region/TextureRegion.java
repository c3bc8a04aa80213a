// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

/** A rectangle of a texture that a sprite shows. */
public class TextureRegion extends BaseTextureRegion {

	public TextureRegion(final ITexture pTexture, final int pX, final int pY, final int pWidth, final int pHeight,
			final boolean pTextureRegionBufferManaged) {
		super(pTexture, pX, pY, pWidth, pHeight, pTextureRegionBufferManaged);
	}
}
