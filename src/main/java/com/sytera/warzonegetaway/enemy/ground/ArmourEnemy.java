/*
 * Builds and animates one armoured ground vehicle as a scene entity whose body rests on the line y
 * = 0, with all parts drawn at negative y above it. The constructor assembles the body, two wheel
 * sprites, hidden hit zones, a health bar, and detached shot and wreck sprites, then scales the
 * group. While the vehicle is alive, updateMoving rocks the wheels and updateShooting runs a timed
 * muzzle flash that startShooting opens. triggerDeath swaps the body for a wreck frame, gun, fires
 * and a new explosion. updateDeath then moves those parts and the original wheels along curves and
 * fades them until the state becomes FINISHED.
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

public class ArmourEnemy extends GroundEnemy {


    /**
     * Start, middle and end points given to bezierCurvePoint for each wreck part during death; the
     * wheel start points also serve as the wheels' live positions.
     */
    private Point mainStart = new Point(2, -66);
    private Point fWheelStart = new Point(100, -35);
    private Point bWheelStart = new Point(10, -35);
    private Point gunStart = new Point(35, -85);
    private Point mainMid = new Point(-50, -70);
    private Point fWheelMid = new Point(20, -40);
    private Point bWheelMid = new Point(-50, -40);
    private Point gunMid = new Point(-50, -120);
    private Point mainEnd = new Point(-100, -60);
    private Point fWheelEnd = new Point(-30, -38);
    private Point bWheelEnd = new Point(-124, -28);

    private Point gunEnd = new Point(-100, -66);

    /**
     * Volley stage 1 to 3, set by startShooting, with shotStart as the time gathered since then;
     * other stage values leave updateShooting idle.
     */
    private int shotStage;
    private long shotStart;
    /**
     * Length of the death animation in step units; the state becomes FINISHED once deathProgress
     * reaches it.
     */
    private long deathTotal = 700;

    private long lastWheelMove = 0;
    /**
     * The wheels toggle between two angles every wheelInterval, and wheelAt0 records which angle
     * is showing.
     */
    private long wheelInterval = 100;
    private boolean wheelAt0 = true;

    private Sprite main;
    private Sprite backWheel;
    private Sprite frontWheel;

    private Sprite shot1;
    private Sprite shot2;

    private ExplosionB explosion;
    private Sprite dMain;
    private Sprite dGun;

    private FireA fireA1;
    private FireA fireA2;

    /**
     * Texture source for the ExplosionB created at each death in triggerDeath.
     */
    private TextureManager explosionB;


    public ArmourEnemy(TextureManager texture, TextureManager explosionB, Jeep jeep, float scale, Sound sound, int level) {
        // Index 4 is this enemy's slot in BaseEnemyData, matching getType and setUpStats.
        super(jeep, scale, sound, level, BaseEnemyData.startX[4]);

        this.explosionB = explosionB;

        main = new Sprite(0, 0, texture.getTextureRegion("armour-body"));
        // Shifting the body up by its own height puts its bottom edge on y = 0, the ground line
        // the other negative offsets build on.
        main.setPosition(0, -main.getHeight());

        attachChild(main);

        backWheel = new Sprite(0, 0, texture.getTextureRegion("armour-wheel"));
        // Both wheels use the same texture region; they stay attached after death and are reused
        // as wreck parts.
        frontWheel = new Sprite(0, 0, texture.getTextureRegion("armour-wheel"));
        backWheel.setPosition(bWheelStart.x, bWheelStart.y);
        frontWheel.setPosition(fWheelStart.x, fWheelStart.y);

        attachChild(backWheel);
        attachChild(frontWheel);

        // Scaling pivots on the top middle of the body, so all children scale with it.
        setScaleCenter(main.getWidth() / 2, 0);
        setScale(scale);

        // Hit zones over the hull, upper body, front and both wheels, in unscaled local
        // coordinates; they are tinted but hidden, so they are never drawn.
        hitZones = new Rectangle[5];

        Rectangle r1 = new Rectangle(6, -62, 81, 48);
        Rectangle r2 = new Rectangle(35, -85, 52, 24);
        Rectangle r3 = new Rectangle(87, -48, 48, 34);
        Rectangle r4 = new Rectangle(10, -15, 34, 15);
        Rectangle r5 = new Rectangle(100, -15, 34, 15);

        hitZones[0] = r1;
        hitZones[1] = r2;
        hitZones[2] = r3;
        hitZones[3] = r4;
        hitZones[4] = r5;

        r1.setColor(1, 0, 0, .5f);
        r2.setColor(1, 0, 0, .5f);
        r3.setColor(1, 0, 0, .5f);
        r4.setColor(1, 0, 0, .5f);
        r5.setColor(1, 0, 0, .5f);


        attachChild(r1);
        attachChild(r2);
        attachChild(r3);
        attachChild(r4);
        attachChild(r5);

        for (int i = 0; i < hitZones.length; i++) {
            hitZones[i].setVisible(false);
        }

        // The health bar sits above the hull, in the same negative-y space.
        setUpHealthBar(0, -80, texture);

        // Both flash frames share one position and are attached only while a volley plays.
        shot1 = new Sprite(0, 0, texture.getTextureRegion("armour-shot1"));
        shot1.setPosition(119, -94);

        shot2 = new Sprite(0, 0, texture.getTextureRegion("armour-shot2"));
        shot2.setPosition(119, -94);

        dMain = new Sprite(0, 0, texture.getTextureRegion("armour-dead-frame"));
        dGun = new Sprite(0, 0, texture.getTextureRegion("armour-dead-gun"));
        dMain.setPosition(mainStart.x, mainStart.y);
        dGun.setPosition(gunStart.x, gunStart.y);

        fireA1 = new FireA(texture);
        fireA2 = new FireA(texture);

        fireA1.setPosition(mainStart.x, mainStart.y - 20);
        fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);

        // Firing range is the body width plus a random 0 to 200, so vehicles of this kind engage
        // at differing distances.
        this.range = (float) (main.getWidth() + Math.random() * 200);
    }

    /**
     * explosion exists only after triggerDeath, so an enemy that never died has none to release.
     */
    public void release() {
        // Frees each sprite's vertex buffer from the active buffer manager, including wreck
        // sprites that may never have been shown.
        BufferObjectManager.getActiveInstance().unloadBufferObject(main.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(backWheel.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(frontWheel.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(shot1.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(shot2.getVertexBuffer());
        if (explosion != null)
            explosion.release();
        BufferObjectManager.getActiveInstance().unloadBufferObject(dMain.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(dGun.getVertexBuffer());

        fireA1.release();
        fireA2.release();
    }


    protected void resetArt() {

        // Clears every child, including hit zones and the death art from triggerDeath; only the
        // body and wheels are attached again here.
        detachChildren();

        main.setPosition(0, -main.getHeight());
        // The wheels go back to their start points because updateDeath moved them along the wreck
        // curves.
        backWheel.setPosition(bWheelStart.x, bWheelStart.y);
        frontWheel.setPosition(fWheelStart.x, fWheelStart.y);
        // Wheel alpha is restored because updateDeath fades the live wheels, which are reused as
        // wreck parts, and so is that of the faded wreck and fires.
        frontWheel.setAlpha(1);
        backWheel.setAlpha(1);
        dMain.setAlpha(1);
        dGun.setAlpha(1);
        fireA1.setAlpha(1);
        fireA2.setAlpha(1);

        attachChild(main);
        attachChild(backWheel);
        attachChild(frontWheel);

        // The explosion exists only after triggerDeath, so this call needs a death to have
        // happened first.
        explosion.resetFrames();
    }

    public int getType() {
        return 4;
    }

    @Override
    protected void setUpStats(int level) {
        this.maxHealth = BaseEnemyData.getMyHealth(4, level);
        this.reloadTime = BaseEnemyData.getMyReloadTime(4);
        this.damage = BaseEnemyData.getMyDamage(4);
        this.value = BaseEnemyData.getMyValue(4, level);
        this.speed = BaseEnemyData.getMySpeed(4);
    }

    public void updateMoving(long step) {

        lastWheelMove += step;

        // Leftover time is carried over: a step of 130 against an interval of 100 toggles once and
        // keeps 30. At most one toggle happens per call.
        if (lastWheelMove > wheelInterval) {
            lastWheelMove -= wheelInterval;

            if (wheelAt0) {
                // The wheels jump between -20 and 0 degrees rather than spinning, a two-frame
                // roll.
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
     * Returns true until the volley ends. Past 100 the flash changes frame and damage is dealt,
     * past 200 it disappears, and past 400 the stage returns to 1 and false is returned. One stage
     * advances per call.
     */
    public boolean updateShooting(long step) {
        boolean shooting = true;

        shotStart += step;
        if (shotStage == 1 && shotStart > 100) {
            shotStage = 2;

            detachChild(shot1);
            attachChild(shot2);
            // Damage is dealt once per volley, at the frame change.
            shootEnemy(damage);

        } else if (shotStage == 2 && shotStart > 200) {
            shotStage = 3;

            detachChild(shot2);

        } else if (shotStage == 3 && shotStart > 400) {
            shotStage = 1;
            shooting = false;
        }
        return shooting;
    }

    public void updateDeath(long step) {
        // The explosion is placed again every frame, a third of the way along the body width at
        // ground level, since triggerDeath gives it no position.
        explosion.setPosition(main.getWidth() / 3, 0);
        explosion.update(step);

        deathProgress += step;
        int progress = (int) ((deathProgress / deathTotal) * 100);

        // Capping at 100 keeps every part at its curve end once the time runs over.
        if (progress > 100)
            progress = 100;

        // Each wreck part follows its own curve at the same progress; the live wheels are moved
        // directly as part of the wreck.
        Point mainPos = AVMathFunctions.bezierCurvePoint(mainStart, mainMid, mainEnd, progress);
        Point roofPos = AVMathFunctions.bezierCurvePoint(gunStart, gunMid, gunEnd, progress);
        Point fWheelPos = AVMathFunctions.bezierCurvePoint(fWheelStart, fWheelMid, fWheelEnd, progress);
        Point bWheelPos = AVMathFunctions.bezierCurvePoint(bWheelStart, bWheelMid, bWheelEnd, progress);

        dMain.setPosition(mainPos.x, mainPos.y);
        dGun.setPosition(roofPos.x, roofPos.y);
        frontWheel.setPosition(fWheelPos.x, fWheelPos.y);
        backWheel.setPosition(bWheelPos.x, bWheelPos.y);
        // The fires follow the wreck frame at fixed offsets above it.
        fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
        fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);

        fireA1.update(step);
        fireA2.update(step);

        // FINISHED is set once the time is used up, and the fade below still applies in this last
        // frame.
        if (deathProgress >= deathTotal)
            state = Enemy.State.FINISHED;

        // Fades everything in the second half: progress 75 gives alpha 0.5, and 100 gives 0.
        if (progress > 50) {
            float alph = 1 - (((progress - 50) * 2) / 100f);
            dMain.setAlpha(alph);
            dGun.setAlpha(alph);

            frontWheel.setAlpha(alph);
            backWheel.setAlpha(alph);

            fireA1.setAlpha(alph);
            fireA2.setAlpha(alph);
        }
    }


    public void triggerDeath() {
        // Repeat calls while dying or finished are ignored, so the wreck parts and explosion are
        // not attached twice.
        if (this.state != Enemy.State.DYING && this.state != Enemy.State.FINISHED)
        {
            healthBar.detachSelf();
            // An earlier death's explosion is released before a fresh one replaces it when the
            // enemy is reused after resetArt.
            if (explosion != null)
                explosion.release();
            explosion = new ExplosionB(explosionB);

            // Only the body leaves the scene; the wheels stay attached to become wreck parts, and
            // the hit zones stay attached as well.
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

    public void startShooting() {

        // The sound plays on every call, whether or not the first flash frame is already attached.
        sound.playSound(sound.enemyShot);
        shotStage = 1;
        shotStart = 0;
        // The check keeps shot1 from being attached twice when a volley restarts before its first
        // frame was removed.
        if (!shot1.hasParent())
            this.attachChild(shot1);
    }

    /**
     * Removes both flash frames wherever the volley stands; the stage and timer are left
     * unchanged.
     */
    public void stopShooting() {
        this.shot1.detachSelf();
        this.shot2.detachSelf();
    }

}
