// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

/** An engine whose frames come at most the given number of times a second. */
public class LimitedFPSEngine extends Engine {

	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		super(pEngineOptions, Math.max(1, 1000 / pFramesPerSecond));
	}
}
