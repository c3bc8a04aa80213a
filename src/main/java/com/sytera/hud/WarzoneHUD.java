/*
 * Builds and drives the in-game heads-up display: health and ammo readouts, a crosshair with gun
 * hands, a bobbing truck along the bottom edge, grenade, oil and reload buttons, a pool of
 * muzzle-smoke sprites, a blinking reload alert and a reload progress bar. The buttons only latch
 * boolean flags, which the game loop polls through the getters and clears through the setters. The
 * caller is expected to call update every step, updateStats to refresh the counters, and release
 * at the end to unload vertex buffers. setUpTutorial must run before showTutorial or
 * hideTutorials, because those use the sprites it creates.
 */
package com.sytera.hud;

import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.ui.PressButton;
import com.sytera.warzonegetaway.data.Guns;
import com.sytera.warzonegetaway.enemy.Enemy;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;

public class WarzoneHUD extends HUD
{
    private Sprite crossHair;
    private GrenadeAnimation grenade;
    private PressButton grenadeBtn, oilBtn, reloadBtn;
    /**
     * Latched true by the grenade button; only the caller clears it, through setGrenadeThrown.
     */
    private boolean throwingGrenade = false;
    private boolean firing = false;
    private Sprite healthImg, ammoImg;
    private GunHands hands;
    private boolean usingOil = false;
    private ShotSmoke[] shotSmoke;
    private ChangeableText ammoTxt, healthTxt, grenadesTxt, oilTxt;
    /**
     * Wall-clock time in milliseconds of the last smoke puff; starting at 0 lets the first shot
     * always spawn one.
     */
    private long lastSmoke = 0;
    private Sprite reloadSprite;
    /**
     * showingReload makes update blink the alert; pressedReload is latched by the reload button
     * until the caller resets it.
     */
    private boolean showingReload, pressedReload;
    private Sprite tutorialGrenade, tutorialReload, tutorialShoot;
    private Sprite truck;
    private float bounceTime = 0;
    /**
     * Screen height, kept so update can recompute the truck's resting y each frame.
     */
    private int ht;
    private ReloadBar reloadBar;

