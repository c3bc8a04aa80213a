// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Runs the game: frames come from a Handler on the main looper that re-posts itself every frame
 * length while started. A frame runs the engine's update handlers, the camera HUD's and the
 * scene's, then the (empty) drawing pass over scene and HUD, which fills the sprite batches.
 * Touches from the game view become TouchEvents in scene pixels, offered to the HUD, then the scene.
 */
public class Engine {

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final long mFrameMillis;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final BufferObjectManager mBufferObjectManager = new BufferObjectManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private ITouchController mTouchController = new SingleTouchController();
	private Scene mScene;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTick;
	private int mSurfaceWidth, mSurfaceHeight;

	/**
	 * Frames run on the main thread here; the real engine updates on its own thread and draws on
	 * the GL thread.
	 */
	private final Runnable mFrame = new Runnable() {
		public void run() {
			if (!mRunning) {
				return;
			}
			final long now = SystemClock.uptimeMillis();
			final float seconds = (now - mLastTick) / 1000f;
			mLastTick = now;
			onUpdate(seconds);
			if (mRunning) {
				mHandler.postDelayed(this, mFrameMillis);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		// 1000 / 60 is 16 ms in integer math, so frames come about 62 times a second; the real
		// engine's update thread is not paced like this by default.
		this(pEngineOptions, 1000 / 60);
	}

	Engine(final EngineOptions pEngineOptions, final long pFrameMillis) {
		mEngineOptions = pEngineOptions;
		mCamera = pEngineOptions.getCamera();
		mFrameMillis = pFrameMillis;
		BufferObjectManager.setActiveInstance(mBufferObjectManager);
	}

	public EngineOptions getEngineOptions() {
		return mEngineOptions;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void setTouchController(final ITouchController pTouchController) {
		mTouchController = pTouchController;
	}

	/** The activity's scene is ready: it becomes the engine's scene. */
	public void onLoadComplete(final Scene pScene) {
		mScene = pScene;
	}

	// Frames

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mFrame, mFrameMillis);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	/** One frame. */
	protected void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[0])) {
			handler.onUpdate(pSecondsElapsed);
		}
		final HUD hud = mCamera.getHUD();
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
			mScene.onDraw();
		}
		final HUD drawnHud = mCamera.getHUD();
		if (drawnHud != null) {
			drawnHud.onDraw();
		}
	}

	// Touch

	/** The game view's size in pixels, which the camera's rectangle is stretched over. */
	public void setSurfaceSize(final int pWidth, final int pHeight) {
		mSurfaceWidth = pWidth;
		mSurfaceHeight = pHeight;
	}

	/** A MotionEvent on the game view; ignored while the engine is stopped or has no scene. */
	public boolean onTouch(final MotionEvent pMotionEvent) {
		return mRunning && mScene != null && mTouchController.onHandleMotionEvent(pMotionEvent, this);
	}

	/**
	 * One pointer's touch in view pixels (called by the touch controller): converted to scene pixels
	 * through the camera, offered to the camera's HUD, then to the scene.
	 */
	public boolean onTouchEvent(final int pPointerID, final int pAction, final float pSurfaceX, final float pSurfaceY) {
		float x = pSurfaceX;
		float y = pSurfaceY;
		if (mSurfaceWidth > 0 && mSurfaceHeight > 0) {
			x = pSurfaceX * mCamera.getWidth() / mSurfaceWidth;
			y = pSurfaceY * mCamera.getHeight() / mSurfaceHeight;
		}
		final TouchEvent event = new TouchEvent(pAction, pPointerID, mCamera.getMinX() + x, mCamera.getMinY() + y);
		final HUD hud = mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(event)) {
			return true;
		}
		return mScene != null && mScene.onSceneTouchEvent(event);
	}

	/** The default controller: only the first pointer is seen; other fingers' downs and ups are not. */
	private static class SingleTouchController implements ITouchController {
		public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine) {
			final int action = pMotionEvent.getActionMasked();
			if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
				return false;
			}
			return pEngine.onTouchEvent(pMotionEvent.getPointerId(0), action, pMotionEvent.getX(0),
					pMotionEvent.getY(0));
		}
	}
}
