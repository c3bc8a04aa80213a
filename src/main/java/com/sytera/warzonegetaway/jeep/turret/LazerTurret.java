/*
 * Fires laser bolts from a pool of three, used in turn. When fireRate has passed, the rightmost
 * live enemy beyond x 100 becomes the target of the next bolt, which is launched from (40, -40)
 * and plays a sound. All bolts are updated on each call, and idle ones return at once.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class LazerTurret extends Turret {
    /**
     * Index of the next bolt to fire; it wraps from 2 back to 0.
     */
    private int lastLazer = 0;
    private Sound sound;
    private Sprite main;
    private Lazer[] lazers;

    public LazerTurret(TextureManager texture, ArrayList<Enemy> enemies, Sound sound) {
        super(enemies, Turrets.power[Turrets.Types.LAZER.ordinal()], Turrets.fireRate[Turrets.Types.LAZER.ordinal()]);
        this.sound = sound;
        main = new Sprite(52, -36, texture.getTextureRegion("turret4"));
        attachChild(main);

        lazers = new Lazer[3];

        for(int i = 0; i < lazers.length; i++){
            // Bolts start at (-100, 0) and are not attached; resetTarget moves each one to the
            // muzzle when it is fired.
            lazers[i] = new Lazer(-100, 0, texture.getTextureRegion("turret4shot"), damage);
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

                // If the next bolt is still in flight, nothing fires and lastShot keeps growing,
                // so the shot goes out as soon as that bolt stops.
                if (target != null && !lazers[lastLazer].isFiring()) {
                    lazers[lastLazer].resetTarget(target, 40, -40);
                    attachChild(lazers[lastLazer]);
                    lastLazer = (lastLazer + 1) % lazers.length;
                    lastShot = 0;
                    sound.playSound(sound.lazerSound);
                }
            }
        }

        for(int i = 0; i < lazers.length; i++){
            lazers[i].update(step);
        }
    }

    public void release() {
        BufferObjectManager.getActiveInstance().unloadBufferObject(main.getVertexBuffer());
        // Unloads the buffers of all three bolts along with the turret body.
        for(int i = 0; i < lazers.length; i++){
            BufferObjectManager.getActiveInstance().unloadBufferObject(lazers[i].getVertexBuffer());
        }
    }
}
