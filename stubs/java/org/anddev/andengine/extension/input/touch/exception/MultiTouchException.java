// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.extension.input.touch.exception;

/** The device cannot follow several fingers. */
public class MultiTouchException extends Exception {

	private static final long serialVersionUID = 1L;

	public MultiTouchException() {
	}
}
