// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity;

import java.util.ArrayList;

/**
 * Plain scene-tree node. Its transform is: scale about the scale centre, rotate (degrees) about the
 * rotation centre, then translate by (x, y); both centres default to (0, 0). Children are kept in
 * attach (draw) order. Colour and alpha are only stored, for this entity alone.
 */
public class Entity implements IEntity {

	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();

	private float mX, mY;
	private float mScaleX = 1, mScaleY = 1;
	private float mScaleCenterX, mScaleCenterY;
	private float mRotation;
	private float mRotationCenterX, mRotationCenterY;

	private boolean mVisible = true;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;

	public Entity() {
	}

	// Tree

	public boolean hasParent() {
		return mParent != null;
	}

	public IEntity getParent() {
		return mParent;
	}

	public void setParent(final IEntity pParent) {
		mParent = pParent;
	}

	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(final IEntity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void detachChildren() {
		for (final IEntity child : mChildren) {
			child.setParent(null);
		}
		mChildren.clear();
	}

	public boolean swapChildren(final IEntity pEntityA, final IEntity pEntityB) {
		final int a = mChildren.indexOf(pEntityA);
		final int b = mChildren.indexOf(pEntityB);
		if (a < 0 || b < 0) {
			return false;
		}
		mChildren.set(a, pEntityB);
		mChildren.set(b, pEntityA);
		return true;
	}

	/** Moves a child to the given draw position (0 is drawn first, so behind the others). */
	public boolean setChildIndex(final IEntity pEntity, final int pIndex) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		mChildren.add(Math.max(0, Math.min(pIndex, mChildren.size())), pEntity);
		return true;
	}

	public void onDraw() {
		if (!mVisible) {
			return;
		}
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).onDraw();
		}
	}

	// Transform

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setPosition(final IEntity pOtherEntity) {
		setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	public void setScale(final float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		mRotationCenterX = pRotationCenterX;
		mRotationCenterY = pRotationCenterY;
	}

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		// scale about the scale centre
		float x = mScaleCenterX + (pX - mScaleCenterX) * mScaleX;
		float y = mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
		// rotate about the rotation centre, then translate
		final float[] p = rotate(x, y, mRotation);
		p[0] += mX;
		p[1] += mY;
		return mParent == null ? p : mParent.convertLocalToSceneCoordinates(p[0], p[1]);
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		float x = pX;
		float y = pY;
		if (mParent != null) {
			final float[] inParent = mParent.convertSceneToLocalCoordinates(pX, pY);
			x = inParent[0];
			y = inParent[1];
		}
		final float[] p = rotate(x - mX, y - mY, -mRotation);
		p[0] = mScaleCenterX + (p[0] - mScaleCenterX) / mScaleX;
		p[1] = mScaleCenterY + (p[1] - mScaleCenterY) / mScaleY;
		return p;
	}

	/** A point turned by the given degrees about the rotation centre. */
	private float[] rotate(final float pX, final float pY, final float pDegrees) {
		if (pDegrees == 0) {
			return new float[] { pX, pY };
		}
		final double rad = Math.toRadians(pDegrees);
		final float cos = (float) Math.cos(rad);
		final float sin = (float) Math.sin(rad);
		final float dx = pX - mRotationCenterX;
		final float dy = pY - mRotationCenterY;
		return new float[] { mRotationCenterX + dx * cos - dy * sin, mRotationCenterY + dx * sin + dy * cos };
	}

	public float[] convertSceneToLocalCoordinates(final float[] pSceneCoordinates) {
		return convertSceneToLocalCoordinates(pSceneCoordinates[0], pSceneCoordinates[1]);
	}

	// Appearance (stored only)

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}
}
