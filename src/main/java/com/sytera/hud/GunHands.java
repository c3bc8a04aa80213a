/*
 * Builds the player's on-screen weapon: a gun sprite, two hand sprites and a muzzle flash, laid
 * out for the chosen gun type. The owner calls resetShot when a shot fires and update every frame,
 * which fades the flash back out. Positions are unscaled offsets from the entity's origin, and the
 * scale centre at (0, 0) keeps that origin fixed.
 */
package com.sytera.hud;

import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Guns;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class GunHands extends Entity
{
	private Sprite gun;
	private Sprite leftHand;
	private Sprite rightHand;
	private Sprite shot;

	public GunHands(TextureManager texture, Guns.Types currentGun, float scale)
	{
		this.setScaleCenter(0, 0);
		this.setScale(scale);

		leftHand = new Sprite(0, 0, texture.getTextureRegion("left arm"));
		rightHand = new Sprite(0, 0, texture.getTextureRegion("right arm"));

		// Each case picks the gun and flash textures, places the flash above the gun and sets the
		// hands around it. The flash x offset centres it on the origin, shifted right by 40 for
		// M60 and by 10 for AK47.
		switch (currentGun)
		{
		case M60:
			gun = new Sprite(0, 0, texture.getTextureRegion("gun1"));
			shot = new Sprite(0, 0, texture.getTextureRegion("gun1 shot"));
			shot.setPosition(-shot.getWidth() / 2 + 40, -110);

			leftHand.setPosition(-33, 189);
			rightHand.setPosition(220, 278);
			break;

		case P90:
			gun = new Sprite(0, 0, texture.getTextureRegion("gun2"));
			shot = new Sprite(0, 0, texture.getTextureRegion("gun2 shot"));
			shot.setPosition(-shot.getWidth() / 2, -30);

			leftHand.setPosition(-76, 139);
			rightHand.setPosition(136, 191);
			break;

		case UMP45:
			gun = new Sprite(0, 0, texture.getTextureRegion("gun4"));
			shot = new Sprite(0, 0, texture.getTextureRegion("gun4 shot"));
			shot.setPosition(-shot.getWidth() / 2, -40);

			leftHand.setPosition(-91, 122);
			rightHand.setPosition(166, 221);
			break;

		case UZI:
			gun = new Sprite(0, 0, texture.getTextureRegion("gun3"));
			shot = new Sprite(0, 0, texture.getTextureRegion("gun3 shot"));
			shot.setPosition(-shot.getWidth() / 2, -60);

			leftHand.setPosition(-74, 79);
			rightHand.setPosition(149, 189);
			break;

		case AK47:
			gun = new Sprite(0, 0, texture.getTextureRegion("gun5"));
			shot = new Sprite(0, 0, texture.getTextureRegion("gun5 shot"));
			shot.setPosition(-shot.getWidth() / 2 + 10, -75);

			leftHand.setPosition(-56, 97);
			rightHand.setPosition(165, 186);
			break;
		case FAMAS:
			gun = new Sprite(0, 0, texture.getTextureRegion("gun6"));
			shot = new Sprite(0, 0, texture.getTextureRegion("gun6 shot"));
			shot.setPosition(-shot.getWidth() / 2, -60);

			leftHand.setPosition(-72, 119);
			rightHand.setPosition(142, 239);
			break;
		}

		// The flash stays invisible until resetShot is called.
		shot.setAlpha(0);

		// Attach order sets draw order: the flash is drawn behind everything, and the gun is drawn
		// over both hands.
		this.attachChild(shot);
		this.attachChild(leftHand);
		this.attachChild(rightHand);
		this.attachChild(gun);
	}

	public void update(long tpf)
	{
		if (shot.getAlpha() > 0)
		{
			// Alpha drops by tpf/100 each frame, so a full flash disappears in about 100 ms.
			shot.setAlpha(shot.getAlpha() - tpf / 100f);
		}
	}

	public void resetShot()
	{
		shot.setAlpha(1);
	}

	public void release()
	{
		BufferObjectManager.getActiveInstance().unloadBufferObject(gun.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(leftHand.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(rightHand.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(shot.getVertexBuffer());
	}
}
