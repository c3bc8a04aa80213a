/*
 * Builds a truck ground enemy from a body sprite and two wheel sprites, with five hidden
 * rectangles as hit zones, and swaps to wreck art when it dies. While moving, the wheels flip
 * between 0 and -20 degrees; while shooting, a three-stage timer swaps muzzle-flash sprites, deals
 * damage once and then reports the shot as over. triggerDeath builds a fresh ExplosionB and
 * attaches the wreck, fires and explosion. updateDeath then moves the wreck parts along curves for
 * 700 ms, fading them in the second half, and marks the enemy FINISHED. resetArt restores the live
 * art and expects triggerDeath to have run first, since it rewinds that explosion.
 */
package com.sytera.warzonegetaway.enemy.ground;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.BaseEnemyData;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.explosions.ExplosionB;
import com.sytera.warzonegetaway.explosions.FireA;
import com.sytera.warzonegetaway.jeep.Jeep;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class TruckEnemy extends GroundEnemy {

	private Sprite main, frontWheel, backWheel, shooter;
	private Sprite shot1, shot2, shot12, shot22;

	private int shotStage;
	private long shotStart;

	private ExplosionB explosion;
	private TextureManager explosionTexture;

	private Sprite dMain, dFrame;

	/**
	 * Start, mid and end control points of each part's death curve, in unscaled local coordinates;
	 * the wheel start points are also the wheels' live positions.
	 */
	private Point mainStart = new Point(0,-58),
			fWheelStart = new Point(96,-26),
			bWheelStart = new Point(9,-26),
			frameStart = new Point(0,-62),
			mainMid = new Point(-50,-70),
			fWheelMid = new Point(20,-40),
			bWheelMid = new Point(-50,-40),
			roofMid = new Point(-50,-120),
			mainEnd = new Point(-100,-60),
			fWheelEnd = new Point(-30,-38),
			bWheelEnd = new Point(-124,-28),
			roofEnd = new Point(-100,-66);
	
	/**
	 * Length of the death animation in the same units as step; the enemy becomes FINISHED once
	 * deathProgress reaches it.
	 */
	private long deathTotal = 700;

	private FireA fireA1, fireA2;

	public TruckEnemy(TextureManager texture,
			TextureManager explosionTexture, Jeep jeep, float heightRatio,
			Sound sound, int wave) {
		// Index 3 in BaseEnemyData is this enemy's type, matching setUpStats and getType.
		super(jeep, heightRatio, sound, wave, BaseEnemyData.startX[3]);

		this.explosionTexture = explosionTexture;
		main = new Sprite(0, 0, texture.getTextureRegion("truck-body"));

		// The body sits entirely above y = 0, so the entity origin is the ground line and every
		// other offset is negative.
		main.setPosition(0, -main.getHeight());
		this.attachChild(main);

		backWheel = new Sprite(0, 0, texture.getTextureRegion("truck-wheel"));
		frontWheel = new Sprite(0, 0, texture.getTextureRegion("truck-wheel"));
		backWheel.setPosition(bWheelStart.x, bWheelStart.y);
		frontWheel.setPosition(fWheelStart.x, fWheelStart.y);

		// The gun sprite is only attached in startShooting.
		shooter = new Sprite(62, -57, texture.getTextureRegion("truck-shooter"));

		attachChild(backWheel);
		attachChild(frontWheel);

		// Scaling about the bottom centre of the body keeps the truck on the ground line at any
		// heightRatio.
		this.setScaleCenter(main.getWidth() / 2, 0);
		this.setScale(heightRatio);

		// The zones are children, so they take the truck's scale and position.
		hitZones = new org.anddev.andengine.entity.primitive.Rectangle[5];

		org.anddev.andengine.entity.primitive.Rectangle r1, r2, r3, r4, r5;

		// top
		r1 = new org.anddev.andengine.entity.primitive.Rectangle(14,
				-62, 78, 53);
		// front
		r2 = new org.anddev.andengine.entity.primitive.Rectangle(0,
				-50, 14, 42);
		// bonnet
		r3 = new org.anddev.andengine.entity.primitive.Rectangle(92,
				-41, 38, 31);
		// back wheel
		r4 = new org.anddev.andengine.entity.primitive.Rectangle(
				11, -10, 23, 10);
		// front wheel
		r5 = new org.anddev.andengine.entity.primitive.Rectangle(
				95, -10, 27, 10);

		hitZones[0] = r1;
		hitZones[1] = r2;
		hitZones[2] = r3;
		hitZones[3] = r4;
		hitZones[4] = r5;

		// Half-transparent red, but all are hidden just below; making them visible shows the hit
		// zones.
		r1.setColor(1, 0, 0, 0.5f);
		r2.setColor(1, 0, 0, 0.5f);
		r3.setColor(1, 0, 0, 0.5f);
		r4.setColor(1, 0, 0, 0.5f);
		r5.setColor(1, 0, 0, 0.5f);

		attachChild(r1);
		attachChild(r2);
		attachChild(r3);
		attachChild(r4);
		attachChild(r5);

		for (int i = 0; i < hitZones.length; i++) {
			hitZones[i].setVisible(false);
		}

		setUpHealthBar(0, -80, texture);

		// There are two flash pairs: shot1/shot2 at the upper muzzle and shot12/shot22 at the
		// lower. Each pair reuses the same two regions.
		shot1 = new Sprite(0, 0, texture
				.getTextureRegion("shot1"));
		shot2 = new Sprite(0, 0, texture
				.getTextureRegion("shot2"));
		shot12 = new Sprite(0, 0, texture
				.getTextureRegion("shot1"));
		shot22 = new Sprite(0, 0, texture
				.getTextureRegion("shot2"));
		
		shot1.setPosition(81, -71);
		shot2.setPosition(81, -71);
		shot12.setPosition(88, -52);
		shot22.setPosition(88, -52);

		dMain = new Sprite(0, 0, texture.getTextureRegion("truck-dead-body"));
		dFrame = new Sprite(0, 0, texture.getTextureRegion("truck-dead-frame"));
		
		dMain.setPosition(mainStart.x, mainStart.y);
		dFrame.setPosition(frameStart.x, frameStart.y);
		
		fireA1 = new FireA(texture);
		fireA2 = new FireA(texture);
		fireA1.setPosition(mainStart.x, mainStart.y - 20);
		fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);
		
		// The attack range is the body width plus a random 0 to 200.
		range = (float) (main.getWidth() + (Math.random() * 200));

	}

	@Override
	public void release() {
		// explosion is created only in triggerDeath, so a truck that never died has none.
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				main.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				shooter.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				backWheel.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				frontWheel.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				shot1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				shot2.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				shot12.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				shot22.getVertexBuffer());
		if (explosion != null) {
			explosion.release();
		}
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dMain.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				dFrame.getVertexBuffer());
		
		fireA1.release();
		fireA2.release();
	}

	/**
	 * Restores the live art after death; the death step moves the wheels and fades them and the
	 * wreck, so position and alpha are reset here.
	 */
	@Override
	protected void resetArt() {
		// This clears the wreck, fires and explosion that triggerDeath attached.
		detachChildren();
		main.setPosition(0, -main.getHeight());
		backWheel.setPosition(bWheelStart.x, bWheelStart.y);
		frontWheel.setPosition(fWheelStart.x, fWheelStart.y);
		frontWheel.setAlpha(1.0f);
		backWheel.setAlpha(1.0f);
		dMain.setAlpha(1.0f);
		dFrame.setAlpha(1.0f);
		fireA1.setAlpha(1.0f);
		fireA2.setAlpha(1.0f);

		attachChild(main);
		attachChild(backWheel);
		attachChild(frontWheel);
		// Rewinds the explosion so its first frame shows. triggerDeath still replaces it on the
		// next death.
		explosion.resetFrames();
	}

	@Override
	protected void setUpStats(int wave) {
		maxHealth = BaseEnemyData.getMyHealth(3, wave);
		reloadTime = BaseEnemyData.getMyReloadTime(3);
		damage = BaseEnemyData.getMyDamage(3);
		value = BaseEnemyData.getMyValue(3, wave);
		speed = BaseEnemyData.getMySpeed(3);
	}

	/**
	 * These drive the wheel wobble: elapsed time since the last flip, the flip period, and the
	 * current angle.
	 */
	private long lastWheelMove = 0, wheelInterval = 100;
	private boolean wheelAt0 = true;

	@Override
	public void updateMoving(long step) {
		// The overrun is kept rather than zeroed, e.g. a 130 step leaves 30. Only one flip happens
		// per call, even for a very large step.
		lastWheelMove = lastWheelMove + step;
		if (lastWheelMove > wheelInterval) {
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

	@Override
	public boolean updateShooting(long step) {
		// true means the shot cycle is still running.
		boolean result = true;
		shotStart = shotStart + step;
		// Timeline from startShooting (stage 1, time 0): after 100 the flashes swap and damage is
		// dealt; after 200 the flashes are removed; after 400 it returns to stage 1 and reports
		// false. shotStart is only zeroed by startShooting.
		if (shotStage == 1 && shotStart > 100) {
			shotStage = 2;
			this.detachChild(shot1);
			this.attachChild(shot2);
			this.detachChild(shot12);
			this.attachChild(shot22);
			this.shootEnemy(damage);

		} else if (shotStage == 2 && shotStart > 200) {
			shotStage = 3;
			this.detachChild(shot2);
			this.detachChild(shot22);
		} else if (shotStage == 3 && shotStart > 400) {
			shotStage = 1;
			result = false;
		}
		return result;
	}

	@Override
	public void updateDeath(long step) {
		// ExplosionB frames hang centred above their origin, so this puts the blast a third of the
		// way along the body on the ground line.
		explosion.setPosition(main.getWidth()/3, 0);
		explosion.update(step);
		deathProgress += step;
		// Percent of the death animation, capped at 100 so the curves stop at their end points.
		int progress = (int) (( deathProgress / deathTotal) * 100);
		if(progress > 100){
			progress = 100;
		}
		// Each wreck part follows its own start/mid/end set at the same percent, so all parts move
		// in step.
		Point mainPos = AVMathFunctions.bezierCurvePoint(
				mainStart, mainMid, mainEnd, progress);
		Point roofPos = AVMathFunctions.bezierCurvePoint(
				frameStart, roofMid, roofEnd, progress);
		Point fWheelPos = AVMathFunctions.bezierCurvePoint(
				fWheelStart, fWheelMid, fWheelEnd, progress);
		Point bWheelPos = AVMathFunctions.bezierCurvePoint(
				bWheelStart, bWheelMid, bWheelEnd, progress);
		
		dMain.setPosition(mainPos.x, mainPos.y);
		dFrame.setPosition(roofPos.x, roofPos.y);
		frontWheel.setPosition(fWheelPos.x, fWheelPos.y);
		backWheel.setPosition(bWheelPos.x, bWheelPos.y);
		
		// Position the fire
		fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
		fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);
		fireA1.update(step);
		fireA2.update(step);
		
		// The fade below still runs on the call that sets FINISHED.
		if(deathProgress >= deathTotal){
			state = Enemy.State.FINISHED;
		}
		
		if(progress > 50){
			// Alpha falls linearly from 1 at 50 percent to 0 at 100, e.g. progress 75 gives 1 -
			// 50/100 = 0.5.
			float alph = 1 - ((progress - 50) * 2 / (float)100);
			dMain.setAlpha(alph);
			dFrame.setAlpha(alph);
			frontWheel.setAlpha(alph);
			backWheel.setAlpha(alph);
			
			fireA1.setAlpha(alph);
			fireA2.setAlpha(alph);
		}
	}

	@Override
	public void triggerDeath() {
		// Runs at most once per life: repeated triggers while DYING or FINISHED do nothing.
		if (!(state == Enemy.State.DYING || state == Enemy.State.FINISHED)) {
			healthBar.detachSelf();
			// A truck reused after resetArt still holds its previous explosion, whose buffers are
			// unloaded before it is replaced.
			if (explosion != null) {
				explosion.release();
			}
			explosion = new ExplosionB(explosionTexture);
			// The live body, gun and flashes go, but the wheels stay because updateDeath animates
			// them as wreck parts.
			main.detachSelf();
			shooter.detachSelf();
			shot1.detachSelf();
			shot2.detachSelf();
			shot12.detachSelf();
			shot22.detachSelf();
			attachChild(dMain);
			attachChild(dFrame);
			attachChild(fireA1);
			attachChild(fireA2);
			attachChild(explosion);
		}
	}

	@Override
	public void startShooting() {
		shotStage = 1;
		shotStart = 0;
		// The shot sound plays on every start, even when the sprites are already attached.
		this.sound.playSound(sound.enemyShot);
		// The hasParent checks stop repeated starts from attaching the same sprite twice.
		if (!shooter.hasParent()) {
			attachChild(shooter);
		}
		if (!shot1.hasParent()) {
			attachChild(shot1);
			attachChild(shot12);
		}
	}

	@Override
	public void stopShooting() {
		// All four flashes are removed, whatever stage the cycle was in.
		shot1.detachSelf();
		shot12.detachSelf();
		shot2.detachSelf();
		shot22.detachSelf();
	}
	
	@Override
	public int getType(){
		// Matches the BaseEnemyData index used throughout.
		return 3;
	}

}
