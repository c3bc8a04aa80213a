/*
 * A turret that beams the living enemy farthest along x beyond 100 on every update instead of
 * firing discrete shots. Each update flickers the body between s1 and s2 every 150 step units.
 * When there is a target, it turns the shot entity toward it, cycles three beam sprites every 100
 * units, stretches them to reach the enemy, hurts it in proportion to step, and keeps the tesla
 * sound playing. With no target it stops the sound and hides the beam. The damage and fireRate
 * fields are not read here.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class TeslaTurret extends Turret {

	private Sprite s1, s2;

	/**
	 * currentSprite picks the visible beam frame, 0 to 2. lastSpriteChange collects step toward
	 * the next frame switch.
	 */
	private int currentSprite = 0, lastSpriteChange = 0;
	private Entity shot;
	private Sprite shot1, shot2, shot3;
	private Sound sound;

	private long lastChange = 0;

	public TeslaTurret(TextureManager t, ArrayList<Enemy> enemies, Sound sound) {
		super(enemies, Turrets.power[Turrets.Types.TESLA.ordinal()], Turrets.fireRate[Turrets.Types.TESLA
				.ordinal()]);

		this.sound = sound;
		s1 = new Sprite(50, -49, t.getTextureRegion("turret3-1"));
		s2 = new Sprite(50, -49, t.getTextureRegion("turret3-2"));

		attachChild(s1);
		attachChild(s2);
		s2.setVisible(false);

		// The three beam sprites are children of shot, so rotating shot turns them all together.
		shot = new Entity();
		shot1 = new Sprite(0, 0, t.getTextureRegion("turret3shot1"));
		shot2 = new Sprite(0, 0, t.getTextureRegion("turret3shot2"));
		shot3 = new Sprite(0, 0, t.getTextureRegion("turret3shot3"));

		shot.attachChild(shot1);
		shot.attachChild(shot2);
		shot.attachChild(shot3);

		shot1.setVisible(true);
		shot2.setVisible(false);
		shot3.setVisible(false);
		shot.setPosition(86, -32);
		attachChild(shot);
	}

	@Override
	public void update(long step) {

		lastChange += step;
		if (lastChange > 150) {
			// Subtracting keeps the leftover time (160 becomes 10), but only one toggle happens
			// per update, even for a large step.
			lastChange -= 150;

			if (s2.isVisible()) {
				s2.setVisible(false);
				s1.setVisible(true);
			} else {
				s1.setVisible(false);
				s2.setVisible(true);
			}
		}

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
				// Enemy and beam origin are both in scene coordinates for the angle.
				float[] pos = target.getParent().convertLocalToSceneCoordinates(target.getX(), target.getY());
				Point enPoint = new Point(pos[0], pos[1]);
				float[] myPos = convertLocalToSceneCoordinates(86, -32);
				Point myPoint = new Point(myPos[0], myPos[1]);

				double angle = AVMathFunctions.angleBetweenTwoPoints(enPoint, myPoint);

				shot.setRotation((float) angle);

				// This timer only runs while a target exists. After an idle spell all three
				// sprites are hidden, so the beam shows again only at the next frame switch.
				lastSpriteChange += step;
				if (lastSpriteChange > 100) {
					lastSpriteChange -= 100;

					// Wraps 2 back to 0, so the frames cycle shot1, shot2, shot3.
					currentSprite = (currentSprite + 1) % 3;

					switch (currentSprite) {
					case 0:
						shot1.setVisible(true);
						shot2.setVisible(false);
						shot3.setVisible(false);
						break;
					case 1:
						shot1.setVisible(false);
						shot2.setVisible(true);
						shot3.setVisible(false);
						break;
					case 2:
						shot1.setVisible(false);
						shot2.setVisible(false);
						shot3.setVisible(true);
						break;

					}
				}

				// The beam is rotated about its origin, so its length is the local distance from
				// the beam origin (86,-32) to the enemy plus 60 units of overshoot.
				Point myLocal = new Point(86, -32);
				float[] enLoc = convertSceneToLocalCoordinates(enPoint.x, enPoint.y);
				Point enLocal = new Point(enLoc[0], enLoc[1]);

				// An enemy 200 local units from the origin gives each beam a width of 260.
				float dist = (float) AVMathFunctions.distanceBetweenPoints(myLocal, enLocal) + 60;
				shot1.setWidth(dist);
				shot2.setWidth(dist);
				shot3.setWidth(dist);

				// Damage depends on elapsed time, not on the number of frames: 1000 step units
				// give 10 in total.
				target.hurt(step / 100f);

				// Checking first means startTesla is called only when the sound is not already
				// playing.
				if (!sound.getPlayingTesla()) {
					sound.startTesla();
				}
			} else {

				if (sound.getPlayingTesla()) {
					sound.stopTesla();
				}

				shot1.setVisible(false);
				shot2.setVisible(false);
				shot3.setVisible(false);
			}

		} else {
			if (sound.getPlayingTesla()) {
				sound.stopTesla();
			}

			shot1.setVisible(false);
			shot2.setVisible(false);
			shot3.setVisible(false);
		}
	}

	@Override
	public void release() {
		BufferObjectManager.getActiveInstance().unloadBufferObject(s1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(s2.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot2.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot3.getVertexBuffer());

	}
}
