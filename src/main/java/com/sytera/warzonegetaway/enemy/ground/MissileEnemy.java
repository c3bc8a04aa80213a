/*
 * A ground enemy whose hooks are all empty, with no stats, art or death. updateShooting returns
 * false at once, and getType reports 0 while the start x is taken from BaseEnemyData.startX[8].
 */
package com.sytera.warzonegetaway.enemy.ground;

import com.sytera.sound.Sound;
import com.sytera.warzonegetaway.data.BaseEnemyData;
import com.sytera.warzonegetaway.jeep.Jeep;

public class MissileEnemy extends GroundEnemy {

	public MissileEnemy(Jeep jeep, float ratio, Sound sound, int currentWave) {
		super(jeep, ratio, sound, currentWave, BaseEnemyData.startX[8]);
	}

	protected void setUpStats(int currentWave) {
	}

	public int getType() {
		return 0;
	}

	protected void resetArt() {
	}

	public boolean updateShooting(long step) {
		return false;
	}

	public void updateDeath(long step) {
	}

	public void triggerDeath() {
	}

	public void startShooting() {
	}

	public void stopShooting() {
	}

	public void release() {
	}

}
