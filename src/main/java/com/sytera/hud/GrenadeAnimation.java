/*
 * Plays a grenade strike as a staged animation driven by per-frame update calls. The grenade flies
 * along a Bezier curve to the screen centre, then a spinning fan of rays and growing smoke appear,
 * and then six blast sprites replace one another while the smoke fades. resetProgress must run
 * before the first update, because stage starts null and update does nothing until it is THROWING.
 * At the switch from PREBLAST to BLAST, every enemy in the list passed to the constructor takes 50
 * damage, once per run. update returns false once the stage is FINISHED.
 */
package com.sytera.hud;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class GrenadeAnimation extends Entity
{

	private Sprite grenade;
	private Point start;
	private Point end;
	private Point mid;
	private Stage stage;
	private enum Stage
	{
		INITIAL, THROWING, PREBLAST, BLAST, FINISHED
	}
	
	private float throwProgress = 0;
	private float preProgress = 0;
	private float blastProgress = 0;
	
	private Entity preBlast;
	private Sprite smoke;
	private Sprite blast1;
	private Sprite blast2;
	private Sprite blast3;
	private Sprite blast4;
	private Sprite blast5;
	private Sprite blast6;
	
	private Sound sound;

	private ArrayList<Enemy> enemies;
	
	/**
	 * Screen width and height; every position in this class is derived from them in unscaled
	 * coordinates.
	 */
	private int wt;
	private int ht;

	/**
	 * Scaling about the screen centre keeps the blast point fixed while the whole effect grows or
	 * shrinks. With wt 800 and ht 480, integer division gives start (532, 480) on the bottom edge,
	 * control point (532, 240) and end (400, 240), so the grenade rises and then bends left to the
	 * centre.
	 */
	public GrenadeAnimation(TextureManager texture, int wt, int ht, ArrayList<Enemy> enemies, float scale, Sound sound)
	{
		this.setScaleCenter(wt / 2, ht / 2);
		this.setScale(scale);
		this.sound = sound;
		this.enemies = enemies;
		this.wt = wt;
		this.ht = ht;

		grenade = new Sprite(0, 0, texture.getTextureRegion("grenade"));

		start = new Point(wt / 3 * 2, ht);
		end = new Point(wt / 2, ht / 2);
		mid = new Point(wt / 3 * 2, ht / 2);

		createPreBlast(texture);
		createBlast(texture);
	}

	private void createBlast(TextureManager texture)
	{
		blast1 = new Sprite(0, 0, texture.getTextureRegion("blast1"));
		blast2 = new Sprite(0, 0, texture.getTextureRegion("blast2"));
		blast3 = new Sprite(0, 0, texture.getTextureRegion("blast3"));
		blast4 = new Sprite(0, 0, texture.getTextureRegion("blast4"));
		blast5 = new Sprite(0, 0, texture.getTextureRegion("blast5"));
		blast6 = new Sprite(0, 0, texture.getTextureRegion("blast6"));

		// Each blast is centred horizontally on wt/2. The first two sit with 70% of their height
		// above the centre line, and the rest end exactly at it.
		blast1.setPosition(wt / 2 - blast1.getWidth() / 2, ht / 2 - blast1.getHeight() * .7f);
		blast2.setPosition(wt / 2 - blast2.getWidth() / 2, ht / 2 - blast2.getHeight() * .7f);
		blast3.setPosition(wt / 2 - blast3.getWidth() / 2, ht / 2 - blast3.getHeight());
		blast4.setPosition(wt / 2 - blast4.getWidth() / 2, ht / 2 - blast4.getHeight());
		blast5.setPosition(wt / 2 - blast5.getWidth() / 2, ht / 2 - blast5.getHeight());
		blast6.setPosition(wt / 2 - blast6.getWidth() / 2, ht / 2 - blast6.getHeight());

		// Only blast1 is scaled later, so only it needs a scale centre at its middle in order to
		// grow evenly.
		blast1.setScaleCenter(blast1.getWidth() / 2, blast1.getHeight() / 2);
	}

	/**
	 * Restarts the throw. It puts the grenade back at the start point at full size and upright,
	 * and restores the smoke and blast1, which the previous run grew or faded. Detaching first
	 * means the grenade ends up attached exactly once, whether or not a previous run left it
	 * attached.
	 */
	public void resetProgress()
	{
		stage = Stage.THROWING;
		if (grenade.hasParent())
			grenade.detachSelf();
		attachChild(grenade);
		grenade.setScale(1);
		grenade.setPosition(wt / 3 * 2, ht);
		grenade.setRotation(0);

		smoke.setScale(1);
		smoke.setAlpha(1);

		blast1.setScale(1);
		blast1.setAlpha(1);

	}

	public Boolean getFinished()
	{
		return (stage == Stage.FINISHED) ? true : false;
	}

	public boolean update(long tpf)
	{
		// throwProgress climbs from 0 towards 100. Each frame also shrinks the grenade by 0.03 and
		// spins it by 10 degrees, so after 25 frames it is at scale 0.25.
		if (stage == Stage.THROWING)
		{
			// At 16 ms per frame it adds 4, and 100 is reached after about 25 frames, roughly
			// 400 ms.
			throwProgress += tpf / 4f;
			Point location = AVMathFunctions.bezierCurvePoint(start, mid, end, throwProgress);

			grenade.setPosition(location.x, location.y);
			grenade.setScale(grenade.getScaleX() - .03f);
			grenade.setRotation(grenade.getRotation() + 10);

			// On arrival the grenade is replaced by the ray fan and smoke, and the explosion sound
			// plays. throwProgress is cleared so the next throw starts at the beginning of the
			// curve.
			if (throwProgress >= 100)
			{
				stage = Stage.PREBLAST;
				throwProgress = 0;
				preProgress = 0;
				attachChild(preBlast);
				attachChild(smoke);
				detachChild(grenade);
				sound.playSound(sound.explodeSound);
			}
		}
		else if (stage == Stage.PREBLAST)
		{
			// preProgress is used directly as the fan's rotation in degrees. At 16 ms per frame it
			// grows by about 0.27, so the stage ends after 16 frames, about 256 ms.
			preProgress += tpf / 60f;
			preBlast.setRotation(preProgress);
			smoke.setScale(smoke.getScaleX() + .01f);
			
			if (preProgress > 4)
			{
				stage = Stage.BLAST;
				detachChild(preBlast);
				preProgress = 0;
				blastProgress = 0;
				preProgress = 0;
				this.attachChild(blast1);
				// Swapping gives blast1 the smoke's earlier child index, so the smoke is drawn
				// over the blast.
				this.swapChildren(blast1, smoke);
				// Damage is applied here, once, in the frame the blast first appears.
				hurtEnemies();
			}
		}
		else if (stage == Stage.BLAST)
		{
			// prevBlast lets each threshold below fire only in the frame that crosses it. With a
			// long frame several thresholds can be crossed at once, and their steps then run in
			// order; a jump from 30 to 50 runs both the 35 and the 45 steps.
			float prevBlast = blastProgress;
			// A 16 ms frame adds 1, so the stage takes about 75 frames, roughly 1200 ms.
			blastProgress += (tpf / 16f);

			// blast1 grows by 0.008 per frame until progress 15. It then fades by 0.05 per frame
			// until progress 35 or until its alpha reaches zero.
			if (blastProgress < 15)
			{
				blast1.setScale(blast1.getScaleX() + .008f);
			}
			else if (blastProgress < 35 && blast1.getAlpha() > 0)
			{
				blast1.setAlpha(blast1.getAlpha() - .05f);
			}

			if (prevBlast < 10 && blastProgress >= 10)
			{
				attachChild(blast2);
				// Index 0 puts each newly attached blast first among the children, so it is drawn
				// behind the sprites already shown.
				setChildIndex(blast2, 0);
			}

			if (prevBlast < 35 && blastProgress >= 35)
			{
				detachChild(blast1);
				detachChild(blast2);
				attachChild(blast3);
				setChildIndex(blast3, 0);
			}

			if (prevBlast < 45 && blastProgress >= 45)
			{
				detachChild(blast3);
				attachChild(blast4);
				setChildIndex(blast4, 0);
			}
			if (prevBlast < 55 && blastProgress >= 55)
			{
				detachChild(blast4);
				attachChild(blast5);
				setChildIndex(blast5, 0);
			}
			if (prevBlast < 65 && blastProgress >= 65)
			{
				detachChild(blast5);
				attachChild(blast6);
				setChildIndex(blast6, 0);
			}
			// Removes every blast sprite and the smoke from view and ends the run.
			if (prevBlast < 75 && blastProgress >= 75)
			{
				blast1.detachSelf();
				blast2.detachSelf();
				blast3.detachSelf();
				blast4.detachSelf();
				blast5.detachSelf();
				detachChild(blast6);
				detachChild(smoke);
				stage = Stage.FINISHED;
			}

			// The smoke fades by 0.025 per 16 ms, so from full alpha it is gone after about 640
			// ms, roughly halfway through this stage.
			if (smoke.getAlpha() > 0)
				smoke.setAlpha(smoke.getAlpha() - .025f * tpf / 16);
		}

		return (stage != Stage.FINISHED);
	}

	/**
	 * Deals 50 to each enemy in the list held since construction, so enemies added to that list
	 * later are also hit.
	 */
	private void hurtEnemies()
	{
		for (int n = 0; n < enemies.size(); n++)
		{
			enemies.get(n).hurt(50);
		}

	}

	private void createPreBlast(TextureManager texture)
	{
		// The rays are children of one entity placed at the screen centre, so rotating that entity
		// during PREBLAST turns the whole fan around the centre.
		preBlast = new Entity();

		preBlast.setPosition(wt / 2, ht / 2);
		preBlast.setRotationCenter(0, 0);

		// Eleven rays, each rotated about its own origin, fan across the half-turn from 0 to -180
		// degrees.
		int angles[] = new int[] { 0, -20, -50, -55, -90, -95, -110, -140, -145, -160, -180 };

		for (int n = 0; n < angles.length; n++)
		{
			Sprite ray = new Sprite(0, 0, texture.getTextureRegion("ray"));
			ray.setRotationCenter(0, 0);
			ray.setRotation(angles[n]);
			preBlast.attachChild(ray);
		}

		smoke = new Sprite(0, 0, texture.getTextureRegion("smoke"));

		// The smoke starts centred horizontally and 20 above the centre line. Its scale centre at
		// the top middle keeps that point fixed as the smoke grows.
		smoke.setPosition(wt / 2 - smoke.getWidth() / 2, ht / 2 - 20);
		smoke.setScaleCenter(smoke.getWidth() / 2, 0);
	}

	/**
	 * Unloads the vertex buffers of the grenade, smoke and six blast sprites through the active
	 * buffer manager.
	 */
	public void release()
	{
		BufferObjectManager.getActiveInstance().unloadBufferObject(blast1.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(blast2.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(blast3.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(blast4.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(blast5.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(blast6.getVertexBuffer());

		BufferObjectManager.getActiveInstance().unloadBufferObject(grenade.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(smoke.getVertexBuffer());

	}

}
