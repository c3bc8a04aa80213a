/*
 * Runs a sidecar enemy that lobs a missile at the player's jeep. startShooting fixes the target in
 * this entity's local coordinates and a control point halfway to it. Each updateShooting call then
 * moves the missile along the curve, plays a landing explosion, and deals damage once that
 * explosion's frames run out. On death, the body and missile give way to a wrecked frame, loose
 * wheel, fire and explosion, which slide along curves and fade. triggerDeath creates the explosion
 * that updateDeath and resetArt read.
 */
package com.sytera.warzonegetaway.enemy.ground;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.BaseEnemyData;
import com.sytera.warzonegetaway.explosions.ExplosionB;
import com.sytera.warzonegetaway.explosions.FireA;
import com.sytera.warzonegetaway.jeep.Jeep;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class SideCarEnemy extends GroundEnemy {

	/**
	 * bombStart is where every flight begins; the frame and wheel triples are the control points
	 * of the death curves.
	 */
	private Point bombStart = new Point(60, -50);
	private Point wheelStart = new Point(14, -24);
	private Point frameStart = new Point(5, -51);

	private Point wheelMid = new Point(-40, -50);
	private Point frameMid = new Point(-36, -40);

	private Point wheelEnd = new Point(-84, -27);
	private Point frameEnd = new Point(-72, -30);

	private long deathTotal = 700;

	private Sprite main;

	private ExplosionB explosion;
	private TextureManager explosionB;

	private Sprite dFrame, dWheel;

	private FireA fireA;
	/**
	 * The player's jeep, kept so each volley can aim at its current position.
	 */
	private Jeep jeep;
	private Sprite bomb;

	/**
	 * Both points are set only in startShooting; bombProgress runs from 0 to 100 along the flight.
	 */
	private Point bombMid, bombEnd;
	private float bombProgress;
	/**
	 * Built once in the constructor and reused for every missile by resetting its frames.
	 */
	private ExplosionB bombExplosion;

	public SideCarEnemy(TextureManager texture, TextureManager explosionB,
			Jeep jeep, float ratio, Sound sound, int currentWave) {
		super(jeep, ratio, sound, currentWave, BaseEnemyData.startX[7]);
		this.jeep = jeep;

		this.explosionB = explosionB;

		// create bomb
		bombExplosion = new ExplosionB(explosionB);

		// The missile sprite is attached from the start and is only removed on death, until
		// resetArt brings it back.
		bomb = new Sprite(20, -20, texture.getTextureRegion("missile"));
		attachChild(bomb);

		// set textures
		main = new Sprite(0, 12, texture.getTextureRegion("sidecar-body"));
		// This overrides the y of 12 passed to the constructor, putting the body's bottom on the
		// ground line.
		main.setPosition(0, -main.getHeight());
		attachChild(main);

		// Scaling about the bottom centre keeps the sidecar on the ground at any ratio.
		setScaleCenter(main.getWidth() / 2, 0);
		setScale(ratio);

		// create collision rects
		hitZones = new Rectangle[5];
		// Hit zones share the sprites' local coordinates and are attached so they move and scale
		// with the entity.
		Rectangle rect1 = new Rectangle(37f, -60f, 10f, 7f);
		Rectangle rect2 = new Rectangle(22f, -53f, 31f, 13f);
		Rectangle rect3 = new Rectangle(4f, -40f, 65f, 28f);
		Rectangle rect4 = new Rectangle(16f, -12f, 22f, 12f);
		Rectangle rect5 = new Rectangle(60f, -27f, 21f, 25f);
		hitZones[0] = rect1;
		hitZones[1] = rect2;
		hitZones[2] = rect3;
		hitZones[3] = rect4;
		hitZones[4] = rect5;
		rect1.setColor(1, 0, 0, 0.5f);
		rect2.setColor(1, 0, 0, 0.5f);
		rect3.setColor(1, 0, 0, 0.5f);
		rect4.setColor(1, 0, 0, 0.5f);
		rect5.setColor(1, 0, 0, 0.5f);

		attachChild(rect1);
		attachChild(rect2);
		attachChild(rect3);
		attachChild(rect4);
		attachChild(rect5);

		for (int s = 0; s < hitZones.length; s++) {
			hitZones[s].setVisible(false);
		}

		// create healthbar
		setUpHealthBar(50, -50, texture);

		dFrame = new Sprite(0, 0,
				texture.getTextureRegion("sidecar-dead-frame"));
		dWheel = new Sprite(0, 0,
				texture.getTextureRegion("sidecar-dead-wheel"));

		dFrame.setPosition(frameStart.x, frameStart.y);
		dWheel.setPosition(wheelStart.x, wheelStart.y);

		fireA = new FireA(texture);

		fireA.setPosition(frameStart.x, (frameStart.y - 20));

		// The body width plus a random extra of 0 up to 200 gives each sidecar its own range.
		range = (float) (main.getWidth() + (Math.random() * 200));
	}

	public void release() {
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				main.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				bomb.getVertexBuffer());
		if (explosion != null) {
			explosion.release();
		}
		// bombExplosion exists from construction, so unlike explosion it needs no null check.
		bombExplosion.release();
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dFrame.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dWheel.getVertexBuffer());
		fireA.release();

	}

	// sets things back to normal
	protected void resetArt() {
		// The missile returns to its constructor position (20, -20). Dead-part positions are left
		// alone because updateDeath sets them on every call.
		detachChildren();
		main.setPosition(0, -main.getHeight());
		attachChild(main);
		bomb.setPosition(20, -20);
		attachChild(bomb);
		dFrame.setAlpha(1);
		dWheel.setAlpha(1);
		fireA.setAlpha(1);

		// reset explosion
		explosion.resetFrames();
	}

	public int getType() {
		return 7;
	}

	// set stats
	protected void setUpStats(int currentWave) {
		// Health and value depend on the wave; reload time, damage and speed depend on the type
		// alone.
		maxHealth = BaseEnemyData.getMyHealth(7, currentWave);
		reloadTime = BaseEnemyData.getMyReloadTime(7);
		damage = BaseEnemyData.getMyDamage(7);
		value = BaseEnemyData.getMyValue(7, currentWave);
		speed = BaseEnemyData.getMySpeed(7);
	}

	// animates shooting
	public boolean updateShooting(long step) {
		// Adding step / 10 makes a flight last 1000 step units; a step of 16 adds 1.6.
		bombProgress += step / 10f;

		// There are three phases: the missile flies while under 100, the first call past 100
		// attaches the explosion at the missile, and later calls play it out.
		if (bombProgress < 100) {
			// animate bomb
			Point bombPos = AVMathFunctions.bezierCurvePoint(bombStart,
					bombMid, bombEnd, bombProgress);
			bomb.setPosition(bombPos.x, bombPos.y);
		} else if (bombExplosion.hasParent()) {
			// update explosion
			bombExplosion.update(step);

			// detach once all frames have played
			if (bombExplosion.getCurrentFrame() >= bombExplosion
					.getTotalFrames()) {
				// Damage lands once, after the last frame. Detaching sends the next volley, once
				// startShooting zeroes bombProgress, back through the attach branch.
				shootEnemy(damage);
				bombExplosion.detachSelf();
				return false;
			}
		} else {
			// Resetting first makes the reused explosion restart from its first frame.
			bombExplosion.resetFrames();
			bombExplosion.setPosition(bomb);
			attachChild(bombExplosion);
		}
		return true;
	}

	// updates dying animation
	public void updateDeath(long step) {
		// update explosion
		explosion.setPosition(main.getWidth() / 2, 0);
		// explosion is only created in triggerDeath, so that must run before this method.
		explosion.update(step);

		// animate death
		deathProgress += step;
		float progress = (deathProgress / deathTotal) * 100f;

		// Capping stops steps past deathTotal from pushing the curves or the fade further.
		if (progress > 100) {
			progress = 100;
		}

		Point framePos = AVMathFunctions.bezierCurvePoint(frameStart,
				frameMid, frameEnd, progress);
		Point wheelPos = AVMathFunctions.bezierCurvePoint(wheelStart,
				wheelMid, wheelEnd, progress);

		dFrame.setPosition(framePos.x, framePos.y);
		// The fire sits half its own height above the frame and follows it along the curve.
		fireA.setPosition(framePos.x, framePos.y - (fireA.getHeight() * 0.5f));

		dWheel.setPosition(wheelPos.x, wheelPos.y);

		fireA.update(step);
		// finish dying
		if (deathProgress >= deathTotal) {
			// Finishing tests the raw deathProgress, not the capped progress.
			state = State.FINISHED;
		}

		// fade out
		if (progress > 50) {
			// Alpha falls linearly from 1 at progress 50 to 0 at 100; at 75 it is 1 - (25 * 2) /
			// 100 = 0.5.
			float alph = 1 - ((progress - 50) * 2f) / 100f;

			dFrame.setAlpha(alph);
			fireA.setAlpha(alph);
			dWheel.setAlpha(alph);
		}
	}

	// triggers dying animation
	public void triggerDeath() {
		// The guard keeps a repeat call during or after death from rebuilding the art; this method
		// does not change state itself.
		if (state != State.DYING && state != State.FINISHED) {
			healthBar.detachSelf();

			// create explosion, releasing the previous death's
			if (explosion != null) {
				explosion.release();
			}
			explosion = new ExplosionB(explosionB);

			// remove normal art
			main.detachSelf();
			bomb.detachSelf();

			attachChild(dFrame);
			attachChild(dWheel);

			attachChild(fireA);

			attachChild(explosion);
		}
	}

	// setup animation for shooting
	public void startShooting() {
		// work out end position
		float[] enPos = jeep.convertLocalToSceneCoordinates(80.0f, 150.0f);
		// The point (80, 150) in the jeep's own coordinates goes to scene coordinates, then into
		// this entity's. bombEnd therefore shares the bomb sprite's frame whatever the two
		// entities' positions and scales.
		float[] enPos2 = convertSceneToLocalCoordinates(enPos);
		bombEnd = new Point(enPos2[0], enPos2[1]);
		// The missile is not moved here; the next updateShooting call places it on the new curve.
		bombProgress = 0;

		// The control point lies halfway between start and end: with bombStart (60, -50) and an
		// end of (160, -10), bombMid is (110, -30).
		bombMid = new Point((bombStart.x + bombEnd.x) / 2f,
				(bombStart.y + bombEnd.y) / 2f);
	}

	// stop shooting
	public void stopShooting() {
	}
}
