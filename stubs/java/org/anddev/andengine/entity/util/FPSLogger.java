// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity.util;

import android.util.Log;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/** Logs the average frames per second about once a second. */
public class FPSLogger implements IUpdateHandler {

	private float mSeconds;
	private int mFrames;

	public void onUpdate(final float pSecondsElapsed) {
		mSeconds += pSecondsElapsed;
		mFrames++;
		if (mSeconds >= 1) {
			Log.d("AndEngine", String.format("FPS: %.2f", mFrames / mSeconds));
			reset();
		}
	}

	public void reset() {
		mSeconds = 0;
		mFrames = 0;
	}
}
