// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity.sprite.batch;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

/**
 * Up to a fixed number of regions of one texture, redrawn every frame: each frame the engine calls
 * onUpdateSpriteBatch, whose draw calls fill the batch again.
 */
public abstract class DynamicSpriteBatch extends Entity {

	private final ITexture mTexture;
	private final int mCapacity;
	private int mDrawn;

	public DynamicSpriteBatch(final ITexture pTexture, final int pCapacity) {
		mTexture = pTexture;
		mCapacity = pCapacity;
	}

	/** Fills the batch for this frame; true submits it. */
	protected abstract boolean onUpdateSpriteBatch();

	public void draw(final BaseTextureRegion pTextureRegion, final float pX, final float pY, final float pWidth,
			final float pHeight, final float pScaleX, final float pScaleY) {
		if (pTextureRegion.getTexture() != mTexture) {
			throw new IllegalArgumentException("The region is not on this batch's texture.");
		}
		if (mDrawn >= mCapacity) {
			throw new IllegalStateException("This batch holds only " + mCapacity + " regions.");
		}
		mDrawn++;
	}

	@Override
	public void onDraw() {
		if (isVisible()) {
			mDrawn = 0;
			onUpdateSpriteBatch();
		}
		super.onDraw();
	}
}
