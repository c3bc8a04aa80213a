// Stand-in for AndEngine GLES1 (not served by any registry here): only what this project calls; it draws nothing.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;

/**
 * An activity that runs a game engine. onCreate makes the engine (onLoadEngine) and shows a plain
 * game view whose touches feed it; the first resume loads resources and the scene (onLoadResources,
 * onLoadScene, the engine takes the scene, onLoadComplete), and every resume starts the frames,
 * which pause and destroy stop.
 */
public abstract class BaseGameActivity extends Activity {

	protected Engine mEngine;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();

		final EngineOptions options = mEngine.getEngineOptions();
		if (options.isFullscreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(options.getScreenOrientation() == EngineOptions.ScreenOrientation.LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(new View(this) {
			@Override
			protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth,
					final int pOldHeight) {
				super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
				mEngine.setSurfaceSize(pWidth, pHeight);
			}

			@Override
			public boolean onTouchEvent(final MotionEvent pMotionEvent) {
				mEngine.onTouch(pMotionEvent);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mGameLoaded) {
			mGameLoaded = true;
			onLoadResources();
			mEngine.onLoadComplete(onLoadScene());
			onLoadComplete();
		}
		mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEngine.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only stops the frames, while the real activity also ends the engine's update thread and
		// unloads resources.
		mEngine.stop();
	}
}
