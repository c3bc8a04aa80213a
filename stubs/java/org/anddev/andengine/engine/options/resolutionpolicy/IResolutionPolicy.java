// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.engine.options.resolutionpolicy;

/** How the game view is sized on the screen. */
public interface IResolutionPolicy {
}
