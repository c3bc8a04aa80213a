/*
 * Drives a two-wheeled ground tank enemy. The constructor builds the body, wheels, shot frames,
 * wreck pieces and fires as child sprites around an origin at ground level, plus hidden hit
 * rectangles. While the tank moves, updateMoving rocks the wheels. A shot cycle is started by
 * startShooting and advanced by updateShooting, which calls shootEnemy once per cycle.
 * triggerDeath swaps the body for the wreck and creates the explosion; updateDeath then moves the
 * wreck, gun and wheels along curves, fades them out and marks the enemy FINISHED, while resetArt
 * restores the live look for reuse.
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

public class TankEnemy1 extends GroundEnemy {

    private Sprite main, backWheel, frontWheel;
    private Sprite shot1, shot2, dMain, dGun;
    private int shotStage;
    private FireA fireA1, fireA2;

    /**
     * Death-animation points in local coordinates: each piece moves from its Start point toward
     * its End point, with its Mid point shaping the curve. The wreck pieces and fires are first
     * placed from the Start points.
     */
    private Point mainStart = new Point(0, -62);
    private Point fWheelStart = new Point(117, -36);
    private Point bWheelStart = new Point(28, -36);
    private Point roofStart = new Point(57, -82);

    private Point mainMid = new Point(-50, -70);
    private Point fWheelMid = new Point(20, -40);
    private Point bWheelMid = new Point(-50, -40);
    private Point roofMid = new Point(-50, -120);

    private Point mainEnd = new Point(-100, -60);
    private Point fWheelEnd = new Point(-30, -38);
    private Point bWheelEnd = new Point(-124, -28);
    private Point roofEnd = new Point(-100, -66);

    /**
     * Length of the death animation, in the same units as step.
     */
    private long deathTotal = 700;

    private long shotStart;

    private ExplosionB explosion;
    private TextureManager explosionB;

    /**
     * Wheel rocking timer: step time builds up in lastWheelMove, and each wheelInterval the wheels
     * switch between 0 and -20 degrees, as tracked by wheelAt0.
     */
    private long lastWheelMove = 0;
    private long wheelInterval = 100;
    private boolean wheelAt0 = true;

    public TankEnemy1(final TextureManager texture,
                      TextureManager explosionB, Jeep jeep, float heightRatio, Sound sound, int currentWave) {
        super(jeep, heightRatio, sound, currentWave, BaseEnemyData.startX[5]);

        this.explosionB = explosionB;

        main = new Sprite(0, 0, texture.getTextureRegion("tank1-body"));
        // Raising the body by its own height puts its bottom edge at y = 0, so the origin sits on
        // the ground and the other parts use negative y.
        main.setPosition(0, -main.getHeight());
        attachChild(main);

        backWheel = new Sprite(0, 0, texture.getTextureRegion("tank1-wheel"));
        frontWheel = new Sprite(0, 0, texture.getTextureRegion("tank1-wheel"));

        backWheel.setPosition(bWheelStart.x, bWheelStart.y);
        frontWheel.setPosition(fWheelStart.x, fWheelStart.y);

        attachChild(backWheel);
        attachChild(frontWheel);

        // Scaling around the bottom centre of the body keeps the tank centred and on the ground
        // line while heightRatio resizes every child.
        setScaleCenter(main.getWidth() / 2, 0);
        setScale(heightRatio);

        // The hit rectangles use unscaled local coordinates and are attached, so they move and
        // scale with the tank; the red tint shows only if they are made visible.
        hitZones = new Rectangle[4];
        Rectangle r1 = new Rectangle(13,-60,150, 41);
        Rectangle r2 = new Rectangle(29,-18,38, 18);
        Rectangle r3 = new Rectangle(118,-18,37, 18);
        Rectangle r4 = new Rectangle(45,-79,100, 20);

        hitZones[0] = r1;
        hitZones[1] = r2;
        hitZones[2] = r3;
        hitZones[3] = r4;
        r1.setColor(1, 0, 0, 0.5f);
        r2.setColor(1, 0, 0, 0.5f);
        r3.setColor(1, 0, 0, 0.5f);
        r4.setColor(1, 0, 0, 0.5f);

        attachChild(r1);
        attachChild(r2);
        attachChild(r3);
        attachChild(r4);

        for (int i = 0; i < hitZones.length; i++) {
            hitZones[i].setVisible(false);

        }



        setUpHealthBar(0, -80, texture);

        shot1 = new Sprite(0, 0, texture.getTextureRegion("armour-shot1"));
        shot2 = new Sprite(0, 0, texture.getTextureRegion("armour-shot2"));

        shot1.setPosition(182, -88);
        shot2.setPosition(182, -88);

        dMain = new Sprite(0, 0, texture.getTextureRegion("tank1-dead-frame"));
        dGun = new Sprite(0, 0, texture.getTextureRegion("tank1-dead-gun"));

        dMain.setPosition(mainStart.x, mainStart.y);
        dGun.setPosition(roofStart.x, roofStart.y);

        fireA1 = new FireA(texture);
        fireA2 = new FireA(texture);

        fireA1.setPosition(mainStart.x, mainStart.y - 20);
        fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);

        // Range is the body width plus a random extra in [0, 200); a body 180 wide gets a range
        // from 180 up to just under 380.
        range = (float) (main.getWidth() + (Math.random() * 200));

    }

    /**
     * explosion is only created in triggerDeath, so a tank that never died has none.
     */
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

        if (explosion != null)
            explosion.release();
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                dMain.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                dGun.getVertexBuffer());

        fireA1.release();
        fireA2.release();

    }

    /**
     * Detaches everything, puts the body and wheels back at their start positions, and rewinds the
     * explosion. explosion is created only in triggerDeath, so this must run only after the tank
     * has died at least once.
     */
    protected void resetArt() {

        detachChildren();

        main.setPosition(0, -main.getHeight());

        backWheel.setPosition(bWheelStart.x, bWheelStart.y);
        frontWheel.setPosition(fWheelStart.x, fWheelStart.y);

        // Wheels are shared with the death animation, which fades them with the wreck and fires,
        // so full alpha must be restored.
        frontWheel.setAlpha(1);
        backWheel.setAlpha(1);
        dMain.setAlpha(1);
        dGun.setAlpha(1);
        fireA1.setAlpha(1);
        fireA2.setAlpha(1);

        attachChild(main);
        attachChild(backWheel);
        attachChild(frontWheel);

        explosion.resetFrames();
    }

    public int getType() {

        return 5;

    }

    /**
     * Stats come from BaseEnemyData under index 5, the same index that getType returns and the
     * constructor uses for startX; only health and value depend on the wave.
     */
    protected void setUpStats(int currentWave) {

        maxHealth = BaseEnemyData.getMyHealth(5, currentWave);
        reloadTime = BaseEnemyData.getMyReloadTime(5);
        damage = BaseEnemyData.getMyDamage(5);
        value = BaseEnemyData.getMyValue(5, currentWave);
        speed = BaseEnemyData.getMySpeed(5);
    }

    /**
     * Subtracting the interval keeps the leftover time: with steps of 60 the timer reads 60, then
     * 120 (toggle, 20 left), then 80, then 140 (toggle, 40 left). A single step longer than two
     * intervals still toggles only once.
     */
    public void updateMoving(long step) {

        lastWheelMove += step;
        if(lastWheelMove > wheelInterval) {
            lastWheelMove -= wheelInterval;
            if(wheelAt0){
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

    /**
     * Advances at most one stage per call. Past 100, shot1 becomes shot2 and shootEnemy deals
     * damage; past 200, shot2 is removed; past 400, the stage returns to 1 and the call returns
     * false. shotStart is not reset here, so startShooting must begin the next cycle.
     */
    public boolean updateShooting(long step) {

        boolean result = true;
        shotStart += step;

        if (shotStage == 1 && shotStart > 100) {

            shotStage = 2;

            detachChild(shot1);
            attachChild(shot2);

            shootEnemy(damage);

        } else if (shotStage == 2 && shotStart > 200) {

            shotStage = 3;
            detachChild(shot2);

        } else if (shotStage == 3 && shotStart > 400) {

            shotStage = 1;
            result = false;

        }

        return result;
    }

    public void updateDeath(long step) {

        explosion.setPosition(main.getWidth() / 3, 0);
        explosion.update(step);

        deathProgress += step;

        // Turns deathProgress into a percentage of deathTotal, capped at 100 so the curves and the
        // fade stop at their end values.
        int progress = (int) (deathProgress / deathTotal * 100);

        if (progress > 100) {
            progress = 100;
        }

        Point mainPos = AVMathFunctions.bezierCurvePoint(mainStart, mainMid,
                mainEnd, progress);
        Point roofPos = AVMathFunctions.bezierCurvePoint(roofStart, roofMid,
                roofEnd, progress);
        Point fWheelPos = AVMathFunctions.bezierCurvePoint(fWheelStart,
                fWheelMid, fWheelEnd, progress);
        Point bWheelPos = AVMathFunctions.bezierCurvePoint(bWheelStart,
                bWheelMid, bWheelEnd, progress);

        dMain.setPosition(mainPos.x, mainPos.y);
        dGun.setPosition(roofPos.x, roofPos.y);
        frontWheel.setPosition(fWheelPos.x, fWheelPos.y);
        backWheel.setPosition(bWheelPos.x, bWheelPos.y);

        fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
        fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);

        fireA1.update(step);
        fireA2.update(step);

        // FINISHED is set after this tick's positions are applied, and the fade below still runs
        // on the same tick.
        if (deathProgress >= deathTotal) {

            state = Enemy.State.FINISHED;

        }

        // The second half fades linearly: at progress 75, alph = 1 - 25 * 2 / 100 = 0.5, and at
        // 100 it reaches 0.
        if (progress > 50) {

            float alph = 1 - (float) (progress - 50) * 2 / 100;
            dMain.setAlpha(alph);
            dGun.setAlpha(alph);
            frontWheel.setAlpha(alph);
            backWheel.setAlpha(alph);
            fireA1.setAlpha(alph);
            fireA2.setAlpha(alph);

        }

    }

    /**
     * Calls made while dying or finished do nothing. An explosion from an earlier life is released
     * before a new one is made. The wheels stay attached because updateDeath moves and fades them
     * as wreck parts.
     */
    public void triggerDeath() {

        if (state != Enemy.State.DYING && state != Enemy.State.FINISHED) {


            healthBar.detachSelf();

            if (explosion != null)
                explosion.release();
            explosion = new ExplosionB(explosionB);

            shot1.detachSelf();
            shot2.detachSelf();

            main.detachSelf();

            attachChild(dMain);
            attachChild(dGun);

            attachChild(fireA1);
            attachChild(fireA2);

            attachChild(explosion);

        }

    }

    /**
     * The hasParent check stops shot1 from being attached twice when a cycle restarts while it is
     * still shown.
     */
    @Override
    public void startShooting() {

        sound.playSound(sound.enemyShot);
        shotStage = 1;
        shotStart = 0;
        if (!shot1.hasParent()) {
            attachChild(shot1);
        }
    }

    /**
     * shotStage and shotStart keep their values until the next startShooting.
     */
    @Override
    public void stopShooting() {
        shot1.detachSelf();
        shot2.detachSelf();

    }

}
