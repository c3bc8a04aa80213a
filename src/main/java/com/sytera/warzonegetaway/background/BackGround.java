/*
 * Draws a side-scrolling backdrop of three tiled layers (parallax, back and ground) from named
 * regions of one texture manager. Everything is scaled so the art's 480-pixel design height fits
 * the screen height. The constructor computes the scale, tile widths and starting positions, and a
 * sprite batch redraws all tiles from those positions. update only shifts the positions left and
 * wraps them, with the parallax layer moving at half speed.
 */
package com.sytera.warzonegetaway.background;

import com.sytera.math.Point;
import com.sytera.texturemanager.TextureManager;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.batch.DynamicSpriteBatch;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BackGround extends Entity {

	private TextureRegion back1Texture, back2Texture, groundTexture,
			parallaxTexture;

	private DynamicSpriteBatch batch;

	private Point groundPos, backPos, parallaxPos;
	private float groundWidth, backWidth, parallaxWidth, heightRatio;
	private int level;

	public BackGround(TextureManager texture, int width, int ht, int level) {
		
		// For example, a 720-pixel-high screen gives 1.5, which is applied to every tile's width
		// and height.
		this.heightRatio = (float) ht / (float) 480;
		this.level = level;

		groundTexture = texture.getTextureRegion("ground");
		parallaxTexture = texture.getTextureRegion("parallax");
		back1Texture = texture.getTextureRegion("back-1");
		back2Texture = texture.getTextureRegion("back-2");

		backWidth = (back1Texture.getWidth() + back2Texture.getWidth())
				* heightRatio;
		groundWidth = groundTexture.getWidth() * heightRatio;
		parallaxWidth = parallaxTexture.getWidth() * heightRatio;

		// The ground sits flush with the screen bottom; the other layers are placed relative to
		// its top edge.
		groundPos = new Point(0, ht - groundTexture.getHeight() * heightRatio);
		// ground is consistent for all levels
		if (level == 1) {
			// Raising the back layer by only 60% of its height leaves its lower part below the
			// ground's top, where the ground, drawn last, covers it.
			backPos = new Point(0, groundPos.y - back1Texture.getHeight()
					* heightRatio * 0.6f);
			parallaxPos = new Point(0, groundPos.y - parallaxTexture.getHeight()
					* heightRatio * 0.5f);


		} else if (level == 2) {
			backPos = new Point(0, groundPos.y - back1Texture.getHeight()
					* heightRatio * 0.6f);
			parallaxPos = new Point(0, groundPos.y - parallaxTexture.getHeight()
					* heightRatio * 0.5f);

		} else if (level == 3) {
			backPos = new Point(0, groundPos.y - back1Texture.getHeight()
					* heightRatio * 0.45f);
			parallaxPos = new Point(0, groundPos.y - parallaxTexture.getHeight()
					* heightRatio * 0.45f);


		}



		// Textured Sprite Batch
		batch = new DynamicSpriteBatch(texture.getTexture(), 8) {
			// The batch capacity of 8 covers the most draws made here, on level 3: three parallax,
			// three back and two ground tiles.
			@Override
			protected boolean onUpdateSpriteBatch() {

				// Draw order sets the layering: parallax first, then back, then ground on top.
				batch.draw(parallaxTexture, parallaxPos.x, parallaxPos.y,
						parallaxTexture.getWidth() * heightRatio, parallaxTexture.getHeight() * heightRatio, 1, 1);
				batch.draw(parallaxTexture,
						parallaxPos.x
								+ (parallaxTexture.getWidth() * heightRatio), parallaxPos.y,
								parallaxTexture.getWidth() * heightRatio, parallaxTexture.getHeight() * heightRatio, 1, 1);

				// Level 3 adds a third parallax tile to the right of the first two.
				if (BackGround.this.level == 3) {
					batch.draw(parallaxTexture, parallaxPos.x
							+ (parallaxTexture.getWidth() * heightRatio * 2), parallaxPos.y,
							parallaxTexture.getWidth() * heightRatio,
							parallaxTexture.getHeight() * heightRatio, 1, 1);
				}
				
				batch.draw(back1Texture, backPos.x, backPos.y, back1Texture.getWidth()
						* heightRatio, back1Texture.getHeight()
						* heightRatio, 1, 1);

				batch.draw(back2Texture, backPos.x + (back1Texture.getWidth())
						* heightRatio, backPos.y, back1Texture.getWidth()
						* heightRatio, back1Texture.getHeight()
						* heightRatio, 1, 1);

				// A second back-1 tile follows back-2. When the strip has moved one full back-1
				// plus back-2 width and resets to 0, the first tile lands where this copy was,
				// with no visible jump.
				batch.draw(back1Texture, backPos.x + (back2Texture.getWidth() + back1Texture.getWidth())
						* heightRatio, backPos.y, back1Texture.getWidth()
						* heightRatio, back1Texture.getHeight()
						* heightRatio, 1, 1);


				batch.draw(groundTexture, groundPos.x, groundPos.y,
						groundTexture.getWidth() * heightRatio, groundTexture.getHeight()
						* heightRatio, 1, 1);

				batch.draw(groundTexture,
						groundPos.x + (groundTexture.getWidth() * heightRatio),
						groundPos.y, groundTexture.getWidth() * heightRatio, groundTexture.getHeight()
						* heightRatio, 1, 1);




				return true;

			}

		};

		attachChild(batch);

	}


	public void update(long step) {

		// Worked example: a step of 20 moves back and ground 5 units left and parallax 2.5.
		float speed = 0.25f;

		backPos.x -= step * speed;
		groundPos.x -= step * speed;
		parallaxPos.x -= step * speed * 0.5f;

		// Once a layer has scrolled past one tile-set width it jumps back to 0; the extra tile
		// drawn to its right keeps the reset seamless.
		if (backPos.x < -backWidth) {
			backPos.x = 0;
		}

		if (groundPos.x < -groundWidth) {
			groundPos.x = 0;
		}

		if (parallaxPos.x < -parallaxWidth) {
			parallaxPos.x = 0;
		}

	}

}
