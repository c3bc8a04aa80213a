/*
 * A machine-gun turret that waits until more than fireRate step units have built up, then calls
 * hurt with its damage on one enemy and plays a two-sprite muzzle flash. The shotStage field
 * drives the flash: stage 1 fades shot1, then shot2 replaces it and fades, and stage 0 returns. A
 * new shot is only considered in stage 0.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class MachineGunTurret extends Turret {

	private Sprite main, shot1, shot2;

	/**
	 * 0: no bullet firing 1: bullet 1 firing 2: bullet 2 firing
	 */
	private int shotStage = 0;
	
	
	public MachineGunTurret(TextureManager t, ArrayList<Enemy> enemies) {
		super(enemies, Turrets.power[Turrets.Types.MACHINE_GUN.ordinal()], Turrets.fireRate[Turrets.Types.MACHINE_GUN
				.ordinal()]);

		main = new Sprite(0, 0, t.getTextureRegion("turret1"));
		shot1 = new Sprite(-23, -5, t.getTextureRegion("turret1shot1"));
		shot2 = new Sprite(-23, -5, t.getTextureRegion("turret1shot2"));

		attachChild(main);

		setPosition(37, -30);
	}

	@Override
	public void update(long step) {

		lastShot += step;

		if (lastShot > fireRate && shotStage == 0) {
			if (enemies.size() > 0) {
				Enemy target = null;
				// Starting maxX at 100 means enemies at x ≤ 100 are never chosen, and the strict >
				// keeps the first of equal x values; with living enemies at x 80, 150 and 120, the
				// one at 150 is hit.
				float maxX = 100;
				for (int i = 0; i < enemies.size(); i++) {
					if (enemies.get(i).getX() > maxX) {
						if (enemies.get(i).isAlive()) {
							target = enemies.get(i);
							maxX = target.getX();
						}
					}
				}

				if (target != null) {
					target.hurt(damage);
					shotStage = 1;
					attachChild(shot1);

					// Both flashes are reset to full alpha because the last flash faded them to
					// zero or below.
					shot2.setAlpha(1.0f);
					shot1.setAlpha(1.0f);

					// The timer is reset only when a target was hit, so with no target it keeps
					// growing and the turret fires on the first update where one appears.
					lastShot = 0;
				}
			}
		} else if (shotStage == 1) {
			// Alpha drops by step/100 per update, so each flash lasts about 100 step units; with
			// step 16 it takes 7 updates.
			shot1.setAlpha(shot1.getAlpha() - (step/100f));
			if (shot1.getAlpha() <= 0) {
				shotStage = 2;
				detachChild(shot1);
				attachChild(shot2);
			}
		} else if (shotStage == 2) {
			shot2.setAlpha(shot2.getAlpha() - (step/100f));
			if (shot2.getAlpha() <= 0) {
				shotStage = 0;
				detachChild(shot2);
			}
		}

	}

	@Override
	public void release() {
		BufferObjectManager.getActiveInstance().unloadBufferObject(main.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot2.getVertexBuffer());
	}

}
