/*
 * Plays a nine-frame explosion once, in the same way as the other frame-strip effects: every frame
 * is a sprite child, only the current one is visible, and update advances one frame when more than
 * 66 units of step have built up. Frames are centred above the entity origin, except the third,
 * whose top is pinned. After the ninth frame, currentFrame equals getTotalFrames and nothing is
 * drawn. resetFrames rewinds to frame 0 and release unloads the frames' buffers.
 */
package com.sytera.warzonegetaway.explosions;

import com.sytera.texturemanager.TextureManager;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class ExplosionB extends Entity{
	
	private int currentFrame;
	private long lastFrameChange;
	private long frameInterval;
	
private Sprite[] textures;
	
	public ExplosionB(TextureManager texture) {
		currentFrame = 0;
		lastFrameChange = 0;
		frameInterval = 50 + 16;
		textures = new Sprite[9];
		
		textures[0] = new Sprite(0, 0, texture.getTextureRegion("exb1"));
		textures[1] = new Sprite(0, 0, texture.getTextureRegion("exb2"));
		textures[2] = new Sprite(0, 0, texture.getTextureRegion("exb3"));
		textures[3] = new Sprite(0, 0, texture.getTextureRegion("exb4"));
		textures[4] = new Sprite(0, 0, texture.getTextureRegion("exb5"));
		textures[5] = new Sprite(0, 0, texture.getTextureRegion("exb6"));
		textures[6] = new Sprite(0, 0, texture.getTextureRegion("exb7"));
		textures[7] = new Sprite(0, 0, texture.getTextureRegion("exb8"));
		textures[8] = new Sprite(0, 0, texture.getTextureRegion("exb9"));
		
		for(int i = 0; i < textures.length; i++){
			attachChild(textures[i]);
			textures[i].setVisible(false);
			// Each frame is centred horizontally with its bottom on the origin.
			textures[i].setPosition(-textures[i].getWidth()/2, -textures[i].getHeight());
		}
		
		// The third frame keeps its x, but its top is set to -137 instead of resting on the
		// origin.
		textures[2].setPosition(textures[2].getX(), -137);
		
		textures[0].setVisible(true);
	}
	
	public void update(long step){
		// Time beyond the interval carries to the next frame, and at most one frame advances per
		// call.
		lastFrameChange = lastFrameChange + step;
		if(lastFrameChange > this.frameInterval){
			lastFrameChange -= this.frameInterval;
			// These checks let the counter run past the last index without an array error.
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
	 * Hides the visible frame, if any, then shows frame 0.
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