    public WarzoneHUD(TextureManager texture, TextureManager grenades,
                      TextureManager gunTexture, int wt, int ht, ArrayList<Enemy> enemies, Font font, float heightRatio, Guns.Types currentGun, Sound sound)
    {
        // Children draw in the order they are attached, so the attach sequence below sets
        // layering: the truck sits under the hands, and the crosshair and reload alert sit above
        // the texts and buttons.
        this.ht = ht;
        crossHair = new Sprite(0, 0, texture.getTextureRegion("crosshair"));
        healthImg = new Sprite(0, 0, texture.getTextureRegion("health"));
        ammoImg = new Sprite(0, 0, texture.getTextureRegion("ammo"));



        healthImg.setScale(heightRatio);
        ammoImg.setScale(heightRatio);

        healthImg.setPosition(10, 10);
        ammoImg.setPosition((wt / 2), 10);

        this.attachChild(healthImg);
        this.attachChild(ammoImg);


        hands = new GunHands(gunTexture, currentGun, heightRatio);

        truck = new Sprite(0, 0, texture.getTextureRegion("truck"));
        truck.setWidth(wt);
        // Half the truck hangs below the screen bottom, e.g. ht 480 and truck height 200 give y =
        // 380.
        truck.setPosition(0, ht - truck.getHeight() * 0.5f);

        this.attachChild(truck);
        this.attachChild(hands);


        createBtns(texture, wt, ht, heightRatio);

        grenade = new GrenadeAnimation(grenades, wt, ht, enemies, heightRatio, sound);
        this.attachChild(grenade);

        shotSmoke = new ShotSmoke[5];
        for (int i = 0; i < shotSmoke.length; i++)
        {
            shotSmoke[i] = new ShotSmoke(texture);
            this.attachChild(shotSmoke[i]);
        }

        // The length of the placeholder string sets how many characters the ChangeableText can
        // later hold, so it must be at least as long as any "cur/max" value shown.
        ammoTxt = new ChangeableText(ammoImg.getX()
                + ammoImg.getWidth() * ammoImg.getScaleX() + 5, 10, font,
                "--------------");
        ammoTxt.setScaleCenter(0, 0);
        ammoTxt.setScale(heightRatio);
        // The constructor position is replaced here with a gap that scales with heightRatio, e.g.
        // 15 × 0.5 = 7.5 px after the scaled icon.
        ammoTxt.setPosition(ammoImg.getX() + ammoImg.getWidth()
                * ammoImg.getScaleX() + 15f * heightRatio, 10);
        this.attachChild(ammoTxt);

        healthTxt = new ChangeableText(healthImg.getX()
                + healthImg.getWidth() * healthImg.getScaleX() + 5, 10, font,
                "--------------");
        healthTxt.setScaleCenter(0, 0);
        healthTxt.setScale(heightRatio);
        healthTxt.setPosition(healthImg.getX() + healthImg.getWidth()
                * healthImg.getScaleX() + 15f * heightRatio, 10);
        this.attachChild(healthTxt);

        // Grenade and oil counts start at 0,0 and are centred on their buttons by every
        // updateStats call; the "99" placeholder limits them to two characters.
        grenadesTxt = new ChangeableText(0, 0, font, "99");

        oilTxt = new ChangeableText(0, 0, font, "99");
        this.attachChild(oilTxt);

        this.attachChild(grenadesTxt);

        this.attachChild(crossHair);

        reloadSprite = new Sprite(0, 0, texture.getTextureRegion("reload alert"));
        this.attachChild(reloadSprite);
        reloadSprite.setVisible(false);
        // The alert is centred horizontally and centred vertically on one third of the screen
        // height; wt / 2 and ht / 3 are integer divisions.
        reloadSprite.setPosition(wt / 2 - reloadSprite.getWidth() / 2f, ht / 3 - reloadSprite.getHeight() / 2f);

        reloadBar = new ReloadBar(texture, heightRatio);
        // The bar is built here but is attached only while reloading, through startReloading.
        reloadBar.setPosition(wt / 2, ht / 3);

    }

    public void setUpTutorial(TextureManager texture, int wt, int ht)
    {
        // Scale is relative to a 480 px tall screen and capped at 1, so tutorial art is shrunk on
        // small screens but never enlarged, e.g. ht 320 gives 0.667 and ht 720 gives 1.
        float heightRatio = ht / 480f;
        if (heightRatio > 1)
            heightRatio = 1;

        tutorialGrenade = new Sprite(0, 0, texture.getTextureRegion("tutorial grenade"));
        tutorialReload = new Sprite(0, 0, texture.getTextureRegion("tutorial reload"));
        tutorialShoot = new Sprite(0, 0, texture.getTextureRegion("tutorial shoot"));

        tutorialGrenade.setScaleCenter(0, 0);
        tutorialReload.setScaleCenter(0, 0);
        tutorialShoot.setScaleCenter(0, 0);

        tutorialGrenade.setScale(heightRatio);
        tutorialReload.setScale(heightRatio);
        tutorialShoot.setScale(heightRatio);

        // With the scale centre at 0,0, the scaled size is width × heightRatio, so subtracting
        // half of it centres each sprite on the screen.
        tutorialGrenade.setPosition(wt / 2 - tutorialGrenade.getWidth()*heightRatio / 2f, ht / 2 - tutorialGrenade.getHeight()*heightRatio / 2f);
        tutorialReload.setPosition(wt / 2 - tutorialReload.getWidth()*heightRatio / 2f, ht / 2 - tutorialReload.getHeight()*heightRatio / 2f);
        tutorialShoot.setPosition(wt / 2 - tutorialShoot.getWidth()*heightRatio / 2f, ht / 2 - tutorialShoot.getHeight()*heightRatio / 2f);

        // Moving the buttons far off-screen hides them and puts them out of reach of touches;
        // showTutorial brings back only reload and grenade.
        grenadeBtn.setPosition(-1000, -1000);
        reloadBtn.setPosition(-1000, -1000);
        oilBtn.setPosition(-1000, -1000);

    }

