/*
 * A turret that fires one homing Rocket at the living enemy farthest along x beyond 100. When the
 * rocket's progress reaches 100, an explosion appears where the rocket is, and every enemy within
 * 130 units is hurt. rocketStage switches between aiming and flying, and waiting for the explosion
 * to finish. Only after that is the rocket's firing flag cleared so a new launch can start.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.explosions.ExplosionB;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class RocketTurret extends Turret {

	private Sprite main;

	/**
	 * if true we're firing missiles, if false we're waiting for stuff to blow
	 */
	private boolean rocketStage = true;

	private Rocket rocket;
	private ExplosionB explosion;
	private Sound sound;

	/**
	 * Hides Turret.lastShot. It only advances while rocketStage is true, so explosion time is not
	 * counted.
	 */
	private long lastShot = 0;

	public RocketTurret(TextureManager t, TextureManager eTexture, ArrayList<Enemy> enemies, Sound sound) {
		super(enemies, Turrets.power[Turrets.Types.ROCKETS.ordinal()], Turrets.fireRate[Turrets.Types.ROCKETS
				.ordinal()]);

		this.sound = sound;

		main = new Sprite(67, -24, t.getTextureRegion("turret7"));
		attachChild(main);

		rocket = new Rocket(0, 0, t.getTextureRegion("rocket"));
		explosion = new ExplosionB(eTexture);
	}

	@Override
	public void update(long step) {

		if (rocketStage) {
			lastShot += step;
			if (!rocket.isFiring()) {

				if (lastShot > fireRate) {

					if (enemies.size() > 0) {

						Enemy target = null;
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
							sound.playSound(sound.rocketSound);
							lastShot = 0;

							// The start point is offset by (-12, -11) from where the main sprite
							// sits.
							Point start = new Point(67 - 12, -24.f - 11);

							// The aim point is 50 units above the enemy's origin, converted into
							// this turret's space. Only the middle point uses it, since Rocket
							// reads its target's position again on each update.
							float[] globals = target.getParent().convertLocalToSceneCoordinates(target.getX(),
									target.getY() - 50);
							globals = convertSceneToLocalCoordinates(globals);
							Point end = new Point(globals[0], globals[1]);

							Point mid = new Point((end.x + start.x) / 2f, end.y - 500);

							rocket.resetTarget(start, mid, target);

							attachChild(rocket);
						}
					}
				}
			} else {
				rocket.update(step);
				if (rocket.getProgress() >= 100) {
					rocketStage = false;
					// If the target was lost in flight, the rocket stopped short, and the
					// explosion appears there.
					explosion.setPosition(rocket);
					attachChild(explosion);
					explosion.resetFrames();
					rocket.detachSelf();

					for (int i = 0; i < enemies.size(); i++) {
						Enemy en = enemies.get(i);
						// Each enemy is measured from the same point 50 units above its origin. An
						// enemy at local (100, 40) is about 107.7 from an explosion at (0, 0), so
						// it is hurt. isAlive is not checked.
						float[] globals = en.getParent().convertLocalToSceneCoordinates(en.getX(), en.getY() - 50);
						globals = convertSceneToLocalCoordinates(globals);
						Point enLoc = new Point(globals[0], globals[1]);

						Point exLoc = new Point(explosion.getX(), explosion.getY());

						if (AVMathFunctions.distanceBetweenPoints(enLoc, exLoc) < 130) {
							enemies.get(i).hurt(damage);
						}
					}
				}
			}
		} else {
			explosion.update(step);
			// Only once the explosion's last frame is reached is the rocket released for a new
			// launch.
			if (explosion.getCurrentFrame() >= explosion.getTotalFrames() - 1) {
				rocketStage = true;
				explosion.detachSelf();
				rocket.setFiring(false);
			}
		}

	}

	@Override
	public void release() {
		explosion.release();
		BufferObjectManager.getActiveInstance().unloadBufferObject(main.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(rocket.getVertexBuffer());

	}
}
