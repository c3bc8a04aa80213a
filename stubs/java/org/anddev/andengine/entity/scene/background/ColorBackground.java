// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity.scene.background;

/** A plain colour behind a scene (stored only). */
public class ColorBackground implements IBackground {

	private final float mRed, mGreen, mBlue, mAlpha;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
		mAlpha = pAlpha;
	}
}