    /**
     * Attaches the sprite for the requested step; RELOAD and GRENADE also return their button to
     * the corner used in createBtns.
     */
    public void showTutorial(Tutorial tut, int wt, int ht)
    {
        if (tut == Tutorial.SHOOT)
        {
            this.attachChild(tutorialShoot);
        } else if (tut == Tutorial.RELOAD)
        {
            this.attachChild(tutorialReload);
            reloadBtn.setPosition(wt - (reloadBtn.getWidth() * reloadBtn.getScaleX() + 5), ht - (reloadBtn.getHeight() * reloadBtn.getScaleY() + 5));
        } else if (tut == Tutorial.GRENADE)
        {
            this.attachChild(tutorialGrenade);
            grenadeBtn.setPosition(wt - (grenadeBtn.getScaleX() * grenadeBtn.getWidth() + 5), 5);
        }
    }

    /**
     * Detaches all three sprites whichever one is showing, so it needs setUpTutorial to have run
     * first.
     */
    public void hideTutorials()
    {
        tutorialGrenade.detachSelf();
        tutorialReload.detachSelf();
        tutorialShoot.detachSelf();
    }

    private void createBtns(TextureManager texture, int wt, int ht,
                            float heightRatio)
	{
		

		grenadeBtn = new PressButton(0, 0, texture.getTextureRegion("grenade")) {
			public void onClick()
			{
				throwingGrenade = true;
			}
		};

		oilBtn = new PressButton(0, 0, texture.getTextureRegion("oil")) {
			public void onClick()
			{
				usingOil = true;
			}
		};

        // A fully transparent rectangle (alpha 0) that serves only as the reload button's enlarged
        // hit area.
        final Rectangle rect = new Rectangle(0, 0, 205, 225);
        rect.setColor(1, 0, 0, 0);


        reloadBtn = new PressButton(0, 0, texture.getTextureRegion("reload")){
            public void onClick()
            {
                pressedReload = true;
            }
            // touches are tested against the larger invisible rectangle
            public boolean contains(float pX, float pY)
            {
                return rect.contains(pX,pY);
            }
        };
        // As a child of the button, the rectangle uses the button's local coordinates, so this
        // offset extends the hit area up and to the left of the button's top-left corner.
        rect.setPosition(-reloadBtn.getWidth(), -reloadBtn.getHeight());
        reloadBtn.attachChild(rect);

		// Scaling about 0,0 keeps each button's top-left fixed, which is what lets the layout
		// below use getWidth × getScaleX as the on-screen size.
		oilBtn.setScaleCenter(0, 0);
		grenadeBtn.setScaleCenter(0, 0);
		reloadBtn.setScaleCenter(0,0);

		oilBtn.setScale(heightRatio);
		grenadeBtn.setScale(heightRatio);
		reloadBtn.setScale(heightRatio);

		this.attachChild(oilBtn);
		this.attachChild(grenadeBtn);
		this.attachChild(reloadBtn);

		this.registerTouchArea(oilBtn);
		this.registerTouchArea(grenadeBtn);
		this.registerTouchArea(reloadBtn);

		// Grenade goes in the top-right corner with 5 px margins, oil directly below it at 10 px
		// plus the scaled grenade-sized height, and reload in the bottom-right corner.
		grenadeBtn.setPosition(
				wt - (grenadeBtn.getScaleX() * grenadeBtn.getWidth() + 5), 5);
		oilBtn.setPosition(wt
						- (oilBtn.getScaleX() * oilBtn.getWidth() + 5),
				10 + oilBtn.getHeight() * oilBtn.getScaleY());
		reloadBtn.setPosition(
                wt - (reloadBtn.getWidth() * reloadBtn.getScaleX() + 5),
                ht - (reloadBtn.getHeight() * reloadBtn.getScaleY() + 5));
		

		grenadeBtn.setSwallowsTouches(false);
		oilBtn.setSwallowsTouches(false);
        reloadBtn.setSwallowsTouches(false);
		
	}

