// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.font;

import java.util.HashSet;

/** Keeps which fonts are loaded; safe to call from any thread. */
public class FontManager {

	private final HashSet<Font> mLoadedFonts = new HashSet<Font>();

	public synchronized void loadFont(final Font pFont) {
		mLoadedFonts.add(pFont);
	}
}
