/*
 * Builds a health bar from an empty background and three fill pieces: a left cap, a stretchable
 * middle and a right cap. setPercentage shows the right cap with a full middle above 90, and
 * otherwise the left cap with a middle scaled to the background width.
 */
package com.sytera.warzonegetaway.enemy;

import com.sytera.texturemanager.TextureManager;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class HealthBar extends Entity {

	private Sprite back, left, mid, right;

	public HealthBar(TextureManager textureManager) {
		back = new Sprite(0, 0, textureManager.getTextureRegion("health empty"));
		attachChild(back);

		left = new Sprite(0, 0, textureManager.getTextureRegion("health min"));
		attachChild(left);
		mid = new Sprite(0, 0, textureManager.getTextureRegion("health mid"));
		attachChild(mid);
		right = new Sprite(0, 0, textureManager.getTextureRegion("health max"));
		attachChild(right);

		// The middle starts where the left cap ends and the right cap sits flush with the
		// background's right edge, so the middle's width fills the gap between them.
		mid.setPosition(left.getX() + left.getWidth(), 0);
		right.setPosition((back.getX() + back.getWidth()) - right.getWidth(), 0);

		mid.setWidth((right.getX() - mid.getX()));
	}

	public void setPercentage(float percentage) {
		if (percentage > 90) {
			right.setVisible(true);
			mid.setVisible(true);
			mid.setWidth((right.getX() - mid.getX()));
			left.setVisible(false);
		} else {
			left.setVisible(true);
			mid.setVisible(true);
			right.setVisible(false);
			// With a background 50 wide, 60 percent gives a middle 30 wide.
			mid.setWidth(back.getWidth() * (percentage / 100f));
		}
	}

	public void release() {
		BufferObjectManager.getActiveInstance().unloadBufferObject(back.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(left.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(mid.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(right.getVertexBuffer());
	}
}