    /**
     * Last values written to the texts; -1 makes the first updateStats call write all four.
     */
    private int DcurAmmo = -1, Dhealth = -1, Dgrenades = -1, Doil = -1;

    /**
     * setText runs only when a tracked value changes, and the ammo text is rebuilt only when
     * curAmmo changes, so a new maxAmmo appears with the next curAmmo change. Both counters are
     * re-centred every call because their width changes with the text, e.g. a button at x 700 with
     * scaled width 90 centres its text on x 760.
     */
    public void updateStats(int curAmmo, int maxAmmo, int health, int grenades,
                            int oil)
    {
        if (DcurAmmo != curAmmo)
        {
            DcurAmmo = curAmmo;
            ammoTxt.setText(curAmmo + "/" + maxAmmo);
        }
        if (Dhealth != health)
        {
            Dhealth = health;
            healthTxt.setText(health + "");
        }

        if (Doil != oil)
        {
            Doil = oil;
            oilTxt.setText(oil + "");
        }
        if (Dgrenades != grenades)
        {
            Dgrenades = grenades;
            grenadesTxt.setText(grenades + "");
        }
        oilTxt.setPosition(
                oilBtn.getX() + (oilBtn.getWidth() * oilBtn.getScaleX() / 3)
                        * 2 - oilTxt.getWidth() / 2, oilBtn.getY()
                        + (oilBtn.getHeight() * oilBtn.getScaleY() / 3) * 2
                        - oilTxt.getHeight() / 2);
        grenadesTxt.setPosition(grenadeBtn.getX()
                + (grenadeBtn.getWidth() * grenadeBtn.getScaleX() / 3) * 2
                - grenadesTxt.getWidth() / 2, grenadeBtn.getY()
                + (grenadeBtn.getHeight() * grenadeBtn.getScaleY() / 3) * 2
                - grenadesTxt.getHeight() / 2);
    }

    public boolean getFiring()
    {
        return firing;
    }


    /**
     * Centres the crosshair on the point; the hands follow 100 px to the right of and below it,
     * with no scaling.
     */
    public void setCrossHairPosition(float xPos, float yPos)
    {
        crossHair.setPosition(xPos - crossHair.getWidth() / 2, yPos
                - crossHair.getHeight() / 2);
        hands.setPosition(xPos + 100, yPos + 100);

    }

    public boolean updateGrenade(long step)
    {

        return grenade.update(step);

    }

    /**
     * Only smoke puffs still playing are advanced; finished ones stay idle until addShotSmoke
     * reuses them.
     */
    public void update(long step)
    {
        hands.update(step);
        for (int i = 0; i < shotSmoke.length; i++)
        {
            if (!shotSmoke[i].getFinished())
            {
                shotSmoke[i].update(step);
            }
        }



        // bounceTime advances by 1 for every 20 ms of step.
        bounceTime += step/20f;

        // The truck bobs around its resting y by sin × 2 + cos × 3, at most about 3.6 px; one
        // cycle is 6π bounceTime units, about 377 ms.
        truck.setPosition(truck.getX(), (float) (ht - truck.getHeight()*0.5f + (Math.sin(bounceTime/3.0) * 2 + (Math.cos(bounceTime/3.0) * 3))));
        // The alert alpha moves 0.03 per update call, not per millisecond, and turns around below
        // 0.3 and at 1, e.g. falling from 1 to under 0.3 takes 24 calls.
        if (showingReload)
        {
            reloadSprite.setVisible(true);
            reloadSprite.setAlpha(reloadSprite.getAlpha() + reloadDir);
            if (reloadDir < 0 && reloadSprite.getAlpha() < 0.3)
            {
                reloadDir *= -1;
            } else if (reloadDir > 0 && reloadSprite.getAlpha() >= 1)
            {
                reloadDir *= -1;
            }
        } else
        {
            reloadSprite.setVisible(false);
        }
    }

