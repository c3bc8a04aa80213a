/*
 * Shared base for ground enemies; it passes every constructor argument to Enemy unchanged and then
 * sets the inherited onGround flag.
 */
package com.sytera.warzonegetaway.enemy.ground;

import com.sytera.sound.Sound;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.jeep.Jeep;

public abstract class GroundEnemy extends Enemy {

    public GroundEnemy(Jeep jeep, float heightScale, Sound sound, int level,
                       int myXStart) {
        super(jeep, heightScale, sound, level, myXStart);
        onGround = true;
    }

}
