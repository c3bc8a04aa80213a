/*
 * Base for a timed turret that switches between WAITING, where time builds up until shotInterval
 * passes and an enemy qualifies, and SHOOTING, where the subclass animation runs through startShot
 * and updateShot until it returns false.
 */
package com.sytera.warzonegetaway.defenders;

import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;

public abstract class Defender extends Entity {

	public enum State {
		WAITING, SHOOTING;
	}

	protected float damage;
	private State state = State.WAITING;
	protected float shotInterval;
	private long lastShot = 0;
	private ArrayList<Enemy> enemies;

	public Defender(ArrayList<Enemy> enemies) {
		this.enemies = enemies;
	}

	public void update(long dt) {
		if (state == State.WAITING) {
			lastShot += dt;
			if (lastShot > shotInterval && enemies.size() > 0) {
				Enemy e = null;
				// Picks the living enemy with the largest x above 100; with enemies at x 50, 150
				// and 300 the one at 300 is hit. With none, lastShot keeps growing, so the next
				// qualifying enemy is hit at once.
				float closest = 100;
				for (int i = 0; i < enemies.size(); i++) {
					if (enemies.get(i).getX() > closest && enemies.get(i).isAlive()) {
						e = enemies.get(i);
						closest = e.getX();
					}
				}
				if (e != null) {
					e.hurt(damage);
					lastShot = 0;
					startShot();
					state = State.SHOOTING;
				}
			}
		} else if (state == State.SHOOTING) {
			if (!updateShot(dt)) {
				state = State.WAITING;
			}
		}
	}

	public abstract void startShot();

	public abstract boolean updateShot(long dt);

	public abstract void release();
}
