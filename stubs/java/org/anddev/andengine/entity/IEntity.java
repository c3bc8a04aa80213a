// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity;

/** A node of the scene tree: a parent, ordered children and a transform. */
public interface IEntity {
	float getX();

	float getY();

	boolean hasParent();

	IEntity getParent();

	/** Called by the new parent's attachChild (or with null when detached); not for game code. */
	void setParent(IEntity pParent);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean detachSelf();

	float[] convertLocalToSceneCoordinates(float pX, float pY);

	float[] convertSceneToLocalCoordinates(float pX, float pY);

	float[] convertSceneToLocalCoordinates(float[] pSceneCoordinates);

	/** One frame of the (empty) drawing pass: invisible subtrees are skipped, as drawing skips them. */
	void onDraw();
}
