// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.buffer.TextureRegionBuffer;

/** A rectangle of a texture, in texture pixels. */
public abstract class BaseTextureRegion {

	private final ITexture mTexture;
	private final int mX, mY, mWidth, mHeight;
	/**
	 * Holds no coordinates, while the real buffer is filled from the region's rectangle.
	 */
	private final TextureRegionBuffer mTextureBuffer = new TextureRegionBuffer();

	public BaseTextureRegion(final ITexture pTexture, final int pX, final int pY, final int pWidth,
			final int pHeight, final boolean pTextureRegionBufferManaged) {
		mTexture = pTexture;
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
		if (pTextureRegionBufferManaged) {
			BufferObjectManager.getActiveInstance().loadBufferObject(mTextureBuffer);
		}
	}

	public ITexture getTexture() {
		return mTexture;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public TextureRegionBuffer getTextureBuffer() {
		return mTextureBuffer;
	}
}
