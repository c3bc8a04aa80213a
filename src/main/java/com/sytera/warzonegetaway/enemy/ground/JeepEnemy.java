/*
 * Runs a jeep enemy with a gunner. While it moves, the two wheels flip between two angles. A shot
 * plays a three-stage muzzle flash that deals damage once. On death, the live body and gunner give
 * way to a wrecked body, roof, two fires and an explosion, which slide along curves and fade. The
 * wheel sprites are shared between the live and dying art, so the death curves start at the
 * wheels' live positions and resetArt must put them back. startShooting sets the stage and timer
 * that updateShooting reads, and triggerDeath creates the explosion that updateDeath and resetArt
 * use.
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

public class JeepEnemy extends GroundEnemy {

	// variables for animation of dying
	private Point mainStart = new Point(0, -55);
	/**
	 * Each start, mid and end triple is passed to bezierCurvePoint in updateDeath for one dying
	 * part. Negative y is above the ground line. The wheel starts equal the live wheel positions
	 * set in the constructor.
	 */
	private Point fWheelStart = new Point(80, -26);
	private Point bWheelStart = new Point(5, -26);
	private Point roofStart = new Point(6, -75);

	private Point mainMid = new Point(-50, -70);
	private Point fWheelMid = new Point(20, 0);
	private Point bWheelMid = new Point(-50, -40);
	private Point roofMid = new Point(-50, -120);

	private Point mainEnd = new Point(-100, -60);
	private Point fWheelEnd = new Point(-30, -38);
	private Point bWheelEnd = new Point(-124, -28);
	private Point roofEnd = new Point(-100, -66);

	/**
	 * The death animation is measured against this in the units of the step values added to
	 * deathProgress, and state becomes FINISHED once deathProgress reaches it.
	 */
	private long deathTotal = 700;

	private Sprite main, backWheel, frontWheel;
	private Sprite guyShooting;

	private Sprite shot1, shot2;

	private ExplosionB explosion;
	private TextureManager explosionB;

	private Sprite dMain, dRoof;

	private FireA fireA1, fireA2;

	public JeepEnemy(TextureManager texture, TextureManager explosionB,
			Jeep jeep, float ratio, Sound sound, int currentWave) {
		super(jeep, ratio, sound, currentWave, BaseEnemyData.startX[1]);

		// set textures
		this.explosionB = explosionB;
		main = new Sprite(0, 0, texture.getTextureRegion("jeep-body"));
		// Lifting the body by its own height puts its bottom edge on the entity's origin, the same
		// ground line the hit zones and death points use.
		main.setPosition(0, -main.getHeight());
		attachChild(main);

		backWheel = new Sprite(0, 0, texture.getTextureRegion("jeep-wheel"));
		frontWheel = new Sprite(0, 0, texture.getTextureRegion("jeep-wheel"));
		backWheel.setPosition(bWheelStart.x, bWheelStart.y);
		frontWheel.setPosition(fWheelStart.x, fWheelStart.y);
		attachChild(backWheel);
		attachChild(frontWheel);

		// Scaling about the bottom centre keeps the jeep standing on the same ground point
		// whatever ratio is.
		setScaleCenter(main.getWidth() / 2, 0);
		setScale(ratio);

		// create collision rects
		hitZones = new Rectangle[5];
		// Hit zones use the same unscaled local coordinates as the sprites, so attaching them
		// makes them follow the entity's position and scale; they are tinted half-transparent red
		// but hidden below.
		Rectangle rect1 = new Rectangle(5f, -12f, 28f, 12f);
		Rectangle rect2 = new Rectangle(9f, -61f, 69f, 50f);
		Rectangle rect3 = new Rectangle(78f, -12f, 28f, 12f);
		Rectangle rect4 = new Rectangle(78f, -41f, 38f, 39f);
		Rectangle rect5 = new Rectangle(0f, -45f, 9f, 33f);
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
		setUpHealthBar(0, -80, texture);

		// create man who shoots
		guyShooting = new Sprite(0, 0, texture.getTextureRegion("jeep-shooter"));
		// The gunner and both flash sprites are built here but stay detached until startShooting
		// and updateShooting attach them.
		guyShooting.setPosition(50, -58);

		shot1 = new Sprite(0, 0, texture.getTextureRegion("shot1"));
		shot1.setPosition(81, -50);

		shot2 = new Sprite(0, 0, texture.getTextureRegion("shot2"));
		shot2.setPosition(81, -50);

		dMain = new Sprite(0, 0, texture.getTextureRegion("jeep-body-dead"));
		dRoof = new Sprite(0, 0, texture.getTextureRegion("jeep-roof-dead"));

		dMain.setPosition(mainStart.x, mainStart.y);
		dRoof.setPosition(roofStart.x, roofStart.y);
		fireA1 = new FireA(texture);
		fireA2 = new FireA(texture);

		fireA1.setPosition(mainStart.x, mainStart.y - 20);
		fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);

		// The body width plus a random extra of 0 up to 200 gives each jeep its own range.
		range = (float) (main.getWidth() + (Math.random() * 200));
	}

	/**
	 * The explosion is only created in triggerDeath, so a jeep that never started dying has none.
	 */
	public void release() {
		// Unloads the vertex buffers of all eight sprites this class creates; the fire objects
		// free their own.
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				main.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				guyShooting.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				backWheel.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				frontWheel.getVertexBuffer());

		BufferObjectManager.getActiveInstance().unloadBufferObject(
				shot1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				shot2.getVertexBuffer());
		if (explosion != null) {
			explosion.release();
		}

		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dMain.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dRoof.getVertexBuffer());

		fireA1.release();
		fireA2.release();
	}

	// sets things back to normal
	protected void resetArt() {
		// detachChildren drops the wreck, fires and explosion in one go. The wheels move back
		// because updateDeath slid them along their death curves, and alphas return to 1 because
		// the fade lowered them.
		detachChildren();
		main.setPosition(0, -main.getHeight());
		backWheel.setPosition(bWheelStart.x, bWheelStart.y);
		frontWheel.setPosition(fWheelStart.x, fWheelStart.y);
		frontWheel.setAlpha(1);
		backWheel.setAlpha(1);
		dMain.setAlpha(1);
		dRoof.setAlpha(1);
		fireA1.setAlpha(1);
		fireA2.setAlpha(1);
		attachChild(main);
		attachChild(backWheel);
		attachChild(frontWheel);

		// reset explosion
		explosion.resetFrames();
	}

	/**
	 * Type 1 matches the index used here for the BaseEnemyData stats and startX.
	 */
	public int getType() {
		return 1;
	}

	// set stats
	protected void setUpStats(int currentWave) {
		// Health and value depend on the wave; reload time, damage and speed depend on the type
		// alone.
		maxHealth = BaseEnemyData.getMyHealth(1, currentWave);
		reloadTime = BaseEnemyData.getMyReloadTime(1);
		damage = BaseEnemyData.getMyDamage(1);
		value = BaseEnemyData.getMyValue(1, currentWave);
		speed = BaseEnemyData.getMySpeed(1);
	}

	// variables for animating wheels
	private long lastWheelMove = 0;
	private long wheelInterval = 100;
	private boolean wheelAt0 = true;

	// animates tires on jeep
	public void updateMoving(long step) {
		lastWheelMove += step;
		if (lastWheelMove > wheelInterval) {
			// The overshoot is kept rather than zeroed: with steps of 60, flips fall at totals 120
			// (carry 20) and 240 (carry 40), holding the rate at one flip per 100.
			lastWheelMove -= wheelInterval;
			if (wheelAt0) {
				frontWheel.setRotation(-20);
				backWheel.setRotation(-20);
				wheelAt0 = false;
			} else {
				frontWheel.setRotation(0);
				backWheel.setRotation(0);
				wheelAt0 = true;
			}
		}
	}

	/**
	 * Both start at 0 and no branch in updateShooting matches stage 0, so startShooting must run
	 * first.
	 */
	private long shotStart;
	private int shotStage;

	// animates shooting
	public boolean updateShooting(long step) {
		boolean keepShooting = true;
		shotStart += step;
		// Thresholds count from startShooting. Stage 1 shows shot1 until 100, stage 2 swaps in
		// shot2 and deals damage once, and stage 3 shows no flash until 400, then resets to 1 and
		// returns false to end the volley.
		if (shotStage == 1 && shotStart > 100) {
			shotStage = 2;
			detachChild(shot1);
			attachChild(shot2);

			shootEnemy(damage);
		} else if (shotStage == 2 && shotStart > 200) {
			shotStage = 3;
			detachChild(shot2);

		} else if (shotStage == 3 && shotStart > 400) {
			shotStage = 1;
			keepShooting = false;
		}
		return keepShooting;
	}

	// updates dying animation
	public void updateDeath(long step) {
		// update explosion
		explosion.setPosition(main.getWidth() / 3f, 0);
		// explosion is only created in triggerDeath, so that must run before this method.
		explosion.update(step);

		// animate death
		deathProgress += step;
		int progress = (int) ((deathProgress / deathTotal) * 100f);

		// Capping stops steps past deathTotal from pushing the curves or the fade further.
		if (progress > 100) {
			progress = 100;
		}

		// Every part follows its own curve at the same progress, so the pieces move together; the
		// wheels reuse the live wheel sprites.
		Point mainPos = AVMathFunctions.bezierCurvePoint(mainStart, mainMid,
				mainEnd, progress);
		Point roofPos = AVMathFunctions.bezierCurvePoint(roofStart, roofMid,
				roofEnd, progress);
		Point fWheelPos = AVMathFunctions.bezierCurvePoint(fWheelStart,
				fWheelMid, fWheelEnd, progress);
		Point bWheelPos = AVMathFunctions.bezierCurvePoint(bWheelStart,
				bWheelMid, bWheelEnd, progress);

		dMain.setPosition(mainPos.x, mainPos.y);
		dRoof.setPosition(roofPos.x, roofPos.y);

		frontWheel.setPosition(fWheelPos.x, fWheelPos.y);
		backWheel.setPosition(bWheelPos.x, bWheelPos.y);

		// update fire
		fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
		// Fires sit 20 above the wreck and 20 and 50 to its right, so they travel with it.
		fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);

		fireA1.update(step);
		fireA2.update(step);
		// finish dying
		if (deathProgress >= deathTotal) {
			// Finishing tests the raw deathProgress, not the capped progress.
			state = State.FINISHED;
		}

		// fade out
		if (progress > 50) {
			// Alpha falls linearly from 1 at progress 50 to 0 at 100; at 75 it is 1 - (25 * 2) /
			// 100 = 0.5.
			float alph = 1 - ((progress - 50) * 2) / 100f;

			dMain.setAlpha(alph);
			dRoof.setAlpha(alph);

			frontWheel.setAlpha(alph);
			backWheel.setAlpha(alph);

			fireA1.setAlpha(alph);
			fireA2.setAlpha(alph);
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
			// The wheels stay attached and are moved by updateDeath; only the body, flashes and
			// gunner are swapped for wreck art.
			shot1.detachSelf();
			shot2.detachSelf();
			guyShooting.detachSelf();

			attachChild(dMain);
			attachChild(dRoof);

			attachChild(fireA1);
			attachChild(fireA2);

			attachChild(explosion);
		}
	}

	// setup animation for shooting
	public void startShooting() {
		// The sound plays on every call, even when the gunner is already shown.
		sound.playSound(sound.enemyShot);
		shotStage = 1;
		shotStart = 0;
		// stopShooting never detaches the gunner, so these checks avoid attaching a sprite that is
		// already a child.
		if (!guyShooting.hasParent()) {
			attachChild(guyShooting);
		}

		if (!shot1.hasParent()) {
			attachChild(shot1);
		}
	}

	// stop shooting
	public void stopShooting() {
		// Only the flash sprites go; the gunner stays until triggerDeath or resetArt removes it.
		shot1.detachSelf();
		shot2.detachSelf();
	}
}
