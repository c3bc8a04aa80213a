// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.texture;

/** An image in graphics memory, of a width and height in pixels. */
public interface ITexture {
	public int getWidth();

	public int getHeight();
}
