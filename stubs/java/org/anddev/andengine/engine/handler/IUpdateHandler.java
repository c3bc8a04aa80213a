// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.engine.handler;

/** Called once per frame with the seconds since the previous frame. */
public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
