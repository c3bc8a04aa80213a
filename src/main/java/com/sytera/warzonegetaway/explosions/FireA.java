/*
 * Loops a two-frame flame forever, swapping the visible sprite once more than 60 units of step
 * have built up. Both sprites sit at the entity origin by their top-left corner. release unloads
 * both vertex buffers.
 */
package com.sytera.warzonegetaway.explosions;

import com.sytera.texturemanager.TextureManager;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class FireA extends Entity {

	private long lastFrame, frameTime;
	private Sprite[] sprites;
	private int currentFrame;

	public FireA(TextureManager texture) {

		lastFrame = 0;
		frameTime = 60;

		currentFrame = 0;

		sprites = new Sprite[2];
		sprites[0] = new Sprite(0, 0, texture.getTextureRegion("firea-1"));
		sprites[1] = new Sprite(0, 0, texture.getTextureRegion("firea-2"));

		this.attachChild(sprites[0]);
		this.attachChild(sprites[1]);

		sprites[1].setVisible(false);
	}

	public void update(long step) {
		lastFrame = lastFrame + step;
		if (lastFrame > frameTime) {
			// The leftover carries over, and at most one swap happens per call.
			lastFrame -= frameTime;

			sprites[currentFrame].setVisible(false);

			// The modulo wraps 1 back to 0, so the flame never ends.
			currentFrame = (currentFrame + 1) % sprites.length;

			sprites[currentFrame].setVisible(true);

		}
	}
	
	/**
	 * Returns the height of the frame that is currently showing.
	 */
	public float getHeight(){
		return sprites[currentFrame].getHeight();
	}
	
	public void release(){
		for(int i = 0; i < sprites.length; i++){
			BufferObjectManager.getActiveInstance().unloadBufferObject(sprites[i].getVertexBuffer());
		}
	}

}
