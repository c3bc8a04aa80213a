/*
 * Fires instant hits. When fireRate has passed and no shot is showing, it damages the living enemy
 * with the greatest x above 100. It then shows a shot sprite that fades out over 200 ms of steps,
 * and no new shot can start until the fade ends.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class CannonTurret extends Turret {
    private boolean shooting = false;
    private Sprite main;
    private Sprite shot;

    public CannonTurret(TextureManager texture, ArrayList<Enemy> enemies) {
        super(enemies, Turrets.power[Turrets.Types.CANNON.ordinal()], Turrets.fireRate[Turrets.Types.CANNON.ordinal()]);
        main = new Sprite(10, -49, texture.getTextureRegion("turret5"));
        shot = new Sprite(-31, -40, texture.getTextureRegion("turret5shot"));
        attachChild(main);
    }

    public void update(long step) {
        lastShot += step;
        // While the shot sprite fades, the else branch runs and lastShot keeps growing, so the
        // next hit can follow right after the fade ends.
        if (lastShot > fireRate && !shooting) {
            if (enemies.size() > 0) {
                Enemy target = null;
                // Starting at 100 skips any enemy at x 100 or less; for example, live enemies at
                // 150 and 250 plus a dead one at 300 give the enemy at 250.
                float maxX = 100;

                for (int i = 0; i < enemies.size(); i++) {
                    if (enemies.get(i).getX() > maxX && enemies.get(i).isAlive()) {
                        target = enemies.get(i);
                        maxX = target.getX();
                    }
                }
                if (target != null) {
                    target.hurt(damage);
                    shooting = true;
                    attachChild(shot);
                    shot.setAlpha(1);
                    lastShot = 0;
                }
            }
        } else {
            if (shooting) {
                // Alpha drops by step/200 per call, so with 16 ms steps it reaches zero after 13
                // calls.
                shot.setAlpha(shot.getAlpha() - step / 200f);

                if (shot.getAlpha() <= 0) {
                    shooting = false;
                    detachChild(shot);
                }
            }
        }
    }

    public void release() {
        BufferObjectManager.getActiveInstance().unloadBufferObject(main.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(shot.getVertexBuffer());
    }
}
