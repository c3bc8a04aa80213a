/*
 * Plays six smoke frames once, each a sprite child with only the current frame visible, advancing
 * every 66 time units of step. update moves forward one frame at a time. After the last frame,
 * currentFrame reaches getTotalFrames and nothing is drawn, which callers can test. resetFrames
 * rewinds to frame 0, and release unloads every frame's vertex buffer.
 */
package com.sytera.warzonegetaway.explosions;

import com.sytera.texturemanager.TextureManager;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class BlackSmoke extends Entity{

	
	private int currentFrame;
	private long lastFrameChange;
	private long frameInterval;
	
private Sprite[] textures;
	
	public BlackSmoke(TextureManager texture) {
		currentFrame = 0;
		lastFrameChange = 0;
		// 50 + 16 = 66 per frame.
		frameInterval = 50 + 16;
		textures = new Sprite[6];
		
		textures[0] = new Sprite(0, 0, texture.getTextureRegion("exba1"));
		textures[1] = new Sprite(0, 0, texture.getTextureRegion("exba2"));
		textures[2] = new Sprite(0, 0, texture.getTextureRegion("exba3"));
		textures[3] = new Sprite(0, 0, texture.getTextureRegion("exba4"));
		textures[4] = new Sprite(0, 0, texture.getTextureRegion("exba5"));
		textures[5] = new Sprite(0, 0, texture.getTextureRegion("exba6"));
		
		for(int i = 0; i < textures.length; i++){
			attachChild(textures[i]);
			textures[i].setVisible(false);
			// Each frame is centred horizontally with its bottom on the entity origin.
			textures[i].setPosition(-textures[i].getWidth()/2, -textures[i].getHeight());
		}
		
		textures[0].setVisible(true);
	}
	
	public void update(long step){
		// The leftover time carries over, and at most one frame advances per call.
		lastFrameChange = lastFrameChange + step;
		if(lastFrameChange > this.frameInterval){
			lastFrameChange -= this.frameInterval;
			// Once past the end, the counter keeps climbing each interval; these bounds checks
			// avoid indexing past the array.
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
	 * Hides whichever frame is showing, if any, and shows frame 0 again.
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
