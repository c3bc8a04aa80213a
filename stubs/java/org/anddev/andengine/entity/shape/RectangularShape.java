// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

/**
 * A shape of an unscaled width and height at (x, y); it scales and rotates about its middle unless
 * told otherwise.
 */
public abstract class RectangularShape extends Shape {

	private float mWidth, mHeight;
	private final VertexBuffer mVertexBuffer = new VertexBuffer();

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		setPosition(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		resetCenters();
		BufferObjectManager.getActiveInstance().loadBufferObject(mVertexBuffer);
	}

	/** Puts the scale and rotation centres back in the middle of the current size. */
	protected void resetCenters() {
		setScaleCenter(mWidth / 2, mHeight / 2);
		setRotationCenter(mWidth / 2, mHeight / 2);
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	protected void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public VertexBuffer getVertexBuffer() {
		return mVertexBuffer;
	}

	/**
	 * Whether a point in scene coordinates lies on this shape (edges included): its four corners are
	 * mapped through the whole transform, its ancestors' included. Visibility plays no part.
	 */
	public boolean contains(final float pX, final float pY) {
		final float[] a = convertLocalToSceneCoordinates(0, 0);
		final float[] b = convertLocalToSceneCoordinates(mWidth, 0);
		final float[] c = convertLocalToSceneCoordinates(mWidth, mHeight);
		final float[] d = convertLocalToSceneCoordinates(0, mHeight);
		final float[][] corners = { a, b, c, d };
		boolean anyPositive = false, anyNegative = false, anyArea = false;
		for (int i = 0; i < 4; i++) {
			final float[] p = corners[i];
			final float[] q = corners[(i + 1) % 4];
			final float side = (q[0] - p[0]) * (pY - p[1]) - (q[1] - p[1]) * (pX - p[0]);
			anyPositive |= side > 0;
			anyNegative |= side < 0;
			final float[] r = corners[(i + 2) % 4];
			anyArea |= (q[0] - p[0]) * (r[1] - p[1]) - (q[1] - p[1]) * (r[0] - p[0]) != 0;
		}
		return anyArea && !(anyPositive && anyNegative);
	}
}
