/*
 * Drives a three-wheeled ground tank enemy whose single shot sprite fades out instead of switching
 * frames. The constructor builds the body, wheels, shot, wreck pieces and fires around an origin
 * at ground level, plus two hidden hit rectangles. updateMoving rocks the wheels, and
 * startShooting followed by updateShooting runs one shot cycle that calls shootEnemy once.
 * triggerDeath brings in the wreck and a new explosion, which updateDeath moves along curves and
 * fades before setting FINISHED; resetArt restores the live parts for reuse, and release unloads
 * the vertex buffers.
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

public class TankEnemy2 extends GroundEnemy {

    private Sprite shot1, dMain, dGun;
    private int shotStage;

    private FireA fireA1, fireA2;

    /**
     * Each part of the death animation moves from its Start point toward its End point, with Mid
     * shaping the curve. The middle wheel shares the front wheel's Mid and End points, so the two
     * wheels meet and finish on the same spot.
     */
    private Point mainStart = new Point(9, -73);
    private Point fWheelStart = new Point(125, -50);
    private Point mWheelStart = new Point(66, -50);
    private Point bWheelStart = new Point(10, -50);
    private Point roofStart = new Point(52, -97);

    private Point mainMid = new Point(-50, -70);
    private Point fWheelMid = new Point(20, -40);
    private Point mWheelMid = new Point(20, -40);
    private Point bWheelMid = new Point(-50, -40);
    private Point roofMid = new Point(-50, -120);

    private Point mainEnd = new Point(-100, -60);
    private Point fWheelEnd = new Point(-30, -38);
    private Point mWheelEnd = new Point(-30, -38);
    private Point bWheelEnd = new Point(-124, -28);
    private Point roofEnd = new Point(-100, -66);

    /**
     * Length of the death animation; updateDeath turns deathProgress into a percentage of this
     * value.
     */
    private long deathTotal = 700;

    private long shotStart;

    private ExplosionB explosion;
    private TextureManager explosionB;

    /**
     * The wheels switch between 0 and -20 degrees each time lastWheelMove passes wheelInterval,
     * and wheelAt0 records which pose they are in.
     */
    private long lastWheelMove = 0;
    private long wheelInterval = 100;
    private boolean wheelAt0 = true;

    private Sprite main, backWheel, frontWheel;
    private Sprite middleWheel;

    public TankEnemy2(final TextureManager texture,
                      TextureManager explosionB, Jeep jeep, float heightRatio, Sound sound, int currentWave) {
        super(jeep, heightRatio, sound, currentWave, BaseEnemyData.startX[6]);


        this.explosionB = explosionB;

        main = new Sprite(0, 0, texture.getTextureRegion("tank2-body"));
        // Raising the body by its own height puts its bottom edge at y = 0, so every other part
        // sits at negative y above the ground-level origin.
        main.setPosition(0, -main.getHeight());
        attachChild(main);

        backWheel = new Sprite(0, 0, texture.getTextureRegion("tank2-wheel"));
        middleWheel = new Sprite(0, 0, texture.getTextureRegion("tank2-wheel"));
        frontWheel = new Sprite(0, 0, texture.getTextureRegion("tank2-wheel"));

        backWheel.setPosition(bWheelStart.x, bWheelStart.y);
        frontWheel.setPosition(fWheelStart.x, fWheelStart.y);
        middleWheel.setPosition(mWheelStart.x, mWheelStart.y);

        attachChild(backWheel);
        attachChild(middleWheel);
        attachChild(frontWheel);

        // Scaling around the bottom centre of the body keeps the scaled tank centred and standing
        // on the ground line.
        setScaleCenter(main.getWidth() / 2, 0);
        setScale(heightRatio);

        // There are two collision rectangles, a large low one and a smaller one above it. They are
        // attached so they follow the tank's scale and position, then hidden.
        hitZones = new Rectangle[2];
        Rectangle r1 = new Rectangle(12,-71,163, 71);
        Rectangle r2 = new Rectangle(50,-92,78, 21);

        hitZones[0] = r1;
        hitZones[1] = r2;
        r1.setColor(1, 0, 0, 0.5f);
        r2.setColor(1, 0, 0, 0.5f);

        attachChild(r1);
        attachChild(r2);

        for (int i = 0; i < hitZones.length; i++) {
            hitZones[i].setVisible(false);

        }

        setUpHealthBar(0, -80, texture);

        // A single shot sprite: updateShooting fades it instead of swapping it for a second frame.
        shot1 = new Sprite(0, 0, texture.getTextureRegion("tank2-shot"));

        shot1.setPosition(196, -110);

        // The wreck frame, gun and fires are built now but attached only by triggerDeath.
        dMain = new Sprite(0, 0, texture.getTextureRegion("tank2-dead-frame"));
        dGun = new Sprite(0, 0, texture.getTextureRegion("tank2-dead-gun"));

        dMain.setPosition(mainStart.x, mainStart.y);
        dGun.setPosition(roofStart.x, roofStart.y);

        fireA1 = new FireA(texture);
        fireA2 = new FireA(texture);

        fireA1.setPosition(mainStart.x, mainStart.y - 20);
        fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);

        // Range is the body width plus a random extra in [0, 200); for example, a width of 200
        // gives 200 up to just under 400.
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
                middleWheel.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                frontWheel.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                shot1.getVertexBuffer());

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
     * Detaches all children, puts the body and the three wheels back at their start positions, and
     * rewinds the explosion. Because explosion is created only in triggerDeath, this must not run
     * before the first death.
     */
    protected void resetArt() {

        detachChildren();

        main.setPosition(0, -main.getHeight());

        backWheel.setPosition(bWheelStart.x, bWheelStart.y);
        middleWheel.setPosition(mWheelStart.x, mWheelStart.y);
        frontWheel.setPosition(fWheelStart.x, fWheelStart.y);

        // All three wheels are faded by the death animation with the wreck and fires, so full
        // alpha must be restored.
        frontWheel.setAlpha(1);
        middleWheel.setAlpha(1);
        backWheel.setAlpha(1);
        dMain.setAlpha(1);
        dGun.setAlpha(1);
        fireA1.setAlpha(1);
        fireA2.setAlpha(1);

        attachChild(main);
        attachChild(backWheel);
        attachChild(middleWheel);
        attachChild(frontWheel);

        explosion.resetFrames();
    }

    public int getType() {

        return 6;

    }

    /**
     * Uses index 6, matching getType and the startX index; health and value scale with the wave.
     */
    protected void setUpStats(int currentWave) {

        maxHealth = BaseEnemyData.getMyHealth(6, currentWave);
        reloadTime = BaseEnemyData.getMyReloadTime(6);
        damage = BaseEnemyData.getMyDamage(6);
        value = BaseEnemyData.getMyValue(6, currentWave);
        speed = BaseEnemyData.getMySpeed(6);
    }

    /**
     * Subtracting the interval keeps the leftover time, so with steps of 70 the wheels toggle at
     * 140 (40 left) and again at 110 (10 left).
     */
    public void updateMoving(long step) {

        lastWheelMove += step;
        if(lastWheelMove > wheelInterval) {
            lastWheelMove -= wheelInterval;
            if(wheelAt0){
                frontWheel.setRotation(-20);
                middleWheel.setRotation(-20);
                backWheel.setRotation(-20);
                wheelAt0 = false;
            } else {
                frontWheel.setRotation(0);
                middleWheel.setRotation(0);
                backWheel.setRotation(0);
                wheelAt0 = true;
            }
        }

    }

    /**
     * At most one stage advances per call. Past 100, shootEnemy deals damage and stage 2 begins;
     * past 200, shot1 is detached; past 400, the stage returns to 1 and false is returned. Every
     * other call returns true.
     */
    public boolean updateShooting(long step) {

        boolean result = true;
        // The fade applies this call's step before shotStart grows, so over the roughly 100 units
        // of stage 2 the alpha drops by about 1; with steps of 20 it goes 1, 0.8, 0.6, and so on.
        if(shotStage == 2)
            shot1.setAlpha(shot1.getAlpha()-(step/100.0f));
        shotStart += step;

        if (shotStage == 1 && shotStart > 100) {

            shotStage = 2;

            shootEnemy(damage);


        } else if (shotStage == 2 && shotStart > 200) {

            shotStage = 3;

            detachChild(shot1);

        } else if (shotStage == 3 && shotStart > 400) {

            shotStage = 1;

            result = false;

        }
        return result;
    }

    /**
     * Runs each tick after triggerDeath, which creates the explosion used here.
     */
    public void updateDeath(long step) {

        explosion.setPosition(main.getWidth() / 3, 0);
        explosion.update(step);

        deathProgress += step;

        // The percentage is capped at 100, so the positions and the fade hold at their final
        // values once time runs past deathTotal.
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
        // Starts from its own spot between the other wheels, but converges with the front wheel.
        Point mWheelPos = AVMathFunctions.bezierCurvePoint(mWheelStart,
                mWheelMid, mWheelEnd, progress);
        Point bWheelPos = AVMathFunctions.bezierCurvePoint(bWheelStart,
                bWheelMid, bWheelEnd, progress);

        dMain.setPosition(mainPos.x, mainPos.y);
        dGun.setPosition(roofPos.x, roofPos.y);
        frontWheel.setPosition(fWheelPos.x, fWheelPos.y);
        middleWheel.setPosition(mWheelPos.x, mWheelPos.y);
        backWheel.setPosition(bWheelPos.x, bWheelPos.y);

        fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
        fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);

        fireA1.update(step);
        fireA2.update(step);

        // FINISHED is set on the tick the time is used up; that tick still applies its positions
        // and fade.
        if (deathProgress >= deathTotal) {

            state = Enemy.State.FINISHED;

        }

        // Linear fade over the second half: progress 60 gives 1 - 10 * 2 / 100 = 0.8, and progress
        // 100 gives 0.
        if (progress > 50) {

            float alph = 1 - (float) (progress - 50) * 2 / 100;
            dMain.setAlpha(alph);
            dGun.setAlpha(alph);
            frontWheel.setAlpha(alph);
            middleWheel.setAlpha(alph);
            backWheel.setAlpha(alph);
            fireA1.setAlpha(alph);
            fireA2.setAlpha(alph);

        }

    }

    /**
     * The state check turns repeat calls while dying or finished into no-ops. Any earlier
     * explosion is released before a new one is made. The wheels stay attached to act as flying
     * wreck parts.
     */
    public void triggerDeath() {

        if (state != Enemy.State.DYING && state != Enemy.State.FINISHED) {


            healthBar.detachSelf();

            if (explosion != null)
                explosion.release();
            explosion = new ExplosionB(explosionB);

            main.detachSelf();
            shot1.detachSelf();

            attachChild(dMain);
            attachChild(dGun);

            attachChild(fireA1);
            attachChild(fireA2);

            attachChild(explosion);

        }

    }

    /**
     * Alpha is restored because the previous cycle faded shot1, and hasParent stops a second
     * attach when a cycle restarts while the shot is still shown.
     */
    @Override
    public void startShooting() {

        sound.playSound(sound.enemyShot);

        shotStage = 1;
        shotStart = 0;
        shot1.setAlpha(1);
        if (!shot1.hasParent())
            attachChild(shot1);

    }

    /**
     * Leaves shotStage and the shot's alpha as they are; startShooting resets both.
     */
    @Override
    public void stopShooting() {
        shot1.detachSelf();

    }

}
