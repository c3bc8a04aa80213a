/*
 * Runs one wave of the game as an AndEngine activity. onLoadEngine sizes the camera to the display
 * and reads the save, onLoadResources loads the font and loading art, and onLoadScene hands a
 * callback to AsyncTaskLoader that fills the texture fields while each frame slides a loading jeep
 * across the screen. Once the shown progress reaches 100, performLoading builds the sky,
 * background, player jeep, HUD, pause screen and lanes from the saved upgrades, then clears the
 * loading flag. After that each frame runs either the scripted tutorial (wave 1) or the normal
 * wave loop, and a win or loss records stats and opens the level-complete screen. Touch events
 * only set the aim point and shooting flag that the frame loop reads.
 */
package com.sytera.warzonegetaway.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.sytera.hud.PauseScreen;
import com.sytera.hud.WarzoneHUD;
import com.sytera.loaders.AsyncTaskLoader;
import com.sytera.loaders.IAsyncCallback;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.background.BackGround;
import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.data.BaseEnemyData;
import com.sytera.warzonegetaway.data.Guns;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.enemy.air.AirPlaneEnemy;
import com.sytera.warzonegetaway.enemy.air.ApacheEnemy;
import com.sytera.warzonegetaway.enemy.air.HueyEnemy;
import com.sytera.warzonegetaway.enemy.ground.ArmourEnemy;
import com.sytera.warzonegetaway.enemy.ground.BikeEnemy;
import com.sytera.warzonegetaway.enemy.ground.BuggyEnemy;
import com.sytera.warzonegetaway.enemy.ground.JeepEnemy;
import com.sytera.warzonegetaway.enemy.ground.SideCarEnemy;
import com.sytera.warzonegetaway.enemy.ground.TankEnemy1;
import com.sytera.warzonegetaway.enemy.ground.TankEnemy2;
import com.sytera.warzonegetaway.enemy.ground.TruckEnemy;
import com.sytera.warzonegetaway.jeep.Jeep;
import com.sytera.warzonegetaway.saves.SaveData;
import com.sytera.warzonegetaway.saves.SharedSaveData;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Serves as both the scene's update handler and its touch listener, so onUpdate and
 * onSceneTouchEvent share the fields below; most of them stay null until performLoading has run.
 */
public class WarzoneGetaway extends BaseGameActivity implements IUpdateHandler, Scene.IOnSceneTouchListener {
	private Jeep jeep;
	/**
	 * Finished enemies kept for reuse; spawnEnemy takes one of the wanted type back out and resets
	 * it instead of building a new one.
	 */
	private ArrayList<Enemy> usedEnemies;

	/**
	 * Enemies currently alive and attached to a lane; the same list object is handed to the Jeep
	 * and WarzoneHUD constructors.
	 */
	private ArrayList<Enemy> enemies;

	/**
	 * Built by createEnemyLanes; each spawned enemy is attached to a random lane, so its vertical
	 * position comes from that lane.
	 */
	private Entity[] groundLanes;
	private Entity[] airLanes;
	private Sprite sky;
	private Text waveTxt;

	private Scene scene;

	private Camera mCamera;

	/**
	 * Display width and height in pixels, read in onLoadEngine and used as the camera size.
	 */
	private int wt, ht;

	/**
	 * Counts every enemy spawned this wave; the normal loop wins once it equals maxEnemies and no
	 * enemy is alive.
	 */
	private int spawnedEnemies = 0;
	private int maxEnemies = 20;
	/**
	 * Enemy type table for the wave, passed to BaseEnemyData.getNextEnemy; performLoading replaces
	 * it with BaseEnemyData.getLevelEnemies(wave).
	 */
	private int[] currentEnemies = { 1 };

	/**
	 * Wall-clock milliseconds after which spawnEnemy may spawn again; at zero the time check
	 * always passes.
	 */
	private double nextSpawn;

	private int wave;

	private BackGround background;

	private SaveData saveData;
	/**
	 * shooting is true while the aiming finger is down, throwingGrenade blocks firing while a
	 * throw runs, and reloading routes updateShooting to the reload timer.
	 */
	private boolean shooting = false, throwingGrenade = false, reloading = false;
	/**
	 * Time of the previous unpaused frame; reset after loading and on resume so that time is not
	 * counted as game time.
	 */
	private long lastFrame = 0;

	private TextureManager backTexture, jeepTexture, explosionCTexture,
			hudTexture, gunTexture, grenadeTexture, skyTexture;

	private Font mFont;
	private BitmapTextureAtlas mFontTexture;

	/**
	 * Aim point in scene pixels; the Y value is the touch raised by shotOffset.
	 */
	private float shootingX, shootingY;
	/**
	 * Pointer id of the finger that controls aiming, or -1 when no finger is tracked.
	 */
	private int shotFingerId = -1;
	/**
	 * Milliseconds gathered while firing since the last shot, compared with fireRate.
	 */
	private long shotClock = 0;

	private Turrets.Types currentTurret;
	private Guns.Types currentGun;
	/**
	 * Rounds left in the clip; maxAmmo below holds the full clip size after upgrades.
	 */
	private int currentAmmo;
	private int currentGunPower;
	/**
	 * fireRate is the minimum gap between shots and reloadTime the reload length, both in
	 * milliseconds; reloadStart is when the current reload began.
	 */
	private long fireRate;
	private long reloadTime;
	private long reloadStart;

	/**
	 * Number of live Huey and Apache enemies; above zero it keeps the helicopter sound looping.
	 */
	private int currentHelicopters = 0;

	/**
	 * Vertical lift in pixels between the finger and the aim point, set to ydpi / 2.5, which is
	 * 0.4 inch; at 240 dpi that is 96 px.
	 */
	private float shotOffset;

	private PauseScreen pauseScreen;
	private boolean paused = false;

	/**
	 * money is only what this wave earned; oil and grenades are the stock carried in from and back
	 * to the save.
	 */
	private int money;
	private int oil;
	private int grenades;
	/**
	 * Jeep health at the start of the wave, compared at the end for the no-damage achievement.
	 */
	private int startHealth;

	/**
	 * Per-type kill counts for this wave, added to the shared totals when the wave ends.
	 */
	private int airplanesDestroyed, bikesDestroyed, jeepsDestroyed,
			trucksDestroyed, armourDestroyed, tank1sDestroyed,
			tank2sDestroyed, sidecardsDestroyed, huesysDestroyed,
			buggiesDestroyed, apachesDestroyed;
	/**
	 * shots counts bullets fired, hits counts bullets that struck at least one enemy,
	 * grenadesThrown counts grenades started.
	 */
	private int shots, hits, grenadesThrown;
	/**
	 * Sum of elapsed milliseconds of unpaused frames, added to the shared distance total.
	 */
	private long distance;

