/*
 * Draws a reload progress bar centred on the entity's origin. It has a background, a coloured fill
 * that setValue widens from the left, and a label drawn on top.
 */
package com.sytera.hud;

import com.sytera.texturemanager.TextureManager;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class ReloadBar extends Entity
{

	private Sprite back;
	private Rectangle bar;
	private Sprite text;
	private int maxWidth = 264;

	public ReloadBar(TextureManager texture, float scale)
	{
		this.setScaleCenter(0, 0);
		this.setScale(scale);

		back = new Sprite(0, 0, texture.getTextureRegion("reload bar"));
		// The fill starts at x -132, half of maxWidth, so at full width it spans -132 to 132
		// around the centre.
		bar = new Rectangle(-132, -22, 1, 44);
		bar.setColor(.4f, .4f, .7f);
		text = new Sprite(0, 0, texture.getTextureRegion("reloading"));

		back.setPosition(-back.getWidth() / 2, -back.getHeight() / 2);
		text.setPosition(-text.getWidth() / 2, -text.getHeight() / 2);

		this.attachChild(back);
		this.attachChild(bar);
		this.attachChild(text);
	}

	/**
	 * Clamps val to the range 0 to 1 and scales the fill to it. A value of 0.5 gives width 132,
	 * while 1.4 gives a full bar and -0.2 an empty one.
	 */
	public void setValue(float val)
	{
		if (val < 0)
		{
			val = 0;
		}
		else if (val > 1)
		{
			val = 1;
		}
		bar.setWidth(maxWidth * val);
	}

	public void release()
	{
		BufferObjectManager.getActiveInstance().unloadBufferObject(back.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(bar.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(text.getVertexBuffer());
	}

}
