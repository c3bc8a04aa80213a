/*
 * A propeller plane enemy that flies rightward, drops a single bomb on the jeep and, once killed,
 * breaks into a falling, fading wreck. update drives a state machine. In MOVING the plane advances
 * and updateMoving flaps the propeller frames. Once the jeep is within a random range,
 * startShooting fixes the bomb's curve, and in SHOOTING updateShooting flies the bomb, plays its
 * explosion and deals damage before the plane returns to MOVING. triggerDeath swaps the live
 * sprites for wreck, fire and explosion sprites, which updateDeath animates until the state
 * becomes FINISHED; resetArt restores the live sprites and bomb state for reuse.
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

public class AirPlaneEnemy extends AirEnemy {

	private Sprite bomb;
	private Sprite main;
	private Sprite blade11, blade12;
	private Sprite blade21, blade22;
	private Sprite dMain, dTail;

	private FireA fireA1, fireA2;

	/**
	 * X position beyond which update marks the plane FINISHED.
	 */
	private int maxX;

	/**
	 * Bomb curve start in the plane's local coordinates; update shifts its x in place each tick,
	 * so resetArt replaces it with a fresh Point.
	 */
	private Point bombStart = new Point(200, 90);
	/**
	 * Control and end points of the bomb curve, null until startShooting builds them from the
	 * jeep's position.
	 */
	private Point bombMid;
	private Point bombEnd;
	/**
	 * Bomb flight in percent, from 0 to 100, as passed to bezierCurvePoint.
	 */
	private float bombProgress;

	/**
	 * Wreck paths for the body and tail pieces: each moves from its start toward its end, shaped
	 * by its mid point, as death progress goes from 0 to 100, drifting left and down.
	 */
	private Point mainStart = new Point(39, 35);
	private Point tailStart = new Point(0, 0);

	private Point mainMid = new Point(-20, 45);
	private Point tailMid = new Point(-50, 25);

	private Point mainEnd = new Point(-80, 61);
	private Point tailEnd = new Point(-100, 50);
	/**
	 * Length of the death animation, in the same units as the TPS values summed into
	 * deathProgress.
	 */
	private long deathTotal = 700;

	/**
	 * Time since the last propeller frame swap, in TPS units; a swap fires each time it passes
	 * wheelInterval.
	 */
	private long lastWheelMove = 0;
	private long wheelInterval = 200;

	private boolean droppedBomb;

	private ExplosionC explosion;
	private ExplosionB bombExplosion;

	private Jeep jeep;

	public AirPlaneEnemy(final TextureManager texture,
			final TextureManager explosionB, final TextureManager explosionC,
			final Jeep jeep, final float ratio, final int maxX,
			final Sound enemySound, int waveNumber) {
		// Index 11 in BaseEnemyData is this type's slot, matching getType and setUpStats.
		super(jeep, ratio, enemySound, waveNumber, BaseEnemyData.startX[11]);
		this.jeep = jeep;
		this.maxX = maxX;

		bombExplosion = new ExplosionB(explosionB);

		bomb = new Sprite(bombStart.x, bombStart.y,
				texture.getTextureRegion("missile"));
		attachChild(bomb);

		main = new Sprite(0.0f, 0.0f,
				texture.getTextureRegion("airplane-body"));
		attachChild(main);

		// Each propeller has two frame sprites at the same spot; only one of each pair is visible
		// at a time, and updateMoving swaps them.
		blade11 = new Sprite(288.0f, 42.0f,
				texture.getTextureRegion("airplane-blade1"));
		blade12 = new Sprite(288.0f, 42.0f,
				texture.getTextureRegion("airplane-blade2"));
		attachChild(blade11);
		attachChild(blade12);
		blade12.setVisible(false);

		blade21 = new Sprite(296.0f, 46.0f,
				texture.getTextureRegion("airplane-blade1"));
		blade22 = new Sprite(296.0f, 46.0f,
				texture.getTextureRegion("airplane-blade2"));
		attachChild(blade21);
		attachChild(blade22);
		blade22.setVisible(false);

		// Scaling by ratio is anchored at the top center of the body, so the sprites and hit zones
		// grow or shrink together about that point.
		this.setScaleCenter(main.getWidth() / 2.0f, 0.0f);
		this.setScale(ratio);

		// Six rectangles in unscaled local coordinates approximate the plane's outline for hit
		// tests; they are tinted translucent red but hidden below, so they draw nothing unless
		// made visible.
		hitZones = new Rectangle[6];
		final Rectangle r1 = new Rectangle(1.0f, 4.0f, 45.0f, 63.0f);
		final Rectangle r2 = new Rectangle(47.0f, 35.0f, 38.0f, 43.0f);
		final Rectangle r3 = new Rectangle(85.0f, 42.0f, 254.0f, 42.0f);
		final Rectangle r4 = new Rectangle(145.0f, 84.0f, 74.0f, 15.0f);
		final Rectangle r5 = new Rectangle(218.0f, 84.0f, 121, 25.0f);
		final Rectangle r6 = new Rectangle(339.0f, 58.0f, 48.0f, 50.0f);

		hitZones[0] = r1;
		hitZones[1] = r2;
		hitZones[2] = r3;
		hitZones[3] = r4;
		hitZones[4] = r5;
		hitZones[5] = r6;

		r1.setColor(1f, 0, 0, 0.5f);
		r2.setColor(1f, 0, 0, 0.5f);
		r3.setColor(1f, 0, 0, 0.5f);
		r4.setColor(1f, 0, 0, 0.5f);
		r5.setColor(1f, 0, 0, 0.5f);
		r6.setColor(1f, 0, 0, 0.5f);

		attachChild(r1);
		attachChild(r2);
		attachChild(r3);
		attachChild(r4);
		attachChild(r5);
		attachChild(r6);

		for (int a = 0; a < hitZones.length; a++) {
			hitZones[a].setVisible(false);
		}

		setUpHealthBar(100, 0, texture);

		// The wreck sprites and fires are built now but attached only by triggerDeath; they start
		// at the first points of their death paths.
		dMain = new Sprite(0.0f, 0.0f,
				texture.getTextureRegion("airplane-dead-frame"));
		dTail = new Sprite(0.0f, 0.0f,
				texture.getTextureRegion("airplane-dead-tail"));

		dMain.setPosition(mainStart.x, mainStart.y);
		dTail.setPosition(tailStart.x, tailStart.y);

		fireA1 = new FireA(texture);
		fireA2 = new FireA(texture);

		fireA1.setPosition(mainStart.x, mainStart.y - 20);
		fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);

		// Drop distance is the body width plus a random 0 to 200, so planes release their bombs at
		// different points; for example, a 300-wide body gives 300 to 500.
		range = (float) (main.getWidth() + Math.random() * 200f);

		explosion = new ExplosionC(explosionC);

	}

	@Override
	public void release() {
		// Unloads the vertex buffers of the live and wreck sprites through the active
		// BufferObjectManager, then releases the explosion and fire effects.
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				main.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				blade11.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				blade12.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				blade21.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				blade22.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				bomb.getVertexBuffer());

		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dMain.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dTail.getVertexBuffer());

		explosion.release();
		bombExplosion.release();
		fireA1.release();
		fireA2.release();
	}

	@Override
	protected void resetArt() {
		// Detaches every child, hit zones included, then reattaches only the body, propellers and
		// bomb at their constructor positions.
		detachChildren();
		main.setPosition(0.0f, 0.0f);
		bomb.setPosition(200, 90);

		blade11.setPosition(288.0f, 42.0f);
		blade12.setPosition(288.0f, 42.0f);

		attachChild(main);
		attachChild(blade11);
		attachChild(blade12);

		blade21.setPosition(296.0f, 46.0f);
		blade22.setPosition(296.0f, 46.0f);

		attachChild(blade21);
		attachChild(blade22);
		attachChild(bomb);

		// updateDeath may have faded these to 0, so their alpha is restored for the next death.
		dMain.setAlpha(1);
		dTail.setAlpha(1);
		fireA1.setAlpha(1);
		fireA2.setAlpha(1);

		explosion.resetFrames();
		// Clearing droppedBomb and rebuilding bombStart lets the next life drop a bomb from the
		// original start point.
		bombProgress = 0;
		droppedBomb = false;
		bombStart = new Point(200, 90);

	}

	@Override
	public int getType() {
		return 11;
	}

	@Override
	protected void setUpStats(int waveNumber) {
		maxHealth = BaseEnemyData.getMyHealth(11, waveNumber);
		reloadTime = BaseEnemyData.getMyReloadTime(11);
		damage = BaseEnemyData.getMyDamage(11);
		value = BaseEnemyData.getMyValue(11, waveNumber);
		speed = BaseEnemyData.getMySpeed(11);
	}

	@Override
	public void update(long TPS) {

		// remove from game if off the edge
		if (this.getX() > maxX) {
			state = State.FINISHED;
		}

		// AirEnemy clears onGround, so this bounce runs only if onGround is later set back to
		// true.
		if (onGround) {
			bounceTime = bounceTime + (TPS / (float) 20);

			setPosition(
					getX(),
					(float) (Math.sin(3 * bounceTime) * Math.cos(2 * bounceTime)));

		}

		// TPS / 16 is long division done before the float multiply, so TPS 40 advances the plane
		// by 2 * speed * heightRatio, and any TPS under 16 gives no step.
		if (state == State.MOVING) {
			// move forward
			setPosition(getX() + (TPS / 16) * speed * heightRatio, getY());

			// Only the first pass within range drops a bomb; droppedBomb is cleared only by
			// resetArt, so each plane bombs once per life.
			if (getX() + range > target && !droppedBomb) {
				droppedBomb = true;
				state = State.SHOOTING;
				// startShooting must run before the shift below, because it creates bombMid and
				// bombEnd, which are null until then.
				startShooting();
			}
			if (droppedBomb) {

				// Shifting the curve points left by the plane's own step stops the bomb's path
				// from moving forward with the plane, so the bomb still falls toward the spot
				// targeted.
				bombStart.x -= (TPS / 16) * speed * heightRatio;
				bombMid.x -= (TPS / 16) * speed * heightRatio;
				bombEnd.x -= (TPS / 16) * speed * heightRatio;

			}
			updateMoving(TPS);
		} else if (state == State.SHOOTING) {
			// move forward
			setPosition(getX() + (TPS / 16) * speed * heightRatio, getY());

			// updateShooting returns false once the bomb's explosion has finished and dealt
			// damage; the plane then goes back to MOVING, and droppedBomb keeps it from bombing
			// again.
			if (!updateShooting(TPS)) {
				state = State.MOVING;
				waitTime = 0;
			}
			bombStart.x -= (TPS / 16) * speed * heightRatio;
			bombMid.x -= (TPS / 16) * speed * heightRatio;
			bombEnd.x -= (TPS / 16) * speed * heightRatio;
		} else if (state == State.WAITING) {
			// A waiting plane resumes moving on the next tick.
			state = State.MOVING;
		} else if (state == State.DYING) {
			updateDeath(TPS);
		}
	}

	@Override
	public void updateMoving(long TPS) {
		// Keeping the remainder after subtracting wheelInterval holds the swap rate steady: at TPS
		// 30 the 7th call reaches 210, swaps the frames and carries 10 over.
		lastWheelMove += TPS;
		if (lastWheelMove > wheelInterval) {
			lastWheelMove = lastWheelMove - wheelInterval;

			// Both propellers follow blade11's visibility, so the pair always show the same frame.
			if (blade11.isVisible()) {
				blade11.setVisible(false);
				blade21.setVisible(false);
				blade12.setVisible(true);
				blade22.setVisible(true);

			} else {
				blade11.setVisible(true);
				blade21.setVisible(true);
				blade12.setVisible(false);
				blade22.setVisible(false);
			}
		}
	}

	@Override
	public boolean updateShooting(long TPS) {

		// Progress grows by TPS / 10 per call, so the bomb lands after about 1000 TPS units; for
		// example, TPS 20 adds 2 per call and takes 50 calls.
		bombProgress += TPS / (float) 10;

		if (bombProgress < 100) {

			final Point bombPos = AVMathFunctions.bezierCurvePoint(bombStart,
					bombMid, bombEnd, bombProgress);
			bomb.setPosition(bombPos.x, bombPos.y);

		} else {

			// Past 100 the bomb rests at its last position. The first call attaches the explosion
			// there, and later calls play it until its last frame, when damage is dealt once and
			// the explosion is removed.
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
			// Returns false only on the call where the explosion finishes; every other path
			// returns true.
			return false;
		}
		return true;
	}

	@Override
	public void updateDeath(long TPS) {
		explosion.update(TPS);
		int progress;

		deathProgress += TPS;
		// Progress is the percent of deathTotal elapsed, clamped at 100 so the pieces stop at
		// their end points if deathProgress overshoots.
		progress = (int) ((deathProgress / deathTotal) * 100);

		if (progress > 100) {
			progress = 100;
		}

		final Point mainPos = AVMathFunctions.bezierCurvePoint(mainStart,
				mainMid, mainEnd, progress);
		final Point roofPos = AVMathFunctions.bezierCurvePoint(tailStart,
				tailMid, tailEnd, progress);

		dMain.setPosition(mainPos.x, mainPos.y);
		dTail.setPosition(roofPos.x, roofPos.y);

		fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
		fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);

		fireA1.update(TPS);
		fireA2.update(TPS);

		// FINISHED is set once deathTotal is reached, but this call still positions and fades the
		// pieces.
		if (deathProgress >= deathTotal) {
			state = State.FINISHED;
		}

		// In the second half the pieces fade linearly: progress 75 gives an alpha of 1 - 50/100 =
		// 0.5, and progress 100 gives 0.
		if (progress > 50) {

			final float alph = 1 - (((progress - 50) * 2) / (float) 100);
			dMain.setAlpha(alph);
			dTail.setAlpha(alph);

			fireA1.setAlpha(alph);
			fireA2.setAlpha(alph);

		}

	}

	@Override
	public void triggerDeath() {

		// Repeated calls while dying or finished do nothing, so the sprites are not detached again
		// and the wreck is not attached twice.
		if (state == State.DYING || state == State.FINISHED) {
			return;
		}

		healthBar.detachSelf();

		// The explosion sits at a fixed local point over the body, and the bomb is removed along
		// with the live sprites even if it is still in flight.
		explosion.setPosition(150, 150);
		main.detachSelf();
		bomb.detachSelf();
		blade11.detachSelf();
		blade12.detachSelf();
		blade21.detachSelf();
		blade22.detachSelf();
		attachChild(dMain);
		attachChild(dTail);
		attachChild(fireA1);
		attachChild(fireA2);
		attachChild(explosion);

	}

	@Override
	public void startShooting() {
		// The jeep-local point (100, 50) goes to scene space and then back into this entity's
		// local space, so bombEnd shares bombStart's coordinate frame despite their different
		// positions and scales.
		final float[] enPos = this.jeep.convertLocalToSceneCoordinates(100, 50);
		final float[] enPos2 = this.convertSceneToLocalCoordinates(enPos);

		bombEnd = new Point(enPos2[0], enPos2[1]);
		bombProgress = 0;

		// A control point halfway along x at the start height makes the bomb leave roughly level
		// before it curves down onto the target.
		bombMid = new Point((bombStart.x + bombEnd.x) / 2, bombStart.y);

	}

	/**
	 * There is nothing to stop here: the bomb run ends when updateShooting returns false.
	 */
	@Override
	public void stopShooting() {
	}

}
