/*
 * Same two-frame shot as the first turret, drawn at other offsets around a different body, firing
 * every 600 ms of waiting but for 4 damage. startShot shows the first frame, updateShot swaps to
 * the second at 100 ms and returns false past 200 ms.
 */
package com.sytera.warzonegetaway.defenders;

import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class Defender2 extends Defender {

	private Sprite body, shot1, shot2;

	private long shotTime = 0;

	public Defender2(TextureManager textureManager, ArrayList<Enemy> enemies) {
		super(enemies);
		body = new Sprite(-2, -12, textureManager.getTextureRegion("defender2"));
		attachChild(body);
		
		shot1 = new Sprite(-25, -11, textureManager.getTextureRegion("turret1shot1"));
		attachChild(shot1);
		shot2 = new Sprite(-25, -11, textureManager.getTextureRegion("turret1shot2"));
		attachChild(shot2);

		shot1.setVisible(false);
		shot2.setVisible(false);

		shotInterval = 600;
		damage = 4;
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
			// Alpha is 0.5 plus shotTime halved by whole-number division and divided by 100; at 80
			// ms that gives 0.9.
			shot1.setAlpha(0.5f + ((shotTime / 2) / 100f));
		} else if (shotTime < 200) {
			shot1.setAlpha(0.5f + ((shotTime / 2) / 100f));
		}

		// The swap fires only on the tick where time moves from below 100 ms to 100 or more.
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
		// Unloads the vertex buffers of the body and both shot sprites.
		BufferObjectManager.getActiveInstance().unloadBufferObject(body.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot2.getVertexBuffer());
	}
}