	/**
	 * Background set 1, 2 or 3 chosen from the saved wave in onLoadEngine.
	 */
	private int backGround;

	private int maxAmmo;

	private Sprite loadingJeep;
	/**
	 * Target progress raised by the loader thread in steps; displayLoadVal below eases towards it
	 * by 0.5 per frame.
	 */
	private int loadingPercentage = 10;
	private float displayLoadVal = 0;
	private TextureManager loadingTexture;

	/**
	 * Set once the grenade stage's batch has spawned, so it spawns once and the tutorial can be
	 * won.
	 */
	private boolean spawnedAllTutorialEnemies = false;

	/**
	 * Stages run in this order as updateTutorial advances them.
	 */
	private enum TutorialStage {
		START, SHOOT, RELOAD, GRENADE,
	};

	private TutorialStage tutorialStage = TutorialStage.START;
	/**
	 * While true the tutorial freezes the world and waits only for the action the shown
	 * instruction asks for.
	 */
	private boolean showingInstruction = false;

	private SharedSaveData sharedSaveData;

	private WarzoneHUD hud;

	/**
	 * Set once the grenade instruction has been met, so it is not shown again.
	 */
	private boolean thrownGrenade = false;

	private static final boolean AUTO_RELOAD = false;

	/**
	 * Base milliseconds between spawns for the wave, never below 300.
	 */
	private int spawnRate;

	/**
	 * Screen height over 480; a 720 px tall screen gives 1.5, which scales lanes and game objects.
	 */
	private float heightRatio;

	private Sound sound;

	private AndroidGoogleAnalyitics analytics;

	/** Method called when the Activity starts up. */

	@Override
	public void onStart() {
		super.onStart(); // Always call the superclass first
		// Relies on analytics having been built in onCreate, which Android calls before onStart.
		analytics.sendAppOpened();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // Always call the superclass first

		// Built here so onStart, which follows onCreate, can use it.
		analytics = new AndroidGoogleAnalyitics(this, this, "UA-00000000-0");

	}

