// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.opengl.buffer;

import java.util.HashSet;

/** Keeps which buffer objects are loaded; each engine makes its own the active one. */
public class BufferObjectManager {

	private static BufferObjectManager sActiveInstance = new BufferObjectManager();

	private final HashSet<BufferObject> mLoadedBufferObjects = new HashSet<BufferObject>();

	public static synchronized BufferObjectManager getActiveInstance() {
		return sActiveInstance;
	}

	public static synchronized void setActiveInstance(final BufferObjectManager pActiveInstance) {
		sActiveInstance = pActiveInstance;
	}

	public synchronized void loadBufferObject(final BufferObject pBufferObject) {
		mLoadedBufferObjects.add(pBufferObject);
	}

	public synchronized void unloadBufferObject(final BufferObject pBufferObject) {
		mLoadedBufferObjects.remove(pBufferObject);
	}

	public synchronized void clear() {
		mLoadedBufferObjects.clear();
	}
}
