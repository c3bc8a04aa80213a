// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.CameraScene;

/** The scene a camera lays over the game scene: updated with it and offered touches first. */
public class HUD extends CameraScene {
}
