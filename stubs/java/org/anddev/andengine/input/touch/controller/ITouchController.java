// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;

/** Turns the game view's MotionEvents into per-pointer touches for the engine. */
public interface ITouchController {
	/** Hands each pointer's touch (view pixels) to Engine.onTouchEvent; true if one was consumed. */
	public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine);
}
