// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

/** A Text whose string can change, at most as long as the first one (longer strings are cut). */
public class ChangeableText extends Text {

	private final int mMaxLength;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY, pFont, pText);
		mMaxLength = pText.length();
	}

	public void setText(final String pText) {
		updateText(pText.length() > mMaxLength ? pText.substring(0, mMaxLength) : pText);
	}
}
