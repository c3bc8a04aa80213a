/*
 * Base for turrets. It keeps the enemy list the turret shares with its caller, the damage, the
 * fire interval and a shot timer. Subclasses implement update, called with elapsed step, and
 * release.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;

public abstract class Turret extends Entity {

	protected long lastShot;

	protected ArrayList<Enemy> enemies;

	protected int damage;
	protected long fireRate;

	public Turret(ArrayList<Enemy> enemies, int damage, long fireRate) {
		this.enemies = enemies;
		this.damage = damage;
		this.fireRate = fireRate;
	}
	
	public abstract void update(long step);
	
	public abstract void release();

}
