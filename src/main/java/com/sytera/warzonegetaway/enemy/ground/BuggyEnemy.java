/*
 * Draws a buggy enemy with rocking wheels, a timed muzzle flash and a death in which the wreck
 * breaks apart. The constructor builds the body, two wheels, hidden hit zones, the health bar, the
 * flash sprites and the wreck pieces. updateMoving rocks the wheels, and startShooting plus
 * updateShooting run one burst that deals damage once. triggerDeath swaps the body for the wreck
 * frame and gun and a fresh explosion, and updateDeath moves the frame, gun and both living wheels
 * along curves, fades them and sets FINISHED. resetArt undoes those moves and fades for reuse.
 */
package com.sytera.warzonegetaway.enemy.ground;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.BaseEnemyData;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.explosions.ExplosionB;
import com.sytera.warzonegetaway.explosions.FireA;
import com.sytera.warzonegetaway.jeep.Jeep;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class BuggyEnemy extends GroundEnemy {

    /**
     * dMain and dGun replace main at death; the two living wheels are reused as wreck pieces and
     * have no death copies.
     */
    private Sprite main, backWheel, frontWheel, shot1, shot2, dMain, dGun;

    /**
     * Each wreck piece has a start, mid and end point passed to bezierCurvePoint in updateDeath;
     * the roof points drive dGun, and the start points also place the wheels, frame and gun at
     * rest.
     */
    private Point mainStart = new Point(0, -61);

    private Point fWheelStart = new Point(88, -24);

    private Point bWheelStart = new Point(11, -24);

    private Point roofStart = new Point(36, -56);

    private Point mainMid = new Point(-50, -70);

    private Point fWheelMid = new Point(20, -40);

    private Point bWheelMid = new Point(-50, -40);

    private Point roofMid = new Point(-50, -120);

    private Point mainEnd = new Point(-100, -60);

    private Point fWheelEnd = new Point(-30, -38);

    private Point bWheelEnd = new Point(-124, -28);

    private Point roofEnd = new Point(-100, -66);

    /**
     * Death animation length in the same units as timeElapsed.
     */
    private long deathTotal = 700;

    /**
     * lastWheelMove gathers elapsed time toward the next wheel turn, and wheelAt0 records which of
     * the two rotations is showing.
     */
    private long lastWheelMove = 0, wheelInterval = 100;

    private boolean wheelAt0 = true;

    private FireA fireA1, fireA2;

    private TextureManager explosionB;

    private ExplosionB explosion;

    private int shotStage;

    private long shotStart;

    public BuggyEnemy(TextureManager textures, TextureManager explosionTexture,
                      Jeep jeep, float heightScale, Sound sound, int level) {
        super(jeep, heightScale, sound, level, BaseEnemyData.startX[2]);
        this.explosionB = explosionTexture;

        main = new Sprite(0, 0, textures.getTextureRegion("buggy-body"));
        main.setPosition(0, -main.getHeight());
        attachChild(main);

        backWheel = new Sprite(0, 0, textures.getTextureRegion("buggy-wheel"));
        frontWheel = new Sprite(0, 0, textures.getTextureRegion("buggy-wheel"));

        backWheel.setPosition(bWheelStart.x, bWheelStart.y);
        frontWheel.setPosition(fWheelStart.x, fWheelStart.y);

        attachChild(backWheel);
        attachChild(frontWheel);

        // Scaling about the bottom centre keeps the buggy on the ground line, since the body sits
        // above y = 0.
        setScaleCenter(main.getWidth() / 2, 0);
        setScale(heightScale);

        // Six hit rectangles in body-local coordinates; r1 to r6 only fill the array, and all are
        // hidden below.
        hitZones = new Rectangle[6];
        Rectangle r1 = new Rectangle(0, -46, 17, 38);
        Rectangle r2 = new Rectangle(16, -61, 23, 53);
        Rectangle r3 = new Rectangle(39, -55, 49, 47);
        Rectangle r4 = new Rectangle(88, -28, 31, 20);
        Rectangle r5 = new Rectangle(12, -8, 25, 8);
        Rectangle r6 = new Rectangle(87, -8, 25, 8);

        hitZones[0] = r1;
        hitZones[1] = r2;
        hitZones[2] = r3;
        hitZones[3] = r4;
        hitZones[4] = r5;
        hitZones[5] = r6;

        r1.setColor(1, 0, 0, .5f);
        r2.setColor(1, 0, 0, .5f);
        r3.setColor(1, 0, 0, .5f);
        r4.setColor(1, 0, 0, .5f);
        r5.setColor(1, 0, 0, .5f);
        r6.setColor(1, 0, 0, .5f);

        attachChild(r1);
        attachChild(r2);
        attachChild(r3);
        attachChild(r4);
        attachChild(r5);
        attachChild(r6);

        for (int i = 0; i < hitZones.length; i++) {
            hitZones[i].setVisible(false);
        }

        this.setUpHealthBar(0, -80, textures);

        shot1 = new Sprite(0, 0, textures.getTextureRegion("buggy-shot1"));
        shot1.setPosition(88, -61);
        shot2 = new Sprite(0, 0, textures.getTextureRegion("buggy-shot2"));
        shot2.setPosition(88, -61);
        dMain = new Sprite(0, 0, textures.getTextureRegion("buggy-dead-frame"));
        dGun = new Sprite(0, 0, textures.getTextureRegion("buggy-dead-gun"));

        dMain.setPosition(mainStart.x, mainStart.y);
        dGun.setPosition(roofStart.x, roofStart.y);

        // Two fires 30 apart start 20 above the frame; updateDeath later keeps them 20 and 50
        // along and 20 above the moving frame.
        fireA1 = new FireA(textures);
        fireA2 = new FireA(textures);

        fireA1.setPosition(mainStart.x, mainStart.y - 20);
        fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);

        // Range is the body's unscaled width plus a random 0 to 200.
        range = (float) (main.getWidth() + (Math.random() * 200));
    }

    @Override
    public void release() {
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                main.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                backWheel.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                frontWheel.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                shot1.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                shot2.getVertexBuffer());
        // explosion exists only after the first triggerDeath.
        if (explosion != null) {
            explosion.release();
        }
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                dMain.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                dGun.getVertexBuffer());
        fireA1.release();
        fireA2.release();
    }

    @Override
    protected void resetArt() {
        // Detaching everything also removes the death pieces. The living wheels were moved and
        // faded by updateDeath, so their position and alpha are restored here, and the alpha of
        // the faded death pieces too.
        this.detachChildren();
        main.setPosition(0, -main.getHeight());
        backWheel.setPosition(bWheelStart.x, bWheelStart.y);
        frontWheel.setPosition(fWheelStart.x, fWheelStart.y);
        frontWheel.setAlpha(1);
        backWheel.setAlpha(1);
        dMain.setAlpha(1);
        dGun.setAlpha(1);
        fireA1.setAlpha(1);
        fireA2.setAlpha(1);
        attachChild(main);
        attachChild(backWheel);
        attachChild(frontWheel);
        // explosion is created by triggerDeath, so this relies on a death having happened first.
        explosion.resetFrames();
    }

    @Override
    public int getType() {
        // Index 2, the same index this class passes to BaseEnemyData for its start position and
        // stats.
        return 2;
    }

    @Override
    protected void setUpStats(int level) {
        this.maxHealth = BaseEnemyData.getMyHealth(2, level);
        this.reloadTime = BaseEnemyData.getMyReloadTime(2);
        this.damage = BaseEnemyData.getMyDamage(2);
        this.value = BaseEnemyData.getMyValue(2, level);
        this.speed = BaseEnemyData.getMySpeed(2);
    }

    @Override
    public void updateMoving(long timeElapsed) {
        // Subtracting the interval instead of zeroing keeps the overshoot: with the timer at 90, a
        // step of 30 turns the wheels and leaves 20. The test is strictly greater, so exactly 100
        // waits, and a step longer than two intervals still turns them only once per call.
        lastWheelMove += timeElapsed;
        if (lastWheelMove > wheelInterval) {
            lastWheelMove -= wheelInterval;
            if (wheelAt0) {
                frontWheel.setRotation(-20);
                backWheel.setRotation(-20);
                wheelAt0 = false;
            } else {
                frontWheel.setRotation(0);
                backWheel.setRotation(0);
                wheelAt0 = true;
            }
        }
    }

    @Override
    public boolean updateShooting(long timeElapsed) {
        boolean shooting = true;
        // Same three-stage burst as the bike: after more than 100 the flash changes and damage is
        // dealt once, after 200 it is removed, and after 400 false ends the burst.
        shotStart += timeElapsed;
        if (shotStage == 1 && shotStart > 100) {
            shotStage = 2;
            detachChild(shot1);
            attachChild(shot2);
            shootEnemy(this.damage);
        } else if (shotStage == 2 && shotStart > 200) {
            shotStage = 3;
            detachChild(shot2);
        } else if (shotStage == 3 && shotStart > 400) {
            shotStage = 1;
            shooting = false;
        }
        return shooting;
    }

    @Override
    public void updateDeath(long timeElapsed) {
        // The explosion stays at one third of the body's width.
        explosion.setPosition(main.getWidth() / 3, 0);
        explosion.update(timeElapsed);

        deathProgress += timeElapsed;
        // The int cast drops the fraction, so curve positions and fade move in whole-percent
        // steps; clamping keeps everything at the end points on overshoot.
        int dP = (int) ((deathProgress / deathTotal) * 100f);
        if (dP > 100) {
            dP = 100;
        }
        Point mainPos = AVMathFunctions.bezierCurvePoint(mainStart, mainMid, mainEnd,
                dP);
        Point roofPos = AVMathFunctions.bezierCurvePoint(roofStart, roofMid,
                roofEnd, dP);
        Point fWheelPos = AVMathFunctions.bezierCurvePoint(fWheelStart, fWheelMid,
                fWheelEnd, dP);
        Point bWheelPos = AVMathFunctions.bezierCurvePoint(bWheelStart, bWheelMid,
                bWheelEnd, dP);

        dMain.setPosition(mainPos.x, mainPos.y);
        dGun.setPosition(roofPos.x, roofPos.y);
        // The living wheels themselves fly off here, which is why resetArt moves them back to
        // their start points.
        frontWheel.setPosition(fWheelPos.x, fWheelPos.y);
        backWheel.setPosition(bWheelPos.x, bWheelPos.y);
        fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
        fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);

        fireA1.update(timeElapsed);
        fireA2.update(timeElapsed);

        if (deathProgress >= deathTotal) {
            state = Enemy.State.FINISHED;
        }

        // Fade over the second half: dP 60 gives alpha 0.8 and 100 gives 0.
        if (dP > 50) {
            float alph = (1 - (((dP - 50) * 2f) / 100));
            dMain.setAlpha(alph);
            dGun.setAlpha(alph);
            frontWheel.setAlpha(alph);
            backWheel.setAlpha(alph);
            fireA1.setAlpha(alph);
            fireA2.setAlpha(alph);

        }
    }

    @Override
    public void triggerDeath() {
        // Repeat calls during or after a death do nothing, so the explosion is not rebuilt
        // mid-animation.
        if (this.state != Enemy.State.DYING && this.state != Enemy.State.FINISHED) {
            this.healthBar.detachSelf();
            if (explosion != null) {
                explosion.release();
            }
            explosion = new ExplosionB(explosionB);
            // Only the body and flashes are detached; the wheels stay on as wreck pieces.
            main.detachSelf();
            shot1.detachSelf();
            shot2.detachSelf();
            attachChild(dMain);
            attachChild(dGun);
            attachChild(fireA1);
            attachChild(fireA2);
            attachChild(explosion);
        }
    }

    @Override
    public void startShooting() {
        sound.playSound(sound.enemyShot);
        shotStage = 1;
        shotStart = 0;
        // The check keeps shot1 from being attached twice if it is still up from an earlier burst.
        if (!shot1.hasParent()) {
            attachChild(shot1);
        }
    }

    @Override
    public void stopShooting() {
        shot1.detachSelf();
        shot2.detachSelf();
    }
}
