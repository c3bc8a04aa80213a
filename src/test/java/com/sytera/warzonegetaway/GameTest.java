/*
 * Plays the game activity under Robolectric. The tests cover loading, the tutorial, a won and a
 * lost wave with their saved results, the counterfeiter bonus, a lazer turret on a plane, and
 * pausing. Each test starts the game through newWave or a save-screen intent, then waits in load
 * for the loading flag to drop. After that it drives frames with step, run and until, while aim,
 * tap and back feed input to the engine's view. Private state is read and written through get and
 * set, which also search superclasses. Outcomes are checked in the WARZONE preferences and in the
 * intent the game starts when it leaves. EnemyTest reuses setUp, newWave, load and get.
 */
package com.sytera.warzonegetaway;

import static com.sytera.warzonegetaway.SaveScreenTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytera.hud.ShotSmoke;
import com.sytera.hud.WarzoneHUD;
import com.sytera.inapp.IabHelper;
import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.enemy.ground.BikeEnemy;
import com.sytera.warzonegetaway.jeep.Jeep;
import com.sytera.warzonegetaway.jeep.turret.Lazer;
import com.sytera.warzonegetaway.screens.LevelCompleteScreen;
import com.sytera.warzonegetaway.screens.SaveScreen;
import com.sytera.warzonegetaway.screens.WarzoneGetaway;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game, one wave at a time, driven through the real activity: frames run on the main looper, but
 * the game measures time with the wall clock, so each step sleeps one frame before idling the looper.
 * Touches go to the engine's view, whose pixels are the scene's (an 800x480 landscape screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameTest {

	/**
	 * The condition until polls once per frame. It may throw, because it reads fields by
	 * reflection.
	 */
	private interface Cond {
		boolean ok() throws Exception;
	}

	private SharedPreferences prefs;
	private ActivityController<WarzoneGetaway> controller;
	private WarzoneGetaway game;
	/**
	 * While aiming is set, each step aims again at the first living enemy. fingerDown, set by
	 * touch, decides whether the next press is a move or a new down.
	 */
	private boolean aiming, fingerDown;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
		// This static state is shared across activities and tests. Pending achievements and the
		// paid state are cleared so that no earlier test changes the rewards.
		Arrays.fill(Achievements.pending, false);
		IabHelper.clearPaidForTest();
	}

	@Test
	public void loadingShowsProgressThenStartsTheWave() throws Exception {
		newWave(2);
		IEntity scene = get(game, "scene");
		RectangularShape loadingJeep = get(game, "loadingJeep");
		// Before loading ends, the wave text and the loading jeep are already on the scene.
		assertSame(scene, ((IEntity) get(game, "waveTxt")).getParent());
		assertSame(scene, loadingJeep.getParent());
		run(400);
		float x = loadingJeep.getX();
		// The loading jeep moves right: its x is positive after 400 ms and larger again after
		// another 300 ms.
		assertTrue(x > 0);
		run(300);
		assertTrue(loadingJeep.getX() > x);

		load();
		TextureManager textures = ((Engine) get(game, "mEngine")).getTextureManager();
		for (String t : new String[] { "backTexture", "skyTexture", "jeepTexture", "explosionCTexture",
				"hudTexture", "grenadeTexture", "gunTexture" }) {
			// loadTexture answers false for a texture that is loaded already
			assertFalse(t, textures.loadTexture(((com.sytera.texturemanager.TextureManager) get(game, t)).getTexture()));
		}
		for (String e : new String[] { "sky", "background", "jeep" }) {
			assertSame(e, scene, ((IEntity) get(game, e)).getParent());
		}
		// The HUD the game built is the one attached to the camera.
		assertSame(get(game, "hud"), camera().getHUD());
		// There are four ground lanes and two air lanes, and every lane is added to the scene.
		assertEquals(4, lanes("groundLanes").size());
		assertEquals(2, lanes("airLanes").size());
		for (Entity lane : lanes("groundLanes"))
			assertSame(scene, lane.getParent());
		for (Entity lane : lanes("airLanes"))
			assertSame(scene, lane.getParent());

		// 7 ms frames, as on a fast display, bob the truck, and the grenade is thrown, blasts and
		// clears in about the time 16 ms frames take (1.85 s).
		WarzoneHUD hud = get(game, "hud");
		RectangularShape truck = get(hud, "truck");
		float y = truck.getY();
		hud.update(7);
		// A single 7 ms update must already move the truck.
		assertTrue(truck.getY() != y);
		hud.startGrenadeThrow();
		// updateGrenade returns false once the throw is over. The test fails if it is still true
		// at 2000 ms of 7 ms steps.
		for (int ms = 0; hud.updateGrenade(7); ms += 7)
			assertTrue(ms < 2000);
	}

	@Test
	public void tutorialIsWonFromANewGame() throws Exception {
		SaveScreen saves = Robolectric.buildActivity(SaveScreen.class).setup().get();
		ViewGroup slot2 = (ViewGroup) ((ViewGroup) saves.findViewById(R.id.saveHolder)).getChildAt(1);
		((View) find(slot2, "Go").getParent()).performClick();
		Intent go = shadowOf(saves).getNextStartedActivity();
		assertEquals(WarzoneGetaway.class.getName(), go.getComponent().getClassName());
		start(go);
		load();
		// Starting the game marks slot 2 as in use.
		assertTrue(prefs.getBoolean("slot2", false));

		Object hud = get(game, "hud");
		final RectangularShape shootPrompt = get(hud, "tutorialShoot");
		// Allows up to 3 s for the shoot prompt. The first enemy must be a bike.
		until(shootPrompt::hasParent, 3000);
		assertTrue(enemies().get(0) instanceof BikeEnemy);
		aim(true);
		step();
		// A single frame with the finger down removes the shoot prompt.
		assertFalse(shootPrompt.hasParent());

		final RectangularShape reloadPrompt = get(hud, "tutorialReload");
		// Because aim stays on while frames run, the gun keeps firing until the ammo is 0 and the
		// reload prompt shows.
		until(reloadPrompt::hasParent, 9000);
		assertEquals(0, (int) get(game, "currentAmmo"));
		// The finger is lifted first, so the reload tap arrives as a separate press.
		aim(false);
		tap(get(hud, "reloadBtn"));
		final Entity reloadBar = get(hud, "reloadBar");
		// The reload bar appears within 0.5 s and replaces the prompt. It is gone within 2.5 s,
		// leaving a full clip of 20.
		until(reloadBar::hasParent, 500);
		assertFalse(reloadPrompt.hasParent());
		until(() -> !reloadBar.hasParent(), 2500);
		assertEquals(20, (int) get(game, "currentAmmo"));

		// Setting the flag directly makes every following step aim again, until the enemy list
		// holds five.
		aiming = true;
		until(() -> enemies().size() == 5, 8000);
		aim(false);
		final RectangularShape grenadePrompt = get(hud, "tutorialGrenade");
		until(grenadePrompt::hasParent, 3000);
		tap(get(hud, "grenadeBtn"));
		// The grenade should end the wave. finish waits up to 5 s for the game to close itself.
		finish(5000);

		assertResults(true);
		assertTrue(prefs.getBoolean("slot2", false));
		// Slot 2 moves on to wave 2 and is saved with one grenade. The separate key save grenades
		// also reads 1.
		assertEquals(2, prefs.getInt("save wave2", 0));
		assertEquals(1, prefs.getInt("save grenade2", 0));
		assertEquals(1, prefs.getInt("save grenades", 0));
	}

	@Test
	public void aWaveIsWonByShootingAndLostToEnemyFire() throws Exception {
		// The slot starts with 100 money, so the sums below show the new credit being added to it.
		prefs.edit().putInt("save money1", 100).commit();
		newWave(2);
		load();
		set(game, "maxEnemies", 3); // shortens the wave to three enemies
		// Tapping the oil button switches the jeep to oil within one frame.
		tap(get(get(game, "hud"), "oilBtn"));
		step();
		Jeep jeep = get(game, "jeep");
		assertTrue(jeep.getUsingOil());

		until(() -> enemies().size() > 0, 3000);
		final Enemy first = enemies().get(0);
		assertEquals(0, first.getType()); // wave 2 has bikes only
		// A ground enemy is placed inside one of the ground lanes.
		assertTrue(lanes("groundLanes").contains(first.getParent()));
		final float health = get(first, "health");
		aiming = true;
		// Health is read before aiming, so any drop proves a shot landed.
		until(() -> (float) get(first, "health") < health, 2000);
		// the shot puffs smoke
		assertTrue(Arrays.stream((ShotSmoke[]) get(get(game, "hud"), "shotSmoke")).anyMatch(ShotSmoke::isVisible));
		until(() -> !enemies().contains(first), 3000);
		// A kill pays at least 24 money, the rate the sums below use.
		assertTrue((int) get(game, "money") >= 24);
		finish(10000);

		assertResults(true);
		// Worked sums: three kills at 24 give last money 72 and slot money 100 + 72 = 172. The
		// wave moves from 2 to 3, the oil count is saved as 0, and a win without damage raises
		// NO_DAMAGE.
		assertEquals(3, prefs.getInt("save wave1", 0));
		assertEquals(100 + 3 * 24, prefs.getInt("save money1", 0));
		assertEquals(3 * 24, prefs.getInt("last money", 0));
		assertEquals(12, prefs.getInt("save exp1", 0));
		assertEquals(0, prefs.getInt("save oil1", -1));
		assertEquals(3, prefs.getInt("save kill bike", 0));
		assertEquals(1, prefs.getInt("save waves survived", 0));
		assertTrue(Achievements.pending[Achievements.Types.NO_DAMAGE.ordinal()]);

		// The same wave again with a jeep that two bike shots destroy, after one kill.
		prefs.edit().putInt("save wave1", 2).putInt("save jeep health1", 10).commit();
		newWave(2);
		load();
		aiming = true;
		until(() -> (int) get(game, "bikesDestroyed") > 0, 5000);
		aim(false);
		final Jeep weak = get(game, "jeep");
		// Without aiming, the jeep loses health to bike fire within 20 s.
		until(() -> weak.getHealth() < 10, 20000);
		finish(3000);

		assertResults(false);
		// Kills in the lost wave beyond the first three, at 24 each, halved. For example, one
		// extra kill gives 1 * 24 / 2 = 12.
		int half = (prefs.getInt("save kill bike", 0) - 3) * 24 / 2;
		assertTrue(half > 0);
		assertEquals(half, prefs.getInt("last money", 0));
		// The half is added to the 172 left by the win. The wave stays at 2 and the restart count
		// rises to 1.
		assertEquals(100 + 72 + half, prefs.getInt("save money1", 0));
		assertEquals(2, prefs.getInt("save wave1", 0));
		assertEquals(1, prefs.getInt("save restarts", 0));
	}

	@Test
	public void theCounterfeiterDoublesTheMoneyOfAWin() throws Exception {
		prefs.edit().putBoolean("bought counterfeiter", true).commit();
		newWave(2);
		load();
		set(game, "maxEnemies", 1);
		aim(true);
		finish(6000);

		assertResults(true);
		// One kill at 24, doubled, is 48. The slot started with no money, so its total is 48 as
		// well.
		assertEquals(2 * 24, prefs.getInt("last money", 0));
		assertEquals(2 * 24, prefs.getInt("save money1", 0));
	}

	@Test
	public void aLazerBoltLetsGoOfAPlaneThatFliesOffAlive() throws Exception {
		// Slot 1's turret is stored as the lazer's enum ordinal.
		prefs.edit().putInt("save turret1", Turrets.Types.LAZER.ordinal()).commit();
		newWave(2);
		load();
		set(game, "currentEnemies", new int[] { 11 }); // planes only
		until(() -> plane() != null, 6000);
		final Enemy plane = plane();
		plane.setPosition(150, plane.getY()); // far enough across for the turret
		final Lazer bolt = ((Lazer[]) get(get(get(game, "jeep"), "turret"), "lazers"))[0];
		// Waits for the first bolt to be firing at this very plane.
		until(() -> bolt.isFiring() && get(bolt, "target") == plane, 1000);
		// maxX is read from the plane itself, and one pixel past it puts the plane beyond the
		// edge.
		plane.setPosition((int) get(plane, "maxX") + 1, plane.getY()); // past the edge, alive
		run(100);
		assertTrue(plane.isAlive());
		// After 100 ms the plane is still alive but has left the list. The bolt has stopped firing
		// and has left the scene instead of keeping its target.
		assertFalse(enemies().contains(plane));
		assertFalse(bolt.isFiring());
		assertFalse(bolt.hasParent());
	}

	@Test
	public void pauseResumesAndQuitsWithoutSaving() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the sounds load
		newWave(2);
		load();
		Camera camera = camera();
		Object hud = get(game, "hud");
		Object pause = get(game, "pauseScreen");
		until(() -> enemies().size() > 0, 3000);
		final Enemy enemy = enemies().get(0);
		set(game, "currentHelicopters", 1); // a helicopter is about
		step();
		MediaPlayer heli = get(get(game, "sound"), "heliLoop");
		// The helicopter loop plays once the game counts a helicopter.
		assertTrue(heli.isPlaying());

		controller.pause().stop(); // leaving
		assertFalse(heli.isPlaying());
		controller.restart().resume(); // and coming back
		// Straight after coming back, the HUD is unchanged. The next frame swaps in the pause
		// screen.
		assertSame(hud, camera.getHUD());
		step();
		assertSame(pause, camera.getHUD());
		float x = enemy.getX();
		run(300);
		// Frames while paused must not move the enemy at all.
		assertEquals(x, enemy.getX(), 0);

		// Resume brings the HUD back, the enemy moves on, and the helicopter loop plays again.
		tap(get(pause, "resume"));
		step();
		assertSame(hud, camera.getHUD());
		run(300);
		assertTrue(enemy.getX() > x);
		assertTrue(heli.isPlaying());

		// Back switches between the HUD and the pause screen. The third press pauses again, so
		// quit can be tapped.
		back();
		assertSame(pause, camera.getHUD());
		back();
		assertSame(hud, camera.getHUD());
		back();
		tap(get(pause, "quit"));
		step();
		assertTrue(game.isFinishing());
		assertNull(shadowOf(game).getNextStartedActivity());
		// Only the two keys newWave wrote remain, so quitting saved nothing.
		assertEquals(2, prefs.getAll().size());
	}

	// Starting and reading the game

	/** SaveScreen's preferences for slot 1 at the given wave, then the game. */
	void newWave(int wave) {
		// save slot picks slot 1 and save wave1 sets the wave to load. No intent is passed, so the
		// game reads only these keys.
		prefs.edit().putInt("save slot", 1).putInt("save wave1", wave).commit();
		start(null);
	}

	private void start(Intent intent) {
		controller = Robolectric.buildActivity(WarzoneGetaway.class, intent).setup();
		game = controller.get();
		// The input flags describe the current game only, so every new game starts with the finger
		// up.
		fingerDown = aiming = false;
	}

	void load() throws Exception {
		// Waits up to 15 s for the loading flag to drop.
		until(() -> !(boolean) get(game, "loading"), 15000);
	}

	/** The game ends itself; the frames that still come before the system takes it down change nothing. */
	private void finish(long ms) throws Exception {
		until(game::isFinishing, ms);
		// Runs the frames that arrive after the game has finished itself. Then the controller
		// takes it through pause, stop and destroy, as the system would.
		run(100);
		controller.pause().stop().destroy();
	}

	private Camera camera() throws Exception {
		return get(game, "mCamera");
	}

	private List<Enemy> enemies() throws Exception {
		return get(game, "enemies");
	}

	private Enemy plane() throws Exception {
		for (Enemy e : enemies())
			if (e.getType() == 11)
				return e;
		return null;
	}

	private List<Entity> lanes(String name) throws Exception {
		return Arrays.asList((Entity[]) get(game, name));
	}

	/** The results screen is next, with the outcome saved for it. */
	private void assertResults(boolean won) {
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(LevelCompleteScreen.class.getName(), next.getComponent().getClassName());
		// The default is !won, so a missing key fails the check.
		assertEquals(won, prefs.getBoolean("last complete", !won));
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		return (T) field(o, name).get(o);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		field(o, name).set(o, value);
	}

	private static Field field(Object o, String name) throws Exception {
		// Walks up from the runtime class, so fields declared in the engine's Entity or in
		// Activity are found too. Once a class has no superclass, the last NoSuchFieldException is
		// rethrown.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				// Lets get and set reach private fields.
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}

	// Time and input

	/** One frame: a frame's real time passes, then the looper runs what is due; an aiming finger follows its target. */
	private void step() throws Exception {
		// The sleep moves the wall clock the game measures, and the idle runs the frame that is
		// due. 16 ms is one frame at 60 Hz.
		Thread.sleep(16);
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		if (aiming)
			aim(true);
	}

	private void run(long ms) throws Exception {
		// The bound is wall-clock time, so the number of steps depends on how long each step
		// takes.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
			step();
	}

	private void until(Cond cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!cond.ok()) {
			// Checked before each step, so a condition that is already true passes even with a ms
			// of 0.
			assertTrue("timed out", System.currentTimeMillis() < end);
			step();
		}
	}

	/** Holds a finger on the first living bike's body (the crosshair sits shotOffset above the finger), or lifts it. */
	private void aim(boolean on) throws Exception {
		aiming = on;
		Enemy target = null;
		// The first living enemy in list order is picked, whatever its kind.
		for (Enemy e : enemies())
			if (on && target == null && e.isAlive())
				target = e;
		if (target == null) {
			// With no target, the finger is lifted only when it is down and aim is off. aim(true)
			// with nothing alive leaves the finger where it is.
			if (fingerDown && !on)
				touch(MotionEvent.ACTION_UP, 0, 0);
			return;
		}
		// The point (30, -15) in the enemy's own coordinates, turned into scene pixels.
		float[] p = target.convertLocalToSceneCoordinates(30, -15);
		// The finger goes ydpi / 2.5 pixels below the target. At 160 dpi, for example, that is 64
		// px lower.
		touch(fingerDown ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, p[0],
				p[1] + game.getResources().getDisplayMetrics().ydpi / 2.5f);
	}

	private void tap(RectangularShape button) {
		// The button's centre in scene coordinates, which are also the view's pixels on this
		// screen.
		float[] p = button.convertLocalToSceneCoordinates(button.getWidth() / 2, button.getHeight() / 2);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
		// Returns the event to the MotionEvent pool once it has been dispatched.
		event.recycle();
		// Any action other than UP, MOVE included, leaves the finger counted as down.
		fingerDown = action != MotionEvent.ACTION_UP;
	}

	private void back() {
		// Only a key-down event is sent.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
