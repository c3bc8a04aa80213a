/*
 * Base for an enemy that walks right toward the jeep's x, stops at range from it and alternates
 * shooting and reloading, bobbing while on the ground. Damage comes through hurt, which needs no
 * position, or shoot, which counts only inside a hit zone; both switch to DYING at zero health.
 * Subclasses supply stats, art, shooting and death behavior.
 */
package com.sytera.warzonegetaway.enemy;

import android.util.Log;

import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.jeep.Jeep;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public abstract class Enemy extends Entity {

	protected Sound sound;
	protected float heightRatio;

	private int startX;

	public enum State {
		MOVING, SHOOTING, WAITING, DYING, FINISHED;
	}

	private Jeep jeep;

	protected boolean moving;
	protected float speed;
	protected float range;
	protected int reloadTime;
	protected int damage;
	protected State state;
	protected long waitTime;
	protected float target;

	protected boolean onGround = true;

	protected float bounceTime = 0;

	protected HealthBar healthBar;
	protected float health;
	protected float maxHealth;

	protected float deathProgress = 0;

	protected int value;

	protected Rectangle[] hitZones;

	public Enemy(Jeep jeep, float heightRatio, Sound sound, int wave, int startX) {
		this.startX = startX;
		this.sound = sound;
		this.heightRatio = heightRatio;
		this.jeep = jeep;

		setPosition(startX, 0);
		state = State.MOVING;
		// The stop point is taken once from the jeep's x here and is not refreshed later, even by
		// resetValues.
		target = jeep.getX();
		waitTime = 0;

		// setUpStats runs before health is copied from maxHealth, so a subclass must set
		// maxHealth, along with speed, range and reloadTime, inside it.
		setUpStats(wave);

		health = maxHealth;
	}

	public void resetValues() {
		state = State.MOVING;
		health = maxHealth;
		resetArt();
		setPosition(startX, 0);
		// Must run before release, which sets hitZones to null.
		for (int i = 0; i < hitZones.length; i++) {
			attachChild(hitZones[i]);
		}
		deathProgress = 0;
		attachChild(healthBar);
		healthBar.setPercentage(100);
	}

	protected abstract void resetArt();

	public void release() {
		sound = null;
		jeep = null;
		healthBar.release();
		for (int i = 0; i < hitZones.length; i++) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(hitZones[i].getVertexBuffer());
		}
		hitZones = null;
	}

	public int getValue() {
		return value;
	}

	protected abstract void setUpStats(int wave);

	protected void setUpHealthBar() {

	}

	protected void setUpHealthBar(int xPos, int yPos, TextureManager textureManager) {
		healthBar = new HealthBar(textureManager);
		healthBar.setPosition(xPos, yPos);
		attachChild(healthBar);
	}

	public void updateMoving(long dt) {

	}

	public void update(long dt) {
		if (onGround) {
			bounceTime += (dt) / 20f;
			// bounceTime grows by dt/20 per tick and y becomes sin(3t) times cos(2t), so the enemy
			// bobs within one unit of y 0.
			setPosition(getX(), (float) (Math.sin(bounceTime * 3) * Math.cos(bounceTime * 2)));
		}
		// While the jeep uses oil, any living grounded enemy right of x -100 is pushed left and a
		// running shot is stopped. dt / 16 is long division, so a 33 ms tick moves 2 * 3 *
		// heightRatio units and a tick under 16 ms moves none.
		if (jeep.getUsingOil() && getX() > -100 && health > 0 && onGround) {
			if (state == State.SHOOTING) {
				stopShooting();
			}
			state = State.MOVING;
			setPosition(getX() - (dt / 16) * 3 * heightRatio, getY());
		} else if (state == State.MOVING) {
			setPosition(getX() + (dt / 16) * speed * heightRatio, getY());

			// An overshoot is snapped back to exactly target minus range before shooting starts.
			if (getX() + range > target) {
				setPosition(target - range, getY());
				state = State.SHOOTING;

				startShooting();
			}

			updateMoving(dt);

		} else if (state == State.SHOOTING) {
			if (!updateShooting(dt)) {
				state = State.WAITING;
				waitTime = 0;
			}
		} else if (state == State.WAITING) {
			waitTime += dt;
			if (waitTime > reloadTime) {
				state = State.SHOOTING;
				startShooting();
			}
		} else if (state == State.DYING) {
			updateDeath(dt);
		}
	}

	public abstract void startShooting();

	public abstract void stopShooting();

	public abstract boolean updateShooting(long dt);

	protected void shootEnemy(int by) {
		jeep.shoot(by);
	}

	public abstract void triggerDeath();

	public abstract void updateDeath(long dt);

	public boolean isAlive() {
		return health > 0;
	}

	public State getState() {
		return state;
	}

	public void hurt(float amount) {
		if (health > 0) {
			health -= amount;
			if (health <= 0) {
				sound.playSound(sound.explodeSound);
				triggerDeath();
				state = State.DYING;
			} else {
				// The percentage is truncated to a whole number; 6 of 10 health gives 60.
				healthBar.setPercentage((int) ((health / maxHealth * 100)));
			}
		}

	}

	/**
	 * A hit counts only when x,y lies in a hit zone, and the loop stops at the first match.
	 * Returns true even when the blow is fatal.
	 */
	public boolean shoot(float x, float y, float damage) {
		boolean hit = false;
		if (state != State.DYING && state != State.FINISHED && health > 0) {
			for (int i = 0; i < hitZones.length && !hit; i++) {
				if (hitZones[i].contains(x, y)) {
					hit = true;
				}
			}

			if (hit) {
				health -= damage;
				if (health <= 0) {
					sound.playSound(sound.explodeSound);
					triggerDeath();
					state = State.DYING;
				} else {
					healthBar.setPercentage(health / maxHealth * 100);
				}
				Log.v("Enemy", "hit");
			}
		}
		return hit;
	}

	public abstract int getType();

	public boolean isOnGround() {
		return onGround;
	}
}
