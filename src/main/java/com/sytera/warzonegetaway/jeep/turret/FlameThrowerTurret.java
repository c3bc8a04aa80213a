/*
 * Launches fireballs from a pool of 20, taken in turn. When fireRate has passed, the rightmost
 * live enemy beyond x 100 becomes the target of the next pool slot, which is placed at (39, -30),
 * attached and started. Every fireball is updated on each call, and idle ones do nothing.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class FlameThrowerTurret extends Turret {
    private Sound sound;
    /**
     * Index of the next pool slot to launch; it wraps from 19 back to 0.
     */
    private int lastFire = 0;
    private Sprite main;
    private FireBall[] flames;

    public FlameThrowerTurret(TextureManager texture, ArrayList<Enemy> enemies, Sound sound) {
        super(enemies, Turrets.power[Turrets.Types.FLAME_THROWER.ordinal()],
                Turrets.fireRate[Turrets.Types.FLAME_THROWER.ordinal()]);
        main = new Sprite(39, -41, texture.getTextureRegion("turret2"));
        this.sound = sound;
        attachChild(main);
        flames = new FireBall[20];

        for (int i = 0; i < flames.length; i++) {
            // The super constructor has already set damage, so each fireball carries the turret's
            // power.
            flames[i] = new FireBall(texture, damage);
        }
    }

    public void update(long step) {
        lastShot += step;
        if (lastShot > fireRate) {
            if (enemies.size() > 0) {
                Enemy target = null;
                float maxX = 100;

                for (int i = 0; i < enemies.size(); i++) {
                    if (enemies.get(i).getX() > maxX && enemies.get(i).isAlive()) {
                        target = enemies.get(i);
                        maxX = target.getX();
                    }
                }

                // If the next slot is still in flight, nothing fires and lastShot is not reset, so
                // the turret fires as soon as that slot is free.
                if (target != null && !flames[lastFire].isFiring()) {
                    sound.playFire();
                    flames[lastFire].resetTarget(target, 39, -30);
                    attachChild(flames[lastFire]);
                    lastFire = (lastFire + 1) % flames.length;
                    lastShot = 0;
                }
            }
        }

        for (int i = 0; i < flames.length; i++) {
            flames[i].update(step);
        }
    }

    public void release() {
        BufferObjectManager.getActiveInstance().unloadBufferObject(main.getVertexBuffer());

        for (int i = 0; i < flames.length; i++) {
            flames[i].release();
        }
    }
}
