/*
 * Overlays a paused game with a dimmed backdrop, a centred window, and resume and quit buttons.
 * The buttons only set flags. The game reads them through the getters and must clear them through
 * the setters, or a single press is seen again on the next check.
 */
package com.sytera.hud;

import com.sytera.texturemanager.TextureManager;
import com.sytera.ui.PressButton;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;

public class PauseScreen extends HUD
{
	
	protected boolean quitPressed;
	private PressButton quit;
	private PressButton resume;
	private Rectangle rect;
	private boolean resumePressed;
	private Sprite window;
	
	public PauseScreen(TextureManager texture, Font font, int wt, int ht, float scale)
	{
		// A full-screen rectangle at 60% black dims the game behind the window.
		rect = new Rectangle(0, 0, wt, ht);
		rect.setColor(0, 0, 0, .6f);
		this.attachChild(rect);
	
		window = new Sprite(0, 0, texture.getTextureRegion("pause back"));
		window.setScaleCenter(0, 0);
		window.setScale(scale);
		// Centring uses the scaled size because scaling about (0, 0) leaves the top-left corner
		// fixed. With wt 800, a window 400 wide and scale 1.5, x is 400 - 300 = 100.
		window.setPosition(wt/2 - (window.getWidth()*window.getScaleX())/2, ht/2- (window.getHeight()*window.getScaleY())/2);
		this.attachChild(window);
		
		resume = new PressButton(0, 0, texture.getTextureRegion("pause resume"))
		{
			@Override
			public void onClick()
			{
				resumePressed = true;
			}
		};
		resume.setScaleCenter(0, 0);
		resume.setScale(scale);
		
		quit = new PressButton(0, 0, texture.getTextureRegion("pause quit"))
		{
			@Override
			public void onClick()
			{
				quitPressed = true;
			}
		};
		quit.setScaleCenter(0, 0);
		quit.setScale(scale);
		
		// Registering the buttons as touch areas lets the HUD pass touches on to them.
		this.registerTouchArea(resume);
		this.registerTouchArea(quit);
		
		// Resume ends 10 left of the vertical centre line and quit starts 10 right of it, and both
		// are vertically centred.
		resume.setPosition(wt/2 - resume.getWidth()*resume.getScaleX()  - 10, ht/2 - (resume.getHeight()*resume.getScaleY())/2);
		quit.setPosition(wt/2  + 10, ht/2 - (resume.getHeight()*resume.getScaleX())/2);
		
		this.attachChild(resume);
		this.attachChild(quit);
	}

	public boolean getResumePressed()
	{
		return resumePressed;
	}
	public void setResumePressed(boolean pressed)
	{
		resumePressed = pressed;
	}
	public boolean getQuitPressed()
	{
		return quitPressed;
	}
	public void setQuitPressed(boolean pressed)
	{
		quitPressed = pressed;
	}
	
	public void release()
	{	
		BufferObjectManager.getActiveInstance().unloadBufferObject(resume.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(quit.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(window.getVertexBuffer());
	}
}
