/*
 * A smoke puff that stays hidden until setNewPosition centres it on a point at full alpha. update
 * then fades it over about 400 ms, hides it and marks it finished, which it also is before its
 * first use.
 */
package com.sytera.hud;

import com.sytera.texturemanager.TextureManager;

import org.anddev.andengine.entity.sprite.Sprite;

public class ShotSmoke extends Sprite
{
	
	private boolean finished = true;
	public ShotSmoke(TextureManager texture)
	{
		super(0, 0, texture.getTextureRegion("smoke"));
		this.setVisible(false);
	}
	public void setNewPosition(float x, float y)
	{
		this.setPosition(x - this.getWidth() / 2, y - this.getHeight() / 2);
		this.setAlpha(1);
		this.finished = false;
		this.setVisible(true);
	}
	public void update(long tpf)
	{
		if (this.getAlpha() > 0)
		{
			this.setAlpha(this.getAlpha() - tpf / 400f);
		}
		else{
			finished = true;
			this.setVisible(false);
		}
	}
	public boolean getFinished()
	{
		return finished;
	}
}
