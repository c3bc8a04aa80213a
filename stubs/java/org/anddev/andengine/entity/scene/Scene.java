// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Root of an entity tree. Each frame it runs its update handlers; each touch goes to its touch areas
 * (in registration order, each tested with its own contains) until one consumes it, else to its
 * IOnSceneTouchListener.
 */
public class Scene extends Entity {

	private IBackground mBackground;
	private boolean mTouchAreaBindingEnabled;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	/** With binding on: the area that consumed a pointer's DOWN gets that pointer's later events. */
	private final HashMap<Integer, ITouchArea> mBoundAreas = new HashMap<Integer, ITouchArea>();

	public Scene() {
	}

	public void setBackground(final IBackground pBackground) {
		mBackground = pBackground;
	}

	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
		if (!pTouchAreaBindingEnabled) {
			mBoundAreas.clear();
		}
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	/** Runs this scene's update handlers once. */
	public void onUpdate(final float pSecondsElapsed) {
		// AndEngine's scene update also updates its child entities and their handlers, but this
		// stub runs only the handlers registered on the scene itself, and children are never
		// updated.
		final IUpdateHandler[] handlers = mUpdateHandlers.toArray(new IUpdateHandler[0]);
		for (final IUpdateHandler handler : handlers) {
			handler.onUpdate(pSecondsElapsed);
		}
	}

	/** Offers a touch (scene coordinates) to the touch areas, then to the listener; true if consumed. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final Integer pointer = pSceneTouchEvent.getPointerID();
		ITouchArea bound = null;
		if (mTouchAreaBindingEnabled && !pSceneTouchEvent.isActionDown()) {
			bound = pSceneTouchEvent.isActionMove() ? mBoundAreas.get(pointer) : mBoundAreas.remove(pointer);
			if (bound != null && onAreaTouchEvent(bound, pSceneTouchEvent, x, y)) {
				return true;
			}
		}
		for (final ITouchArea area : mTouchAreas.toArray(new ITouchArea[0])) {
			if (area != bound && area.contains(x, y) && onAreaTouchEvent(area, pSceneTouchEvent, x, y)) {
				if (mTouchAreaBindingEnabled && pSceneTouchEvent.isActionDown()) {
					mBoundAreas.put(pointer, area);
				}
				return true;
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private static boolean onAreaTouchEvent(final ITouchArea pArea, final TouchEvent pEvent, final float pX,
			final float pY) {
		final float[] local = pArea.convertSceneToLocalCoordinates(pX, pY);
		return pArea.onAreaTouched(pEvent, local[0], local[1]);
	}

	public static interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent);
	}

	/** Something on a scene that can be touched: the test takes scene coordinates. */
	public static interface ITouchArea {
		public boolean contains(final float pX, final float pY);

		public float[] convertSceneToLocalCoordinates(final float pX, final float pY);

		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
				final float pTouchAreaLocalY);
	}
}
