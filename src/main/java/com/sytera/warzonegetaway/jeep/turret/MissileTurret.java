/*
 * A turret that launches four Missiles at once toward evenly spaced ground points, then shows four
 * explosions where they land. missileStage switches between a phase for launching and flying and a
 * phase for waiting on the explosions. Missile 0 and explosion 0 stand for the whole set, since
 * all four are reset together and updated with the same steps.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.explosions.ExplosionB;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class MissileTurret extends Turret {

	private Sprite main;

	/**
	 * If true then you are firing, if false, you should be waiting for the
	 * explosions to finish
	 */
	private boolean missileStage = true;

	/**
	 * This field hides Turret.lastShot, and update only uses this one.
	 */
	private long lastShot = 0;
	
	private Sound sound;

	private Missile[] missiles;
	private ExplosionB[] explosions;

	public MissileTurret(TextureManager t, TextureManager eTexture, ArrayList<Enemy> enemies, Sound sound) {
		super(enemies, Turrets.power[Turrets.Types.MISSILE.ordinal()], Turrets.fireRate[Turrets.Types.MISSILE
				.ordinal()]);

		this.sound = sound;
		
		main = new Sprite(58, -40, t.getTextureRegion("turret6"));
		attachChild(main);

		missiles = new Missile[4];
		explosions = new ExplosionB[4];

		for (int i = 0; i < missiles.length; i++) {
			missiles[i] = new Missile(0, 0, t.getTextureRegion("missile"));
			explosions[i] = new ExplosionB(eTexture);
		}
	}

	@Override
	public void update(long step) {

		// lastShot does not advance in this phase, so explosion time does not count toward the
		// next launch.
		if (missileStage == false) {
			for (int i = 0; i < explosions.length; i++)
				explosions[i].update(step);

			if (explosions[0].getCurrentFrame() >= explosions[0].getTotalFrames() - 1) {

				missileStage = true;
				for (int i = 0; i < explosions.length; i++) {
					explosions[i].detachSelf();
					// Clearing firing lets the launch branch below run again.
					missiles[i].setFiring(false);
				}
			}

		} else {
			lastShot += step;

			if (missiles[0].isFiring()) {

				for (int i = 0; i < missiles.length; i++) {
					missiles[i].update(step);
				}

				// When the missiles arrive, every enemy with x > 50 is hurt, wherever the missiles
				// land, and isAlive is not checked.
				if (missiles[0].getProgress() >= 100) {
					missileStage = false;
					for (int i = 0; i < explosions.length; i++) {
						explosions[i].setPosition(missiles[i].getEndX(), missiles[i].getEndY());
						attachChild(explosions[i]);
						explosions[i].resetFrames();
						missiles[i].detachSelf();
					}

					for (int i = 0; i < enemies.size(); i++) {
						if (enemies.get(i).getX() > 50) {
							enemies.get(i).hurt(damage);
						}
					}

				}

			} else {

				if (lastShot > fireRate) {

					// Any enemy at all allows a launch, since no target is chosen. Otherwise
					// lastShot keeps growing.
					if (enemies.size() > 0) {
						lastShot = 0;

						// The scene point (50, 300), converted into this turret's space, is the
						// left end of the spread. The right end sits at local x -50 at the same
						// height.
						float[] globals = convertSceneToLocalCoordinates(50, 300);
						Point left = new Point(globals[0], globals[1]);
						Point right = new Point(-50, globals[1]);

						// The ends are left.x plus 0 to 3 quarters of the span, so the last
						// missile lands a quarter short of right. With left.x -450 the ends are
						// -450, -350, -250 and -150.
						float missileDif = (right.x - left.x) / 4f;

						Point start = new Point(80, -16);
						
						sound.playSound(sound.rocketSound);

						for (int i = 0; i < missiles.length; i++) {
							Point end = new Point(left.x + i * missileDif, left.y);
							// The middle point is halfway in x and 500 units above the end, which
							// gives each missile an arc.
							Point mid = new Point((end.x + start.x) / 2f, end.y - 500);

							missiles[i].resetTarget(start, mid, end);

							attachChild(missiles[i]);
						}
					}
				}
			}
		}
	}

	@Override
	public void release() {

		BufferObjectManager.getActiveInstance().unloadBufferObject(main.getVertexBuffer());

		for (int i = 0; i < missiles.length; i++) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(missiles[i].getVertexBuffer());
		}

		for (int i = 0; i < explosions.length; i++) {
			explosions[i].release();
		}

	}
}
