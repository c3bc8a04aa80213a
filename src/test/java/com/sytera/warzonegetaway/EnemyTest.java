/*
 * Builds one enemy of each kind on a loaded wave and walks it through the pooled lifecycle. Each
 * enemy is moved into shooting position, killed, played through its death until FINISHED, reset
 * and killed again. It must then have the same children, the same wreck pieces at the same alpha,
 * and no more loaded buffer objects than before. The game comes from a GameTest instance set up
 * and loaded by hand, so the textures, jeep, sound and height ratio are the real ones. The second
 * test only requires that release runs on a living enemy of each kind without throwing.
 */
package com.sytera.warzonegetaway;

import static com.sytera.warzonegetaway.GameTest.get;
import static org.junit.Assert.assertEquals;

import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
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
import com.sytera.warzonegetaway.explosions.BlackSmoke;
import com.sytera.warzonegetaway.explosions.ExplosionB;
import com.sytera.warzonegetaway.explosions.ExplosionC;
import com.sytera.warzonegetaway.jeep.Jeep;
import com.sytera.warzonegetaway.screens.WarzoneGetaway;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every kind of enemy, built as the game spawns it, with the loaded game's own textures, jeep and
 * sound. A dead enemy is pooled and handed out again after resetValues, so it must come back whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EnemyTest {

	private WarzoneGetaway game;

	@Before
	public void setUp() throws Exception {
		// GameTest serves as a helper here. Its setUp clears the pending achievements and the paid
		// state, newWave starts the game activity at wave 2, and load waits until loading ends.
		GameTest play = new GameTest();
		play.setUp();
		play.newWave(2);
		play.load();
		// Read by reflection from the game's private field of the same name.
		game = get(play, "game");
	}

	@Test
	public void aDeadEnemyIsWholeAgainWhenReused() throws Exception {
		for (Enemy e : kinds()) {
			String kind = e.getClass().getSimpleName();
			// Children before any combat. A set ignores order, so a reset may put them back in a
			// different order.
			Set<IEntity> fresh = children(e);
			shoot(e, kind);
			// Damage equal to the enemy's own health, read from its private field.
			e.hurt((float) get(e, "health"));
			// Taken straight after the kill, so the second kill below is compared at the same
			// point.
			Map<IEntity, Float> wreck = wreck(e);
			// Buffer objects loaded at this point. A reset that loaded fresh copies of the enemy's
			// buffers would raise this count.
			int loaded = loaded();
			// The death advances 20 ms per call.
			while (e.getState() != Enemy.State.FINISHED)
				e.updateDeath(20);

			e.resetValues();
			assertEquals(kind, fresh, children(e));
			// The second life follows the same path, so any difference from the first shows
			// something that reset left behind or did not restore.
			shoot(e, kind);
			e.hurt((float) get(e, "health"));
			assertEquals(kind, wreck, wreck(e));
			assertEquals(kind, loaded, loaded());
		}
	}

	@Test
	public void aLivingEnemyIsReleased() throws Exception {
		// Any exception from release fails the test.
		for (Enemy e : kinds())
			e.release();
	}

	/** One enemy of each kind, made as the game's spawnEnemy makes it. */
	private List<Enemy> kinds() throws Exception {
		// Each argument is read from the game's fields. Most kinds are given the hud texture for
		// every texture parameter.
		TextureManager hud = get(game, "hudTexture"), explosionC = get(game, "explosionCTexture");
		Jeep jeep = get(game, "jeep");
		Sound sound = get(game, "sound");
		float ratio = get(game, "heightRatio");
		int wave = get(game, "wave");
		return Arrays.asList(new BikeEnemy(hud, hud, hud, jeep, ratio, sound, wave),
				new JeepEnemy(hud, hud, jeep, ratio, sound, wave),
				new BuggyEnemy(hud, hud, jeep, ratio, sound, wave),
				new TruckEnemy(hud, hud, jeep, ratio, sound, wave),
				new ArmourEnemy(hud, hud, jeep, ratio, sound, wave),
				new TankEnemy1(hud, hud, jeep, ratio, sound, wave),
				new TankEnemy2(hud, hud, jeep, ratio, sound, wave),
				new SideCarEnemy(hud, hud, jeep, ratio, sound, wave),
				new HueyEnemy(hud, explosionC, jeep, ratio, sound, wave),
				new ApacheEnemy(hud, hud, explosionC, jeep, ratio, sound, wave),
				new AirPlaneEnemy(hud, hud, explosionC, jeep, ratio, (int) get(game, "wt"), sound, wave));
	}

	/** Frames of the enemy's own update until it reaches its range and opens fire. */
	private static void shoot(Enemy e, String kind) {
		// Runs at most 5000 frames of 16 ms, about 80 s of game time, while the enemy is MOVING.
		// An enemy that stays MOVING, or leaves it for some other state, fails under its kind's
		// name.
		for (int i = 0; i < 5000 && e.getState() == Enemy.State.MOVING; i++)
			e.update(16);
		assertEquals(kind, Enemy.State.SHOOTING, e.getState());
	}

	private static Set<IEntity> children(Entity e) throws Exception {
		// mChildren is the engine Entity's private child list.
		return new HashSet<IEntity>((List<IEntity>) get(e, "mChildren"));
	}

	/** The dying enemy's pieces with their alpha; the explosion and smoke are new for each death. */
	private static Map<IEntity, Float> wreck(Entity e) throws Exception {
		Map<IEntity, Float> pieces = new HashMap<IEntity, Float>();
		for (IEntity c : children(e))
			if (!(c instanceof ExplosionB || c instanceof ExplosionC || c instanceof BlackSmoke))
				pieces.put(c, ((Entity) c).getAlpha());
		return pieces;
	}

	private static int loaded() throws Exception {
		// Size of the set of loaded buffer objects held by the active BufferObjectManager, read
		// from its private field.
		return ((Set<?>) get(BufferObjectManager.getActiveInstance(), "mLoadedBufferObjects")).size();
	}
}
