// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

/** A scene laid over a camera's view, in the camera's own pixels; without a camera it ignores touches. */
public class CameraScene extends Scene {

	private Camera mCamera;

	public void setCamera(final Camera pCamera) {
		mCamera = pCamera;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (mCamera == null) {
			return false;
		}
		return super.onSceneTouchEvent(new TouchEvent(pSceneTouchEvent.getAction(), pSceneTouchEvent.getPointerID(),
				pSceneTouchEvent.getX() - mCamera.getMinX(), pSceneTouchEvent.getY() - mCamera.getMinY()));
	}
}
