/*
 * Base class for flying enemies: it passes every constructor argument to Enemy unchanged, then
 * sets onGround to false.
 */
package com.sytera.warzonegetaway.enemy.air;

import com.sytera.sound.Sound;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.jeep.Jeep;

public abstract class AirEnemy extends Enemy {

	public AirEnemy(final Jeep jeep, final float ratio, final Sound s, int wave, int posX) {
		super(jeep, ratio, s, wave, posX);
		onGround = false;
	}

}