	@Override
	public void onStop() {
		super.onStop(); // Always call the superclass first

		// Stop the tracker when it is no longer needed.
		analytics.sendAppStopped();
		// sound stays null until the loader thread creates it; the catch covers a stop before
		// that.
		try {
			sound.stopAllSounds();
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// All texture unloads share one try block, so the first null field skips the rest of the
		// block and the Throwable catch lets teardown carry on below.
		try {
			sound.stopAllSounds();
			mEngine.getTextureManager().unloadTexture(
					backTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(
					backTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(jeepTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(
					explosionCTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(hudTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(
					grenadeTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(gunTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(skyTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(
					loadingTexture.getTexture());
			mEngine.getTextureManager().unloadTexture(mFontTexture);

			backTexture.release();
			backTexture.release();
			jeepTexture.release();
			explosionCTexture.release();
			hudTexture.release();
			grenadeTexture.release();
			gunTexture.release();
			skyTexture.release();
			loadingTexture.release();
		} catch (Throwable e1) {
		}

		try {
			if (sound != null) {
				sound.releaseSounds();
			}
		} catch (Exception e1) {
		}

		// The lists are null if loading never finished; each release has its own try so one
		// failure does not skip the remaining enemies.
		if (enemies != null) {
			for (int i = 0; i < enemies.size(); i++) {
				try {
					enemies.get(i).release();
				} catch (Exception e2) {
				}
			}
		}
		if (usedEnemies != null) {
			for (int i = 0; i < usedEnemies.size(); i++) {
				try {
					usedEnemies.get(i).release();
				} catch (Exception e2) {
				}
			}
		}

		// jeep, hud and pauseScreen only exist after loading; the catch covers teardown during
		// loading.
		try {
			jeep.release();
			hud.release();
			pauseScreen.release();

			BufferObjectManager.getActiveInstance().unloadBufferObject(
					sky.getVertexBuffer());
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					waveTxt.getVertexBuffer());
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					loadingJeep.getVertexBuffer());

		} catch (Exception e) {
		}

		// Drops references to the game objects so nothing from this wave stays reachable through
		// the activity.
		saveData = null;
		sharedSaveData = null;
		groundLanes = null;
		airLanes = null;
		usedEnemies = null;
		enemies = null;
		pauseScreen = null;
		hud = null;
		jeep = null;
		sky = null;
		waveTxt = null;
		sound = null;

		backTexture = null;
		jeepTexture = null;
		explosionCTexture = null;
		hudTexture = null;
		grenadeTexture = null;
		gunTexture = null;
		skyTexture = null;
		mFontTexture = null;
		mFont = null;

		scene = null;

		BufferObjectManager.getActiveInstance().clear();

		System.gc();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Only flags the pause; the next game frame shows the pause screen. While loading nothing
		// is flagged, so the game starts unpaused.
		if (!loading) {
			needToPause = true;
		}
	}

	@Override
	public Engine onLoadEngine() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		ht = displaymetrics.heightPixels;
		wt = displaymetrics.widthPixels;
		// shotOffset is 0.4 inch of screen height in pixels.
		shotOffset = displaymetrics.ydpi / 2.5f;
		// heightRatio lets layout written for a 480 px tall screen scale to the real height.
		heightRatio = ((float) ht / 480f);

		mCamera = new Camera(0, 0, wt, ht);
		// The camera and resolution policy use the display size, so one scene pixel maps to one
		// screen pixel.
		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(wt, ht), mCamera);
		engineOptions.setNeedsSound(true);
		engineOptions.setNeedsMusic(true);
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();
		// Rendering and updates are capped at 60 frames a second.
		final Engine engine = new LimitedFPSEngine(engineOptions, 60);

		try {
			// Multi-touch gives each finger its own pointer id, which aim tracking in
			// onSceneTouchEvent relies on; without support the default controller is kept and the
			// exception is ignored.
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
				MultiTouch.isSupportedDistinct(this);
			}
		} catch (final MultiTouchException e) {
		}

		// Saves are read here because the background set computed next depends on the saved wave;
		// wave 12 gives (12/5)%3+1 = 3 and wave 15 wraps back to 1.
		saveData = new SaveData(this.getApplicationContext());
		sharedSaveData = new SharedSaveData(this.getApplicationContext());

		// The background changes every 5 waves, cycling through 3 sets
		backGround = ((saveData.getWave() / 5) % 3) + 1;

		return engine;
	}

	@Override
	public void onLoadResources() {

		// Font atlas for the 40 px white stencil font used by the wave text, HUD and pause screen.
		mFontTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR);
		mFont = FontFactory.createFromAsset(mFontTexture, this,
				"font/stencilstd.ttf", 40, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(mFontTexture);
		mEngine.getFontManager().loadFont(mFont);

		// The loading art is loaded before the scene exists, so the loading jeep can be drawn
		// while everything else loads on the loader thread.
		loadingTexture = new TextureManager("gfx/loading.png",
				R.xml.loading, getApplicationContext(), 128, 64);

		mEngine.getTextureManager().loadTexture(loadingTexture.getTexture());

		// Keeps onUpdate in performLoading until the game objects are built.
		loading = true;

	}

	@Override
	public Scene onLoadScene() {

		// Lets the anonymous callback pass this activity as a context.
		final WarzoneGetaway getaway = this;

		// Each flag marks one loading step as done; workToDo runs one step per loop pass in a
		// fixed order, raising loadingPercentage to 20, 40, 60, 80, 90 and finally 100, which ends
		// the loop.
		IAsyncCallback iAsyncCallback = new IAsyncCallback() {

			private boolean loadedGun = false;
			private boolean loadedGrenade = false;
			private boolean loadedHud = false;
			private boolean loadedExC = false;
			private boolean loadedJeep = false;
			private boolean loadedBack = false;
			private boolean loadedSFX = false;

			@Override
			public void workToDo() {
				while (loadingPercentage < 100) {

					if (!loadedSFX) {
						loadedSFX = true;
						// The sound step comes first and leaves the percentage at its starting
						// value, so the loop simply goes on to the background.
						sound = new Sound(getApplicationContext(), saveData
								.getCurrentGun());

					} else if (!loadedBack) {
						loadedBack = true;
						// Sets 1 and 2 are matched explicitly; any other value loads set 3.
						if (backGround == 1) {
							backTexture = new TextureManager("gfx/back1.png",
									R.xml.back1, getaway, 1024, 1024,
									TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							mEngine.getTextureManager().loadTexture(
									backTexture.getTexture());
							skyTexture = new TextureManager(
									"gfx/back1sky.png", R.xml.back1sky,
									getaway, 1024, 512, TextureOptions.BILINEAR);
							mEngine.getTextureManager().loadTexture(
									skyTexture.getTexture());

							loadingPercentage = 20;

						} else if (backGround == 2) {

							backTexture = new TextureManager("gfx/back2.png",
									R.xml.back2, getaway, 1024, 1024,
									TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							mEngine.getTextureManager().loadTexture(
									backTexture.getTexture());
							skyTexture = new TextureManager(
									"gfx/back2sky.png", R.xml.back2sky,
									getaway, 1024, 256, TextureOptions.BILINEAR);
							mEngine.getTextureManager().loadTexture(
									skyTexture.getTexture());

							loadingPercentage = 20;

						} else {

							backTexture = new TextureManager("gfx/back3.png",
									R.xml.back3, getaway, 1024, 1024,
									TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							mEngine.getTextureManager().loadTexture(
									backTexture.getTexture());
							skyTexture = new TextureManager(
									"gfx/back3sky.png", R.xml.back3sky,
									getaway, 1024, 512, TextureOptions.BILINEAR);
							mEngine.getTextureManager().loadTexture(
									skyTexture.getTexture());

							loadingPercentage = 20;
						}

					} else if (!loadedJeep) {
						loadedJeep = true;
						jeepTexture = new TextureManager("gfx/truck.png",
								R.xml.truck, getaway, 512, 512);
						mEngine.getTextureManager().loadTexture(
								jeepTexture.getTexture());
						loadingPercentage = 40;
					} else if (!loadedExC) {
						loadedExC = true;
						explosionCTexture = new TextureManager(
								"gfx/explosionc.png", R.xml.explosionc,
								getaway, 1024, 1024);
						mEngine.getTextureManager().loadTexture(
								explosionCTexture.getTexture());
						loadingPercentage = 60;
					} else if (!loadedHud) {
						loadedHud = true;
						hudTexture = new TextureManager("gfx/compact.png",
								R.xml.compact, getaway, 1024, 1024);
						mEngine.getTextureManager().loadTexture(
								hudTexture.getTexture());
						loadingPercentage = 80;
					} else if (!loadedGrenade) {
						loadedGrenade = true;
						grenadeTexture = new TextureManager("gfx/grenades.png",
								R.xml.grenades, getaway, 1024, 1024);
						mEngine.getTextureManager().loadTexture(
								grenadeTexture.getTexture());
						loadingPercentage = 90;
					} else if (!loadedGun) {
						loadedGun = true;
						gunTexture = new TextureManager("gfx/guns.png",
								R.xml.guns, getaway, 1024, 1024);
						mEngine.getTextureManager().loadTexture(
								gunTexture.getTexture());
						loadingPercentage = 100;
					}

				}
			}

			@Override
			public void onComplete() {

			}

		};
		// The loader runs in the background while the scene returned below shows only the wave
		// text and loading jeep; performLoading waits on the progress value, since onComplete is
		// empty.
		new AsyncTaskLoader().execute(iAsyncCallback);
		mEngine.registerUpdateHandler(new FPSLogger());
		scene = new Scene();
		scene.setBackground(new ColorBackground(0, 0, 0, 1));
		// Enables touch area binding on the scene.
		scene.setTouchAreaBindingEnabled(true);
		// This registration is what makes the engine call onUpdate every frame.
		scene.registerUpdateHandler(this);
		scene.setOnSceneTouchListener(this);

		waveTxt = new Text(0, 0, mFont, "Wave " + saveData.getWave());
		// Centres the wave label on the screen.
		waveTxt.setPosition((wt / 2) - waveTxt.getWidth() / 2, (ht / 2)
				- waveTxt.getHeight() / 2);
		scene.attachChild(waveTxt);

		loadingJeep = new Sprite(0, 0,
				loadingTexture.getTextureRegion("jeep"));

		// Shrinks the loading jeep on screens shorter than 480 px but never enlarges it; 320 px
		// gives 0.667 and 720 px gives 1.
		float sc = (float) ht / 480;
		if (sc > 1) {
			sc = 1;
		}
		loadingJeep.setScaleCenter(0, 0);
		loadingJeep.setScale(sc);
		// The jeep rests 10 px above the bottom edge; performLoading moves only its X.
		loadingJeep.setPosition(0, ht - loadingJeep.getHeight() - 10);

		scene.attachChild(loadingJeep);

		return scene;
	}

	/**
	 * Ground lane i sits (i*50+80)*heightRatio above the bottom, so on a 480 px screen lanes 0 to
	 * 3 are at y 400, 350, 300 and 250. Lanes are attached from 3 down to 0, so the highest lane
	 * is drawn first and lower lanes cover it. Air lanes sit 10 and 60 px (times heightRatio)
	 * below the top.
	 */
	private void createEnemyLanes() {

		groundLanes = new Entity[4];

		for (int i = 3; i >= 0; i--) {
			Entity lane = new Entity();
			lane.setPosition(0, ht - ((i * 50) + 80) * heightRatio);

			scene.attachChild(lane);

			groundLanes[i] = lane;
		}

		airLanes = new Entity[2];

		for (int i = 0; i < airLanes.length; i++) {
			Entity lane = new Entity();
			lane.setPosition(0, ((i * 50) + 10) * heightRatio);

			scene.attachChild(lane);

			airLanes[i] = lane;
		}

	}

	/**
	 * Activity lifecycle method, handling the Back key to toggle the pause
	 * screen while the game is running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Ignored during loading because pauseScreen and hud do not exist yet.
			if (!loading) {

				if (!paused) {
					paused = true;
					mCamera.setHUD(pauseScreen);
				} else {
					paused = false;
					// Resets the frame clock so the paused span is not taken as one long frame.
					lastFrame = System.currentTimeMillis();
					mCamera.setHUD(hud);
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// The back key is always consumed, so it never closes the activity directly.
		return true;
	}

	/**
	 * Nothing to do here; the game objects are built in performLoading once the textures are
	 * loaded.
	 */
	@Override
	public void onLoadComplete() {

	}

	@Override
	public void onUpdate(float pSecondsElapsed) {

		if (loading) {
			performLoading();
		} else {
			// Wave 1 of a save always plays the tutorial instead of the normal loop.
			if (wave == 1) {
				updateTutorial(pSecondsElapsed);
			} else {
				updateGame(pSecondsElapsed);
			}
		}

	}

	/**
	 * True from start-up until performLoading has built the game objects.
	 */
	private boolean loading = true;
	/**
	 * Set by onPause and consumed by the next game frame, which swaps in the pause screen.
	 */
	private boolean needToPause = false;

	/**
	 * Until displayLoadVal reaches 100 this only moves the loading jeep. displayLoadVal climbs in
	 * 0.5 steps only while below loadingPercentage, so it reaches 100 only after the loader has
	 * set 100, and no sooner than 200 frames (about 3.3 s at 60 fps).
	 */
	private void performLoading() {

		if (displayLoadVal >= 100) {

			currentGun = saveData.getCurrentGun();
			// Clip size is the gun's base plus 3 per clip-size level; a base of 30 at level 2
			// gives 36.
			currentAmmo = Guns.clipSize[currentGun.ordinal()]
					+ (saveData.getClipSizeLvl() * 3);
			maxAmmo = currentAmmo;
			// Damage per bullet is the gun's base power plus the accuracy level.
			currentGunPower = Guns.power[currentGun.ordinal()]
					+ saveData.getAccuracyLvl();
			fireRate = Guns.fireRate[currentGun.ordinal()];
			boolean defender1 = saveData.isDefender1();
			boolean defender2 = saveData.isDefender2();
			// Money counts only this wave's earnings; the saved total is added to at the end.
			money = 0;
			wave = (saveData.getWave());

			// Wave 1 means there is no previous save
			// so the start of a new save
			// lets save
			if (wave == 1) {
				// Marks this save slot as in use under the key "slot" plus its id, for example
				// slot2.
				int i = saveData.getSaveID();
				SharedPreferences settings = getSharedPreferences("WARZONE",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("slot" + i, true);
				editor.commit();

			}

			maxEnemies = BaseEnemyData.getMaxEnemies(wave);
			spawnRate = BaseEnemyData.getSpawnRate(wave);
			// Clamps the spawn gap so enemies never arrive closer than 300 ms apart on average.
			if (spawnRate < 300) {
				spawnRate = 300;
			}
			reloadTime = Guns.reloadRate[currentGun.ordinal()];
			currentEnemies = BaseEnemyData.getLevelEnemies(wave);
			currentTurret = saveData.getCurrentTurret();

			// Health carries over between waves; startHealth keeps the value for the no-damage
			// check.
			int maxHealth = saveData.getMaxJeepHealth();
			startHealth = saveData.getJeepHealth();
			int currentHealth = saveData.getJeepHealth();

			grenades = saveData.getGrenades();
			oil = saveData.getOil();

			// Both lists start empty and are handed to Jeep and WarzoneHUD below.
			enemies = new ArrayList<Enemy>(0);
			usedEnemies = new ArrayList<Enemy>(0);

			// scale background from screen size
			sky = new Sprite(0, 0, skyTexture.getTextureRegion("sky"));
			// Scales the sky as if laid out for an 800 px wide screen; a 1280 px wide screen gives
			// 1.6.
			float dispScale = wt / 800f;
			sky.setScaleCenter(0, 0);
			sky.setScale(dispScale);
			sky.setPosition(0, 0);
			scene.attachChild(sky);

			// Attach order sets draw order: sky, then background, then the lanes created later,
			// then the jeep on top.
			background = new BackGround(backTexture, wt, ht, backGround);
			scene.attachChild(background);

			jeep = new Jeep(jeepTexture, heightRatio, currentHealth, maxHealth,
					currentTurret, enemies, hudTexture, defender1, defender2,
					sound);

			// Places the jeep 20 px from the right edge using its scaled width, 240*heightRatio px
			// above the bottom.
			jeep.setPosition(wt - (jeep.getWidth() * jeep.getScaleX() + 20),
					ht - (240 * heightRatio));

			// Set up pause screen
			pauseScreen = new PauseScreen(hudTexture, mFont, wt, ht, heightRatio);

			hud = new WarzoneHUD(hudTexture, grenadeTexture, gunTexture, wt,
					ht, enemies, mFont, heightRatio, currentGun, sound);

			// Only wave 1 gets the tutorial overlays.
			if (wave == 1) {

				hud.setUpTutorial(hudTexture, wt, ht);
			}

			// The camera shows either this HUD or the pause screen; pausing and resuming swap
			// them.
			mCamera.setHUD(hud);

			createEnemyLanes();

			// Resets the frame clock so the loading time is not counted as the first frame.
			lastFrame = System.currentTimeMillis();
			scene.attachChild(jeep);

			sound.startBgm();

			// Cleared last, so every field above is set before onUpdate leaves the loading path.
			loading = false;

		} else {

			if (displayLoadVal < loadingPercentage) {
				displayLoadVal += 0.5f;
			}
			float per = displayLoadVal / 100f;
			// Moves the loading jeep across the screen with progress; at 50 on an 800 px screen it
			// sits at x 400.
			loadingJeep.setPosition(per * wt, loadingJeep.getY());

		}

	}

	/**
	 * Same frame loop as updateGame, but while an instruction is shown no HUD, enemy or jeep
	 * update runs and only the requested action is checked. Stages then advance START to SHOOT
	 * when the first enemy passes x 10, SHOOT to RELOAD when the clip empties, and RELOAD to
	 * GRENADE when no enemy is left.
	 */
	private void updateTutorial(float pSecondsElapsed) {
		// Applies a pause requested by onPause.
		if (needToPause) {
			paused = true;
			mCamera.setHUD(pauseScreen);
			needToPause = false;
		}
		if (!paused) {
			long elapsed = System.currentTimeMillis() - lastFrame;
			lastFrame = System.currentTimeMillis();

			// Caps a frame at 300 ms so one slow frame cannot move everything far at once.
			if (elapsed > 300) {
				elapsed = 300;
			}
			// Update instruction
			if (showingInstruction) {
				// Each instruction is cleared by its own action: touching to shoot, pressing
				// reload or throwing a grenade.
				if ((tutorialStage == TutorialStage.SHOOT && shooting)) {
					hud.hideTutorials();
					showingInstruction = false;
				}
				if ((tutorialStage == TutorialStage.RELOAD && hud
						.getReloadPressed())) {
					hud.hideTutorials();
					showingInstruction = false;
				}
				if ((tutorialStage == TutorialStage.GRENADE && hud
						.getThrownGrenade())) {
					hud.hideTutorials();
					showingInstruction = false;
					thrownGrenade = true;
				}
			} else {

				hud.update(elapsed);
				background.update(elapsed);
				updateTutorialEnemies(elapsed);

				distance += elapsed;

				if (currentAmmo == 0 && !reloading) {
					hud.showReload();
				} else {
					hud.hideReload();
				}

				hud.updateStats(currentAmmo, maxAmmo, jeep.getHealth(),
						grenades, oil);

				jeep.update(elapsed);

				updateShooting(elapsed);

				// Instructions appear only once the first enemy has moved past x 10, so the player
				// can see the target.
				if (tutorialStage == TutorialStage.START && enemies.size() > 0) {
					if (enemies.get(0).getX() > 10) {
						hud.showTutorial(WarzoneHUD.Tutorial.SHOOT, wt, ht);
						showingInstruction = true;
						tutorialStage = TutorialStage.SHOOT;
					}
				} else if (tutorialStage == TutorialStage.SHOOT) {
					if (currentAmmo == 0) {
						hud.showTutorial(WarzoneHUD.Tutorial.RELOAD, wt, ht);
						showingInstruction = true;
						tutorialStage = TutorialStage.RELOAD;
					}
				} else if (tutorialStage == TutorialStage.RELOAD) {
					// No new enemies spawn in the RELOAD stage, so this waits for the player to
					// clear the last bike.
					if (enemies.size() == 0) {
						tutorialStage = TutorialStage.GRENADE;

					}
				} else if (tutorialStage == TutorialStage.GRENADE) {
					if (enemies.size() > 0) {
						if (!thrownGrenade) {

							if (enemies.get(0).getX() > 10) {
								hud.showTutorial(WarzoneHUD.Tutorial.GRENADE,
										wt, ht);
								showingInstruction = true;
							}
						}
					}
				}

				// Loss is checked first, so zero health wins over an empty enemy list.
				if (jeep.getHealth() <= 0) {

					triggerLose();
				}

				else if (enemies.size() == 0 && spawnedAllTutorialEnemies) {

					// The tutorial is won only after the grenade batch has spawned and every enemy
					// is gone.
					triggerWin();
				}
			}

		} else {
			// While paused the frame only polls the pause screen buttons.
			if (pauseScreen.getQuitPressed()) {
				finish();
			} else if (pauseScreen.getResumePressed()) {
				// Clears the resume flag so a single press is handled once.
				pauseScreen.setResumePressed(false);

				paused = false;
				lastFrame = System.currentTimeMillis();
				mCamera.setHUD(hud);

			}
		}

	}

	/**
	 * Runs one unpaused frame in a fixed order: HUD, background, enemies (update, removal,
	 * spawning), reload prompt, stats, jeep, then shooting; afterwards it checks for loss and then
	 * win.
	 */
	private void updateGame(float pSecondsElapsed) {

		if (needToPause) {
			paused = true;
			mCamera.setHUD(pauseScreen);
			needToPause = false;
		}
		if (!paused) {
			long elapsed = System.currentTimeMillis() - lastFrame;
			lastFrame = System.currentTimeMillis();

			if (elapsed > 300) {
				elapsed = 300;
			}

			hud.update(elapsed);
			background.update(elapsed);
			updateEnemies(elapsed);

			distance += elapsed;

			// Shows the reload prompt only with an empty clip and no reload running.
			if (currentAmmo == 0 && !reloading) {
				hud.showReload();
			} else {
				hud.hideReload();
			}

			hud.updateStats(currentAmmo, maxAmmo, jeep.getHealth(), grenades,
					oil);

			jeep.update(elapsed);

			updateShooting(elapsed);

			if (jeep.getHealth() <= 0) {

				triggerLose();
			}

			else if (enemies.size() == 0 && spawnedEnemies == maxEnemies) {

				// The wave is won when all maxEnemies have spawned and none is alive.
				triggerWin();
			}
		} else {
			if (pauseScreen.getQuitPressed()) {
				finish();
			} else if (pauseScreen.getResumePressed()) {
				pauseScreen.setResumePressed(false);

				paused = false;
				lastFrame = System.currentTimeMillis();
				mCamera.setHUD(hud);

			}
		}

	}

	private void triggerWin() {
		// XP equals the wave's enemy count, read before setWave moves the save to the next wave.
		int xp = BaseEnemyData.getMaxEnemies(saveData.getWave());
		int firstX = 0;
		int firstM = 0;
		// A save at wave 1 with no XP yet also gets the shared start XP and start money.
		if (wave == 1 && (saveData.getExp() == 0)) {
			firstX = sharedSaveData.getStartExp();
			firstM = sharedSaveData.getStartMoney();
		}
		saveData.setExp(saveData.getExp() + xp + firstX);
		if (sharedSaveData.hasBoughtCounterfeiter()) {

			// With the counterfeiter bought, the wave's money is doubled, so 150 earned saves 300;
			// moneyGained below adds the undoubled amount.
			saveData.setMoney(saveData.getMoney() + (money * 2) + firstM);
			sharedSaveData.setLastMoney(money * 2);
		} else {

			saveData.setMoney(saveData.getMoney() + money + firstM);
			sharedSaveData.setLastMoney(money);
		}
		// Health carries into the next wave; it is saved only on a win.
		saveData.setJeepHealth(jeep.getHealth());
		saveData.setWave(saveData.getWave() + 1);
		saveData.setGrenades(grenades);
		saveData.setOil(oil);

		sharedSaveData.setTotalShots(sharedSaveData.getTotalShots() + shots);
		sharedSaveData.setTotalHits(sharedSaveData.getTotalHits() + hits);

		sharedSaveData.setMoneyGained(sharedSaveData.getMoneyGained() + money);
		sharedSaveData.setXpEarned(sharedSaveData.getXpEarned() + xp);

		sharedSaveData.setGrenadesThrown(sharedSaveData.getGrenadesThrown()
				+ grenadesThrown);

		sharedSaveData
				.setWavesSurvived(sharedSaveData.getWavesSurvived() + 1);

		sharedSaveData.setBikesDestroyed(sharedSaveData.getBikesDestroyed()
				+ bikesDestroyed);

		sharedSaveData.setJeepsDestroyed(sharedSaveData.getJeepsDestroyed()
				+ jeepsDestroyed);

		sharedSaveData.setBuggiesDestroyed(sharedSaveData.getBuggiesDestroyed()
				+ buggiesDestroyed);

		sharedSaveData.setTrucksDestroyed(sharedSaveData.getTrucksDestroyed()
				+ trucksDestroyed);

		sharedSaveData.setArmourDestroyed(sharedSaveData.getArmourDestroyed()
				+ armourDestroyed);

		sharedSaveData.setTank1sDestroyed(sharedSaveData.getTank1sDestroyed()
				+ tank1sDestroyed);

		sharedSaveData.setTank2sDestroyed(sharedSaveData.getTank2sDestroyed()
				+ tank2sDestroyed);

		sharedSaveData.setSidecardsDestroyed(sharedSaveData
				.getSidecardsDestroyed() + sidecardsDestroyed);

		sharedSaveData.setHueysDestroyed(sharedSaveData.getHueysDestroyed()
				+ huesysDestroyed);

		sharedSaveData.setApachesDestroyed(sharedSaveData.getApachesDestroyed()
				+ apachesDestroyed);

		sharedSaveData.setAirplanesDestroyed(sharedSaveData
				.getAirplanesDestroyed() + airplanesDestroyed);

		sharedSaveData.setDistance(sharedSaveData.getDistance() + distance);

		// Accuracy is hits over shots as a truncated percent; 15 hits from 20 shots records 75.
		sharedSaveData.setLastAccuracy((int) (((float) hits / shots) * 100f));
		sharedSaveData.setLastComplete(true);
		// On a win every spawned enemy was destroyed, so the kill count is the wave's enemy total.
		sharedSaveData.setLastKills(maxEnemies);
		sharedSaveData.setLastXP(xp);

		// Check If unlocked achive
		if (grenadesThrown > 0 && shots == 0) {
			// ONLY_GRENADES applies when grenades were thrown and no bullet was fired; it is
			// flagged in the static Achievements.pending array unless already unlocked.
			if (!sharedSaveData
					.unlockedAchievement(Achievements.Types.ONLY_GRENADES
							.ordinal())) {
				Achievements.pending[Achievements.Types.ONLY_GRENADES
						.ordinal()] = true;
			}
		}
		// NO_DAMAGE is never granted for wave 1 and needs health at the end equal to health at the
		// start.
		if (wave != 1 && startHealth == jeep.getHealth()) {
			if (!sharedSaveData
					.unlockedAchievement(Achievements.Types.NO_DAMAGE.ordinal())) {
				Achievements.pending[Achievements.Types.NO_DAMAGE.ordinal()] = true;
			}
		}
		// Counts waves without a miss, including a wave with no shots since 0 equals 0, and flags
		// ACCURACY100 from the fifth such wave onward while it is still locked.
		if (shots == hits) {
			if (!sharedSaveData
					.unlockedAchievement(Achievements.Types.ACCURACY100
							.ordinal())) {
				sharedSaveData.setNoMisses(sharedSaveData.getNoMisses() + 1);
				if (sharedSaveData.getNoMisses() >= 5) {
					Achievements.pending[Achievements.Types.ACCURACY100
							.ordinal()] = true;
				}
			}
		}

		// Both saves are written before leaving, so the next screen and the next wave read the
		// updated values.
		sharedSaveData.save(this.getApplicationContext());
		saveData.save(this.getApplicationContext());

		// Send to screen
		Intent myIntent;

		myIntent = new Intent(
				WarzoneGetaway.this.getApplicationContext(),
				com.sytera.warzonegetaway.screens.LevelCompleteScreen.class);
		WarzoneGetaway.this.startActivity(myIntent);
		// The wave is over: later frames until the system pauses the activity must not record it again.
		paused = true;
		// finish closes this wave's activity after the next screen has been started.
		finish();
	}

	/**
	 * A loss keeps the wave number and health unchanged and gives no XP beyond the first-wave
	 * bonus. Half the earned money is kept by integer division (151 becomes 75), or all of it with
	 * the counterfeiter; moneyGained always adds the halved amount.
	 */
	private void triggerLose() {

		sharedSaveData.setTotalShots(sharedSaveData.getTotalShots() + shots);
		sharedSaveData.setTotalHits(sharedSaveData.getTotalHits() + hits);
		sharedSaveData.setRestarts(sharedSaveData.getRestarts() + 1);
		sharedSaveData.setMoneyGained(sharedSaveData.getMoneyGained()
				+ (money / 2));
		sharedSaveData.setBikesDestroyed(sharedSaveData.getBikesDestroyed()
				+ bikesDestroyed);

		sharedSaveData.setJeepsDestroyed(sharedSaveData.getJeepsDestroyed()
				+ jeepsDestroyed);

		sharedSaveData.setBuggiesDestroyed(sharedSaveData.getBuggiesDestroyed()
				+ buggiesDestroyed);

		sharedSaveData.setTrucksDestroyed(sharedSaveData.getTrucksDestroyed()
				+ trucksDestroyed);

		sharedSaveData.setArmourDestroyed(sharedSaveData.getArmourDestroyed()
				+ armourDestroyed);

		sharedSaveData.setTank1sDestroyed(sharedSaveData.getTank1sDestroyed()
				+ tank1sDestroyed);

		sharedSaveData.setTank2sDestroyed(sharedSaveData.getTank2sDestroyed()
				+ tank2sDestroyed);

		sharedSaveData.setSidecardsDestroyed(sharedSaveData
				.getSidecardsDestroyed() + sidecardsDestroyed);

		sharedSaveData.setHueysDestroyed(sharedSaveData.getHueysDestroyed()
				+ huesysDestroyed);

		sharedSaveData.setApachesDestroyed(sharedSaveData.getApachesDestroyed()
				+ apachesDestroyed);

		sharedSaveData.setAirplanesDestroyed(sharedSaveData
				.getAirplanesDestroyed() + airplanesDestroyed);

		sharedSaveData.setLastAccuracy((int) (((float) hits / shots) * 100f));
		sharedSaveData.setLastComplete(false);
		// Kills are enemies spawned minus those still alive.
		sharedSaveData.setLastKills(spawnedEnemies - enemies.size());

		int firstX = 0;
		int firstM = 0;
		if (wave == 1 && (saveData.getExp() == 0)) {
			firstX = sharedSaveData.getStartExp();
			firstM = sharedSaveData.getStartMoney();
		}
		if (sharedSaveData.hasBoughtCounterfeiter()) {
			saveData.setMoney(saveData.getMoney() + money + firstM);
			sharedSaveData.setLastMoney(money);
		} else {
			saveData.setMoney(saveData.getMoney() + (money / 2) + firstM);
			sharedSaveData.setLastMoney(money / 2);
		}
		saveData.setExp(saveData.getExp() + firstX);
		sharedSaveData.setLastXP(0);
		sharedSaveData.setDistance(sharedSaveData.getDistance() + distance);
		sharedSaveData.save(this.getApplicationContext());
		saveData.setGrenades(grenades);
		saveData.setOil(oil);

		sharedSaveData.save(this.getApplicationContext());
		saveData.save(this.getApplicationContext());

		// Send to screen
		Intent myIntent;

		myIntent = new Intent(
				WarzoneGetaway.this.getApplicationContext(),
				com.sytera.warzonegetaway.screens.LevelCompleteScreen.class);
		WarzoneGetaway.this.startActivity(myIntent);
		// The wave is over: later frames until the system pauses the activity must not record it again.
		paused = true;
		finish();

	}

	/**
	 * Called once per unpaused frame. When not reloading it handles firing, the looping sounds,
	 * grenade starts and reload requests; while reloading it only advances the reload timer.
	 * Grenade updates and oil apply in both cases.
	 */
	private void updateShooting(long elapsed) {

		if (!reloading) {
			if (shooting && !throwingGrenade) {
				// A shot fires once shotClock exceeds fireRate; with fireRate 100 and 16 ms frames
				// that is every seventh frame (112 ms), and the extra 12 ms is dropped on reset.
				shotClock += elapsed;
				hud.setCrossHairPosition(shootingX, shootingY);

				if (shotClock > fireRate && currentAmmo > 0) {
					shotClock = 0;
					currentAmmo--;

					shots++;
					hud.addShotSmoke(shooting && !throwingGrenade, shootingX,
							shootingY);
					// Lets collide with enemy

					boolean hit = false;
					// Each enemy is tested at the aim point and the four corners of a 20 px square
					// around it, stopping at the first point that hits that enemy, so one bullet
					// damages an enemy at most once but can damage several enemies.
					for (int i = 0; i < enemies.size(); i++) {
						boolean hitEnemy = false;
						float offset = 10;
						Point[] points = { new Point(shootingX, shootingY),
								new Point(shootingX - offset, shootingY
										- offset),
								new Point(shootingX - offset, shootingY
										+ offset),
								new Point(shootingX + offset, shootingY
										+ offset),
								new Point(shootingX + offset, shootingY
										- offset) };

						for (int k = 0; k < points.length; k++) {
							if (!hitEnemy) {
								hitEnemy = enemies.get(i).shoot(points[k].x,
										points[k].y, currentGunPower);
								if (hitEnemy) {
									hit = true;
								}
							}
						}

					}
					// A bullet counts as one hit however many enemies it struck.
					if (hit) {
						hits++;
					}
				}

			} else {
				// Parks the crosshair off screen while not firing.
				hud.setCrossHairPosition(-1000, -1000);
			}

			// Sound
			if (!throwingGrenade && (shooting && (currentAmmo > 0))) {
				if (!sound.getPlayingShooting()) {
					sound.startShooting();
				}
			} else {
				if (sound.getPlayingShooting()) {
					sound.stopShooting();
				}
			}

			// update sound
			if (currentHelicopters > 0) {
				if (!sound.getPlayingHeli()) {
					sound.startHeli();
				}
			} else {
				if (sound.getPlayingHeli()) {
					sound.stopHeli();
				}
			}

			// Update grenades
			if (!throwingGrenade) {
				if (hud.getThrownGrenade() && grenades > 0) {
					// We have just started to throw a grenade
					grenades--;
					grenadesThrown++;
					throwingGrenade = true;
					hud.setGrenadeThrown(false);
					hud.startGrenadeThrow();

				}
			}

			// Update reload
			if (hud.getReloadPressed()) {
				hud.setReloadPressed(false);
				hud.startReloading();

				sound.playSound(sound.reloadSound);
				reloading = true;
				reloadStart = System.currentTimeMillis();

				if (sound.getPlayingShooting()) {
					sound.stopShooting();
				}

			}
		} else {

			// This local shadows the field; it holds elapsed reload time, and the fraction passed
			// to the HUD is elapsed over this.reloadTime, so 900 of 1500 ms shows 0.6.
			float reloadTime = System.currentTimeMillis() - reloadStart;
			hud.updateReloading(reloadTime / this.reloadTime);

			hud.setCrossHairPosition(shootingX, shootingY);
			// Check if finished reloading
			if (reloadTime > this.reloadTime) {
				hud.endReloading();
				reloading = false;
				// The clip refills only when the timer runs out.
				currentAmmo = this.maxAmmo;
				hud.setReloadPressed(false);
			}
		}

		if (throwingGrenade) {
			// updateGrenade returns whether the throw is still running, which blocks firing until
			// it ends.
			throwingGrenade = hud.updateGrenade(elapsed);
		}

		// Oil drop
		if (hud.getOilPressed()) {
			if (oil > 0) {
				oil--;
				hud.setOilPressed(false);
				// Activate
				jeep.startOil();

			}
		}
	}

	/**
	 * Every enemy that finishes here adds to the bike count. nextSpawn is never set during the
	 * tutorial, so the time check in spawnEnemy always passes.
	 */
	private void updateTutorialEnemies(long elapsed) {

		for (int i = 0; i < enemies.size(); i++) {
			enemies.get(i).update(elapsed);
			if (enemies.get(i).getState() == Enemy.State.FINISHED) {

				enemies.get(i).detachSelf();

				bikesDestroyed++;

				money += enemies.get(i).getValue();

				usedEnemies.add(enemies.get(i));
				// After removal the next enemy shifts into index i, so i is stepped back to avoid
				// skipping it.
				enemies.remove(i);

				i--;
			}
		}
		// Spawn some new enemies!!

		// start lets spawn a simple bike!
		if (tutorialStage == TutorialStage.START
				|| tutorialStage == TutorialStage.SHOOT) {
			// In the first two stages one enemy is spawned at a time, and a new one appears as
			// soon as the last is gone.
			if (enemies.size() == 0) {
				spawnEnemy(1);
			}
		}
		if (tutorialStage == TutorialStage.GRENADE) {
			if (!spawnedAllTutorialEnemies) {
				// The grenade stage spawns its batch of five once.
				spawnedAllTutorialEnemies = true;
				// Lets start with 5 Bikes
				spawnEnemy(5);
			}
		}
	}

	private void updateEnemies(long elapsed) {

		for (int i = 0; i < enemies.size(); i++) {
			enemies.get(i).update(elapsed);
			if (enemies.get(i).getState() == Enemy.State.FINISHED) {
				// Matches the helicopter count raised in spawnEnemy for types 9 and 10.
				if (enemies.get(i) instanceof HueyEnemy) {
					currentHelicopters--;
				} else if (enemies.get(i) instanceof ApacheEnemy) {
					currentHelicopters--;
				}

				enemies.get(i).detachSelf();
				// Type codes here match those in spawnEnemy's switch.
				switch (enemies.get(i).getType()) {

				case 0:
					bikesDestroyed++;
					break;
				case 1:
					jeepsDestroyed++;
					break;
				case 2:
					buggiesDestroyed++;
					break;
				case 3:
					trucksDestroyed++;
					break;
				case 4:
					armourDestroyed++;
					break;
				case 5:
					tank1sDestroyed++;
					break;
				case 6:
					tank2sDestroyed++;
					break;
				case 7:
					sidecardsDestroyed++;
					break;
				case 9:
					huesysDestroyed++;
					break;
				case 10:
					apachesDestroyed++;
					break;
				case 11:
					airplanesDestroyed++;
					break;
				}

				money += enemies.get(i).getValue();

				usedEnemies.add(enemies.get(i));
				enemies.remove(i);

				i--;
			}
		}
		// Spawn some new enemies!!
		if (spawnedEnemies < maxEnemies) {

			// The next gap is spawnRate jittered by up to 40% either way; with spawnRate 1000 the
			// next spawn comes 600 to 1400 ms later. One spawn in five clears nextSpawn, so the
			// next frame spawns again at once.
			if (spawnEnemy(1)) {
				long rand = (long) (spawnRate * ((Math.random() * 0.8) - 0.4));
				nextSpawn = System.currentTimeMillis() + spawnRate + rand;
				if (Math.random() < 0.2) {
					nextSpawn = 0;
				}
			}
		}
	}

	/**
	 * Spawns toSpawn enemies in one go if the current time has passed nextSpawn, and reports
	 * whether it did; it never sets nextSpawn itself.
	 */
	private boolean spawnEnemy(int toSpawn) {

		if (System.currentTimeMillis() > nextSpawn) {

			for (int i = 0; i < toSpawn; i++) {
				int typeSpawn = BaseEnemyData.getNextEnemy(currentEnemies);
				Enemy e = null;
				// Check if we have an unused enemy of this type

				for (int k = 0; k < usedEnemies.size(); k++) {
					if (usedEnemies.get(k).getType() == typeSpawn) {
						e = usedEnemies.get(k);
						e.resetValues();
						usedEnemies.remove(k);
						k = usedEnemies.size();
					}
				}
				// If no unused enemy was found, lets make a new one!
				if (e == null) {

					// With no pooled match a new enemy is built; any unlisted type code becomes a
					// bike.
					switch (typeSpawn) {
					case 0:
						e = new BikeEnemy(hudTexture, hudTexture, hudTexture,
								jeep, heightRatio, sound, wave);
						break;
					case 1:
						e = new JeepEnemy(hudTexture, hudTexture, jeep,
								heightRatio, sound, wave);
						break;
					case 2:
						e = new BuggyEnemy(hudTexture, hudTexture, jeep,
								heightRatio, sound, wave);
						break;
					case 3:
						e = new TruckEnemy(hudTexture, hudTexture, jeep,
								heightRatio, sound, wave);
						break;
					case 4:
						e = new ArmourEnemy(hudTexture, hudTexture, jeep,
								heightRatio, sound, wave);
						break;
					case 5:
						e = new TankEnemy1(hudTexture, hudTexture, jeep,
								heightRatio, sound, wave);
						break;
					case 6:
						e = new TankEnemy2(hudTexture, hudTexture, jeep,
								heightRatio, sound, wave);
						break;
					case 7:
						e = new SideCarEnemy(hudTexture, hudTexture, jeep,
								heightRatio, sound, wave);
						break;
					case 9:
						e = new HueyEnemy(hudTexture, explosionCTexture, jeep,
								heightRatio, sound, wave);
						break;
					case 10:

						e = new ApacheEnemy(hudTexture, hudTexture,
								explosionCTexture, jeep, heightRatio, sound,
								wave);
						break;
					case 11:
						e = new AirPlaneEnemy(hudTexture, hudTexture,
								explosionCTexture, jeep, heightRatio, wt,
								sound, wave);
						break;
					default:
						e = new BikeEnemy(hudTexture, hudTexture, hudTexture,
								jeep, heightRatio, sound, wave);
						break;

					}
				}
				enemies.add(e);

				// Ground enemies take a random one of the four ground lanes, air enemies one of
				// the two air lanes.
				if (e.isOnGround()) {
					int laneNum = (int) (Math.random() * groundLanes.length);
					Entity lane = groundLanes[laneNum];
					lane.attachChild(e);
				} else {
					int laneNum = (int) (Math.random() * airLanes.length);
					Entity lane = airLanes[laneNum];
					lane.attachChild(e);
				}

				// Counts tutorial spawns as well, which triggerLose uses for the kill count.
				spawnedEnemies++;
				// Check if we spawned a helicopter
				if (typeSpawn == 9 || typeSpawn == 10) {
					currentHelicopters += 1;
				}

			}

			return true;
		} else {
			return false;
		}

	}

	@Override
	public void reset() {

	}

	/**
	 * The first finger down while none is tracked becomes the aiming finger, and its moves update
	 * the aim point. Any up, outside or cancel event that is not a move of that finger stops
	 * shooting and frees the tracking.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent touchEvent) {
		if ((touchEvent.isActionMove() && touchEvent.getPointerID() == shotFingerId)
				|| (touchEvent.isActionDown() && shotFingerId == -1)) {
			shotFingerId = touchEvent.getPointerID();
			shooting = true;
			shootingX = touchEvent.getX();
			// Raises the aim point above the finger so the crosshair is not hidden under it.
			shootingY = touchEvent.getY() - shotOffset;

		} else {
			if (touchEvent.isActionUp() || touchEvent.isActionOutside()
					|| touchEvent.isActionCancel()) {

				shooting = false;
				shotFingerId = -1;

			}
		}

		// Every touch is reported as handled.
		return true;
	}
}
