// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity.scene.background;

/** What a scene shows behind its children. */
public interface IBackground {
}
