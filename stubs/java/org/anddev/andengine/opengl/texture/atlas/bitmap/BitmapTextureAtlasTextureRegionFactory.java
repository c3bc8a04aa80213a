// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/** Places images from the app's assets on bitmap atlases. */
public class BitmapTextureAtlasTextureRegionFactory {

	/**
	 * Decodes the asset and places it at (x, y) on the atlas; the region covers the whole image.
	 * Fails with IllegalArgumentException when the asset is missing, is no image, or does not fit.
	 */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final Bitmap bitmap;
		InputStream in = null;
		try {
			in = pContext.getAssets().open(pAssetPath);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Missing asset: " + pAssetPath, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
				}
			}
		}
		if (bitmap == null) {
			throw new IllegalArgumentException("Not an image: " + pAssetPath);
		}
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		// The pixels are dropped once measured, while the real factory adds the image to the atlas
		// for drawing.
		bitmap.recycle();
		pBitmapTextureAtlas.checkFits(pAssetPath, pTexturePositionX, pTexturePositionY, width, height);
		return TextureRegionFactory.extractFromTexture(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY,
				width, height, true);
	}
}
