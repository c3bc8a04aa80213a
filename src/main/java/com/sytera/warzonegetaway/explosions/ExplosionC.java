/*
 * Plays a fifteen-frame explosion once, with each frame a sprite child and only the current one
 * visible. update adds step to a timer and advances one frame each time the total passes 66,
 * keeping the leftover. With small steps, the strip ends after about 15 × 66 = 990 units. At that
 * point currentFrame equals getTotalFrames (15) and no frame is drawn, which callers can compare
 * to see when it is done. Every frame is centred horizontally with its bottom on the entity
 * origin. resetFrames rewinds to frame 0 and release unloads all fifteen vertex buffers.
 */
package com.sytera.warzonegetaway.explosions;

import com.sytera.texturemanager.TextureManager;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class ExplosionC extends Entity{

	private int currentFrame;
	private long lastFrameChange;
	private long frameInterval;
	
private Sprite[] textures;
	
	public ExplosionC(TextureManager texture) {
		currentFrame = 0;
		lastFrameChange = 0;
		frameInterval = 50 + 16;
		textures = new Sprite[15];
		
		textures[0] = new Sprite(0, 0, texture.getTextureRegion("exc1"));
		textures[1] = new Sprite(0, 0, texture.getTextureRegion("exc2"));
		textures[2] = new Sprite(0, 0, texture.getTextureRegion("exc3"));
		textures[3] = new Sprite(0, 0, texture.getTextureRegion("exc4"));
		textures[4] = new Sprite(0, 0, texture.getTextureRegion("exc5"));
		textures[5] = new Sprite(0, 0, texture.getTextureRegion("exc6"));
		textures[6] = new Sprite(0, 0, texture.getTextureRegion("exc7"));
		textures[7] = new Sprite(0, 0, texture.getTextureRegion("exc8"));
		textures[8] = new Sprite(0, 0, texture.getTextureRegion("exc9"));
		textures[9] = new Sprite(0, 0, texture.getTextureRegion("exc10"));
		textures[10] = new Sprite(0, 0, texture.getTextureRegion("exc11"));
		textures[11] = new Sprite(0, 0, texture.getTextureRegion("exc12"));
		textures[12] = new Sprite(0, 0, texture.getTextureRegion("exc13"));
		textures[13] = new Sprite(0, 0, texture.getTextureRegion("exc14"));
		textures[14] = new Sprite(0, 0, texture.getTextureRegion("exc15"));
		
		for(int i = 0; i < textures.length; i++){
			attachChild(textures[i]);
			textures[i].setVisible(false);
			// This bottom-centre anchor places the blast above whatever point the owner positions
			// the entity at.
			textures[i].setPosition(-textures[i].getWidth()/2, -textures[i].getHeight());
		}
		
		textures[0].setVisible(true);
	}
	
	public void update(long step){
		// Subtracting the interval instead of zeroing keeps timing steady, e.g. steps of 50
		// advance on the second call with 34 left over.
		lastFrameChange = lastFrameChange + step;
		if(lastFrameChange > this.frameInterval){
			lastFrameChange -= this.frameInterval;
			// After frame 14, currentFrame reaches 15 and stays out of range; these guards skip
			// the array access.
			if(currentFrame < textures.length){
				textures[currentFrame].setVisible(false);
			}
			this.currentFrame ++;
			if(currentFrame < textures.length){
				textures[currentFrame].setVisible(true);
			}
		}
	}
	
	public int getCurrentFrame(){
		return currentFrame;
	}
	
	public int getTotalFrames(){
		return textures.length;
	}
	
	/**
	 * Safe at any counter value: it hides the visible frame if one exists, then shows frame 0.
	 */
	public void resetFrames(){
		if(currentFrame < textures.length){
			textures[currentFrame].setVisible(false);
		}
		currentFrame = 0;
		textures[currentFrame].setVisible(true);
	}
	
	public void release(){
		for(int i = 0; i < textures.length; i++){
			BufferObjectManager.getActiveInstance().unloadBufferObject(textures[i].getVertexBuffer());
		}
	}
	
}
