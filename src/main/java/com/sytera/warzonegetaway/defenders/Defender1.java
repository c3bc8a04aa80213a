/*
 * Draws a turret whose shot flashes in two frames: startShot shows the first, updateShot brightens
 * it, swaps to the second at 100 ms and hides it after 200 ms so Defender goes back to waiting. It
 * fires every 600 ms of waiting for 2 damage.
 */
package com.sytera.warzonegetaway.defenders;

import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class Defender1 extends Defender {

	private Sprite base, shot1, shot2;

	private long shotTime = 0;

	public Defender1(TextureManager textureManager, ArrayList<Enemy> enemies) {
		super(enemies);
		base = new Sprite(60, 3, textureManager.getTextureRegion("defender1"));
		attachChild(base);

		shot1 = new Sprite(38, 3, textureManager.getTextureRegion("turret1shot1"));
		attachChild(shot1);
		shot2 = new Sprite(38, 3, textureManager.getTextureRegion("turret1shot2"));
		attachChild(shot2);

		shot1.setVisible(false);
		shot2.setVisible(false);

		shotInterval = 600;
		damage = 2;
	}

	@Override
	public void startShot() {
		shotTime = 0;
		shot1.setVisible(true);
	}

	@Override
	public boolean updateShot(long dt) {
		long lastShotTime = shotTime;
		shotTime += dt;
		if (shotTime < 100) {
			// shotTime / 2 is whole-number division before the float divide, so alpha is 0.5 plus
			// half the elapsed ms over 100; at 60 ms it is 0.8.
			shot1.setAlpha(0.5f + ((shotTime / 2) / 100f));
		} else if (shotTime < 200) {
			shot1.setAlpha(0.5f + ((shotTime / 2) / 100f));
		}

		// Checking the previous time too makes the frame swap happen once, on the tick that
		// crosses 100 ms.
		if (lastShotTime < 100 && shotTime >= 100) {
			shot1.setVisible(false);
			shot2.setVisible(true);
		}

		if (shotTime > 200) {
			shot2.setVisible(false);
			return false;
		}

		return true;
	}

	@Override
	public void release() {
		// Unloads the vertex buffers of all three sprites this turret created.
		BufferObjectManager.getActiveInstance().unloadBufferObject(base.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot2.getVertexBuffer());
	}
}