    /**
     * The sign gives the blink direction; it carries over between hideReload and the next
     * showReload.
     */
    private float reloadDir = -0.03f;

    public void addShotSmoke(boolean shooting, float shotX, float shotY)
    {

        // firing follows the caller's flag. At most one smoke puff every 100 ms, and only while
        // firing. The first free pool slot is reused; if all five are busy, no puff is shown.
        firing = shooting;
        if (lastSmoke + 100 < System.currentTimeMillis() && shooting
                && firing)
        {
            for (int i = 0; i < shotSmoke.length; i++)
            {
                if (shotSmoke[i].getFinished())
                {
                    shotSmoke[i].setNewPosition(shotX, shotY);
                    lastSmoke = System.currentTimeMillis();
                    i = shotSmoke.length;
                }
            }

        }
        // The hands' shot state is reset on every call, whether or not a puff was spawned.
        hands.resetShot();
    }

    public boolean getThrownGrenade()
    {
        return throwingGrenade;
    }

    public boolean getOilPressed()
    {
        return usingOil;
    }

    public void setGrenadeThrown(boolean b)
    {
        throwingGrenade = b;
    }

    /**
     * Restarts the grenade animation's progress; it does not touch the throwingGrenade flag.
     */
    public void startGrenadeThrow()
    {
        grenade.resetProgress();
    }

    public void setOilPressed(boolean b)
    {
        usingOil = b;
    }

    public boolean getReloadPressed()
    {
        return pressedReload;
    }

    public void setReloadPressed(boolean b)
    {
        pressedReload = b;
    }

    public void showReload()
    {
        showingReload = true;
    }

    public void hideReload()
    {
        showingReload = false;
    }

	/**
	 * Unloads each HUD entity's vertex buffer from the active BufferObjectManager; grenade, hands
	 * and reloadBar unload their own.
	 */
	public void release()
	{
		BufferObjectManager.getActiveInstance().unloadBufferObject(crossHair.getVertexBuffer());
		grenade.release();
		BufferObjectManager.getActiveInstance().unloadBufferObject(grenadeBtn.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(grenadesTxt.getVertexBuffer());
		hands.release();
		BufferObjectManager.getActiveInstance().unloadBufferObject(oilBtn.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(oilTxt.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(reloadBtn.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(reloadSprite.getVertexBuffer());
		for (int i = 0; i < shotSmoke.length; i++)
		{
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					shotSmoke[i].getVertexBuffer());
		}
		BufferObjectManager.getActiveInstance().unloadBufferObject(ammoTxt.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(healthTxt.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(truck.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(healthImg.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(ammoImg.getVertexBuffer());
		// Tutorial sprites exist only after setUpTutorial, hence the null checks.
		if (tutorialGrenade != null)
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					tutorialGrenade.getVertexBuffer());
		if (tutorialReload != null)
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					tutorialReload.getVertexBuffer());
		if (tutorialShoot != null)
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					tutorialShoot.getVertexBuffer());
		
		reloadBar.release();
	}

	/**
	 * Passes the reload progress straight to the bar; the bar shows it only between startReloading
	 * and endReloading.
	 */
	public void updateReloading(float f)
	{
		reloadBar.setValue(f);
	}
	public void startReloading()
	{
		// The bar is attached only for the length of a reload and restarts at 0 each time;
		// endReloading detaches it again.
		attachChild(reloadBar);
		reloadBar.setValue(0);
	}
	
	public void endReloading()
	{
		detachChild(reloadBar);
	}

    /**
     * Selects which tutorial sprite showTutorial attaches and which button it restores.
     */
    public enum Tutorial
    {
        SHOOT, RELOAD, GRENADE
    }
}
