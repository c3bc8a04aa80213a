/*
 * An attack helicopter enemy that, like the plane, launches a missile along a curve toward the
 * jeep and breaks into a fading wreck when killed, but with two spinning rotors and no update
 * override of its own. startShooting fixes the missile's curve in local coordinates, and
 * updateShooting flies the missile, plays the impact explosion and deals damage. updateMoving
 * flips the rotor frames, and updateDeath moves the body and rotor wreck. triggerDeath builds a
 * fresh death explosion each time from the stored texture manager, and release unloads all sprite
 * buffers.
 */
package com.sytera.warzonegetaway.enemy.air;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.BaseEnemyData;
import com.sytera.warzonegetaway.explosions.ExplosionB;
import com.sytera.warzonegetaway.explosions.ExplosionC;
import com.sytera.warzonegetaway.explosions.FireA;
import com.sytera.warzonegetaway.jeep.Jeep;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class ApacheEnemy extends AirEnemy {

	private Sprite main;
	private Sprite mainBlade1, mainBlade2;
	private Sprite backBlade1, backBlade2;
	private Sprite bomb;

	private Sprite dMain, dBlade;
	
	private FireA fireA1, fireA2;

	/**
	 * Missile curve in local coordinates: bombStart is fixed here, while bombMid and bombEnd stay
	 * null until startShooting sets them.
	 */
	private Point bombStart = new Point(200, 90);
	private Point bombMid;
	private Point bombEnd;
	/**
	 * Missile flight in percent, from 0 to 100.
	 */
	private float bombProgress;

	/**
	 * Death paths: the body drifts left and down, while the rotor blade's path is pulled upward by
	 * bladeMid's negative y before it drops to its end.
	 */
	private Point mainStart = new Point(5, 44);
	private Point bladeStart = new Point(202, 2);

	private Point mainMid = new Point(-100, 36);
	private Point bladeMid = new Point(100, -20);

	private Point mainEnd = new Point(-210, 61);
	private Point bladeEnd = new Point(37, 19);
	private long deathTotal = 700;

	private ExplosionC explosion;
	private ExplosionB bombExplosion;

	/**
	 * Rotor frame timer in TPS units; the frames swap each time it passes wheelInterval.
	 */
	private long lastWheelMove = 0;
	private long wheelInterval = 200;

	private Jeep jeep;
	/**
	 * Kept for triggerDeath, which makes a new ExplosionC on each death.
	 */
	private TextureManager explosionC;

	public ApacheEnemy(final TextureManager texture,
			final TextureManager explosionB, final TextureManager explosionC,
			final Jeep jeep, final float ratio, final Sound enemySound,
			int waveNumber) {
		// Index 10 in BaseEnemyData is this type's slot, matching getType and setUpStats.
		super(jeep, ratio, enemySound, waveNumber, BaseEnemyData.startX[10]);
		this.jeep = jeep;
		this.explosionC = explosionC;
		bombExplosion = new ExplosionB(explosionB);

		bomb = new Sprite(bombStart.x, bombStart.y,
				texture.getTextureRegion("missile"));
		attachChild(bomb);

		main = new Sprite(0.0f, 12.0f,
				texture.getTextureRegion("apache-body"));
		attachChild(main);

		// The main and tail rotors each have two frame sprites at one spot; the second frame
		// starts hidden, and updateMoving alternates them.
		mainBlade1 = new Sprite(74.0f, 0.0f,
				texture.getTextureRegion("huey-blade1"));
		mainBlade2 = new Sprite(74.0f, 0.0f,
				texture.getTextureRegion("huey-blade2"));
		attachChild(mainBlade1);
		attachChild(mainBlade2);
		mainBlade2.setVisible(false);

		backBlade1 = new Sprite(-14.0f, 21.0f,
				texture.getTextureRegion("huey-back-blade1"));
		backBlade2 = new Sprite(-14.0f, 21.0f,
				texture.getTextureRegion("huey-back-blade2"));
		attachChild(backBlade1);
		attachChild(backBlade2);
		backBlade2.setVisible(false);

		// Scaling by ratio is anchored at the top center of the body, so every child scales about
		// that point.
		this.setScaleCenter(main.getWidth() / 2.0f, 0.0f);
		this.setScale(ratio);

		// Five hidden, translucent red rectangles in unscaled local coordinates mark the hit
		// areas; r1 reaches past the left edge to cover the tail rotor.
		hitZones = new Rectangle[5];
		final Rectangle r1 = new Rectangle(-16.0f, 23.0f, 48.0f, 42.0f);
		final Rectangle r2 = new Rectangle(11.0f, 72.0f, 125.0f, 25.0f);
		final Rectangle r3 = new Rectangle(136.0f, 52.0f, 166.0f, 54.0f);
		final Rectangle r4 = new Rectangle(73.0f, 2.0f, 261.0f, 19.0f);
		final Rectangle r5 = new Rectangle(182, 20.0f, 53, 29.0f);

		hitZones[0] = r1;
		hitZones[1] = r2;
		hitZones[2] = r3;
		hitZones[3] = r4;
		hitZones[4] = r5;

		r1.setColor(1f, 0, 0, 0.5f);
		r2.setColor(1f, 0, 0, 0.5f);
		r3.setColor(1f, 0, 0, 0.5f);
		r4.setColor(1f, 0, 0, 0.5f);
		r5.setColor(1f, 0, 0, 0.5f);

		attachChild(r1);
		attachChild(r2);
		attachChild(r3);
		attachChild(r4);
		attachChild(r5);

		for (int a = 0; a < hitZones.length; a++) {
			hitZones[a].setVisible(false);
		}

		setUpHealthBar(100, 0, texture);

		// The wreck sprites are attached only by triggerDeath and start at the first points of
		// their death paths.
		dMain = new Sprite(0.0f, 0.0f,
				texture.getTextureRegion("apache-dead-frame"));
		dBlade = new Sprite(0.0f, 0.0f,
				texture.getTextureRegion("huey-dead-blade"));

		dMain.setPosition(mainStart.x, mainStart.y);
		dBlade.setPosition(bladeStart.x, bladeStart.y);

		fireA1 = new FireA(texture);
		fireA2 = new FireA(texture);

		fireA1.setPosition(mainStart.x, mainStart.y - 20);
		fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);

		// Missile launch distance is the body width plus a random 0 to 200.
		range = (float) (main.getWidth() + Math.random() * 200f);

	}

	@Override
	public void release() {
		// Unloads the vertex buffers of the live and wreck sprites through the active
		// BufferObjectManager.
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				main.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				mainBlade1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				mainBlade2.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				backBlade1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				backBlade2.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				bomb.getVertexBuffer());

		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dMain.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dBlade.getVertexBuffer());

		// explosion is only created in triggerDeath.
		if (explosion != null) {
			explosion.release();
		}
		bombExplosion.release();
		fireA1.release();
		fireA2.release();
	}

	@Override
	protected void resetArt() {
		// After detaching all, the body, both rotors and the bomb are reattached.
		detachChildren();
		main.setPosition(0.0f, 12.0f);
		// Rotor positions are restored but not their visibility, so the rotors resume on whichever
		// frame they last showed.
		bomb.setPosition(200, 90);

		mainBlade1.setPosition(74.0f, 0.0f);
		mainBlade2.setPosition(74.0f, 0.0f);

		attachChild(main);
		attachChild(mainBlade1);
		attachChild(mainBlade2);
		attachChild(backBlade1);
		attachChild(backBlade2);
		attachChild(bomb);

		// updateDeath may have faded these, so their alpha is restored for the next death.
		dMain.setAlpha(1);
		dBlade.setAlpha(1);
		fireA1.setAlpha(1);
		fireA2.setAlpha(1);

		explosion.resetFrames();

	}

	@Override
	public int getType() {
		return 10;
	}

	@Override
	protected void setUpStats(int waveNumber) {
		maxHealth = BaseEnemyData.getMyHealth(10, waveNumber);
		reloadTime = BaseEnemyData.getMyReloadTime(10);
		damage = BaseEnemyData.getMyDamage(10);
		value = BaseEnemyData.getMyValue(10, waveNumber);
		speed = BaseEnemyData.getMySpeed(10);
	}

	@Override
	public void updateMoving(long TPS) {
		lastWheelMove += TPS;
		if (lastWheelMove > wheelInterval) {
			lastWheelMove = lastWheelMove - wheelInterval;

			// The main and tail rotors follow mainBlade1's visibility, so both always show the
			// same frame; at TPS 50 the swap fires on every 5th call, carrying 50 over.
			if (mainBlade1.isVisible()) {
				mainBlade1.setVisible(false);
				backBlade1.setVisible(false);

				mainBlade2.setVisible(true);
				backBlade2.setVisible(true);

			} else {
				mainBlade1.setVisible(true);
				backBlade1.setVisible(true);

				mainBlade2.setVisible(false);
				backBlade2.setVisible(false);
			}
		}
	}

	@Override
	public boolean updateShooting(long TPS) {

		// Progress grows by TPS / 10 per call, so the missile lands after about 1000 TPS units,
		// for example 50 calls at TPS 20.
		bombProgress += TPS / (float) 10;

		if (bombProgress < 100) {

			final Point bombPos = AVMathFunctions.bezierCurvePoint(bombStart,
					bombMid, bombEnd, bombProgress);
			bomb.setPosition(bombPos.x, bombPos.y);

		} else {

			// After landing, the first call attaches the impact explosion at the missile and
			// returns true. Later calls play it, and on its last frame damage is dealt once, the
			// explosion is removed and false is returned.
			if (bombExplosion.hasParent()) {

				bombExplosion.update(TPS);

				if (bombExplosion.getCurrentFrame() >= bombExplosion
						.getTotalFrames()) {
					shootEnemy(damage);
					bombExplosion.detachSelf();
				} else {
					return true;
				}

			} else {
				bombExplosion.resetFrames();
				bombExplosion.setPosition(bomb);
				this.attachChild(bombExplosion);
				return true;
			}
			return false;
		}
		// Returns true while the missile is still in flight.
		return true;
	}

	@Override
	public void updateDeath(long TPS) {
		// Requires triggerDeath to have run first, since that is where explosion is created.
		explosion.update(TPS);
		int progress;

		deathProgress += TPS;
		// Percent of deathTotal elapsed, clamped to 100 so both pieces rest at their end points.
		progress = (int) ((deathProgress / deathTotal) * 100);

		if (progress > 100) {
			progress = 100;
		}

		final Point mainPos = AVMathFunctions.bezierCurvePoint(mainStart,
				mainMid, mainEnd, progress);
		// roofPos holds the rotor blade's position on its death path.
		final Point roofPos = AVMathFunctions.bezierCurvePoint(bladeStart,
				bladeMid, bladeEnd, progress);

		dMain.setPosition(mainPos.x, mainPos.y);
		dBlade.setPosition(roofPos.x, roofPos.y);

		fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
		fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);

		fireA1.update(TPS);
		fireA2.update(TPS);

		if (deathProgress >= deathTotal) {
			state = State.FINISHED;
		}

		// The pieces fade linearly over the second half: progress 60 gives an alpha of 0.8, and
		// progress 100 gives 0.
		if (progress > 50) {

			final float alph = 1 - (((progress - 50) * 2) / (float) 100);
			dMain.setAlpha(alph);
			dBlade.setAlpha(alph);

			fireA1.setAlpha(alph);
			fireA2.setAlpha(alph);

		}

	}

	@Override
	public void triggerDeath() {

		// Repeated calls while dying or finished do nothing, so the wreck is attached only once.
		if (state == State.DYING || state == State.FINISHED) {
			return;
		}

		healthBar.detachSelf();

		// A new explosion is made on each death, so it starts from its first frame without a
		// reset; the previous death's is released.
		if (explosion != null) {
			explosion.release();
		}
		explosion = new ExplosionC(explosionC);

		// The explosion is placed at a fixed local point over the body, and the missile is removed
		// along with the live sprites even mid-flight.
		explosion.setPosition(150, 150);
		main.detachSelf();
		bomb.detachSelf();
		mainBlade1.detachSelf();
		mainBlade2.detachSelf();
		backBlade1.detachSelf();
		backBlade2.detachSelf();
		attachChild(dMain);
		attachChild(dBlade);
		attachChild(fireA1);
		attachChild(fireA2);
		attachChild(explosion);

	}

	@Override
	public void startShooting() {

		// Converts the jeep-local point (100, 50) through scene space into this entity's local
		// space, so bombEnd is in the same frame as bombStart.
		final float[] enPos = this.jeep.convertLocalToSceneCoordinates(100, 50);
		final float[] enPos2 = this.convertSceneToLocalCoordinates(enPos);

		bombEnd = new Point(enPos2[0], enPos2[1]);
		bombProgress = 0;

		// A control point halfway along x at launch height keeps the missile level at first before
		// it curves down to the target.
		bombMid = new Point((bombStart.x + bombEnd.x) / 2, bombStart.y);

	}

	/**
	 * Empty, because the missile run ends through updateShooting's return value.
	 */
	@Override
	public void stopShooting() {
	}

}
