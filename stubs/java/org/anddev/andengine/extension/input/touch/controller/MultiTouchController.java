// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.extension.input.touch.controller;

import android.os.Build;
import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

/**
 * Follows every finger: a second finger's down/up is a DOWN/UP with its own pointer id, a MOVE or
 * CANCEL goes out once per finger.
 */
public class MultiTouchController implements ITouchController {

	public MultiTouchController() throws MultiTouchException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			throw new MultiTouchException();
		}
	}

	public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine) {
		final int index = pMotionEvent.getActionIndex();
		switch (pMotionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			return onTouch(pEngine, pMotionEvent, index, TouchEvent.ACTION_DOWN);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			return onTouch(pEngine, pMotionEvent, index, TouchEvent.ACTION_UP);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			boolean handled = false;
			for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
				handled |= onTouch(pEngine, pMotionEvent, i, pMotionEvent.getActionMasked());
			}
			return handled;
		default:
			return onTouch(pEngine, pMotionEvent, 0, pMotionEvent.getActionMasked());
		}
	}

	private static boolean onTouch(final Engine pEngine, final MotionEvent pMotionEvent, final int pIndex,
			final int pAction) {
		return pEngine.onTouchEvent(pMotionEvent.getPointerId(pIndex), pAction, pMotionEvent.getX(pIndex),
				pMotionEvent.getY(pIndex));
	}
}
