// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.buffer;

/** A block of graphics memory (nothing is allocated here: only whether it is loaded is tracked). */
public abstract class BufferObject {
}
