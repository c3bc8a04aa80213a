/*
 * Builds and animates one helicopter enemy as a scene entity. The constructor assembles the body,
 * two alternating rotor frames, hidden hit zones, a health bar, and detached shot and wreck
 * sprites, all placed in local coordinates before the whole group is scaled. While the helicopter
 * is alive, updateMoving flips the rotor frames and updateShooting steps a timed muzzle flash that
 * startShooting must open. triggerDeath swaps the live sprites for a wreck, fires and a new
 * explosion. updateDeath then moves the wreck along curves and fades it until the state becomes
 * FINISHED, and resetArt restores the live look afterwards.
 */
package com.sytera.warzonegetaway.enemy.air;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.BaseEnemyData;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.explosions.ExplosionC;
import com.sytera.warzonegetaway.explosions.FireA;
import com.sytera.warzonegetaway.jeep.Jeep;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class HueyEnemy extends AirEnemy {

    /**
     * Start, middle and end points passed to bezierCurvePoint for the falling wreck frame (main)
     * and rotor (blade); the start points also place the wreck sprites before the fall begins.
     */
    private Point mainStart = new Point(7, 36);
    private Point bladeStart = new Point(218, 6);
    private Point mainMid = new Point(-100, 36);
    private Point bladeMid = new Point(100, -20);
    private Point mainEnd = new Point(-210, 61);
    private Point bladeEnd = new Point(37, 19);

    /**
     * Stage of the current volley, 1 to 3, set to 1 by startShooting; with any other value
     * updateShooting changes nothing and keeps returning true. shotStart is the time gathered
     * since startShooting, in the same units as step.
     */
    private int shotStage;
    private long shotStart;
    /**
     * Length of the death animation in step units; the state becomes FINISHED once deathProgress
     * reaches it.
     */
    private long deathTotal = 700;

    /**
     * Time gathered toward the next rotor frame swap, which happens once more than wheelInterval
     * has built up.
     */
    private long lastWheelMove = 0;
    private long wheelInterval = 200;

    private Sprite main;
    private Sprite mainBlade1;
    private Sprite mainBlade2;
    private Sprite backBlade1;
    private Sprite backBlade2;

    private Sprite shot1;
    private Sprite shot2;

    private ExplosionC explosion;
    private Sprite dMain;
    private Sprite dBlade;

    private FireA fireA1;
    private FireA fireA2;

    /**
     * Texture source for the ExplosionC built at each death; it is kept because the explosion is
     * created in triggerDeath, not here.
     */
    private TextureManager explosionC;

    public HueyEnemy(TextureManager texture, TextureManager explosionC, Jeep jeep, float scale, Sound sound, int level) {
        // Index 9 is this enemy's slot in BaseEnemyData, the same value getType returns and
        // setUpStats reads.
        super(jeep, scale, sound, level, BaseEnemyData.startX[9]);

        this.explosionC = explosionC;

        main = new Sprite(0, 19, texture.getTextureRegion("huey-body"));
        attachChild(main);

        // Both blade frames share a position and only one of each pair is visible at a time;
        // updateMoving swaps them to animate the rotors.
        mainBlade1 = new Sprite(90, 0, texture.getTextureRegion("huey-blade1"));
        mainBlade2 = new Sprite(90, 0, texture.getTextureRegion("huey-blade2"));
        attachChild(mainBlade1);
        attachChild(mainBlade2);
        mainBlade2.setVisible(false);

        backBlade1 = new Sprite(-12, 8, texture.getTextureRegion("huey-back-blade1"));
        backBlade2 = new Sprite(-12, 8, texture.getTextureRegion("huey-back-blade2"));
        attachChild(backBlade1);
        attachChild(backBlade2);
        backBlade2.setVisible(false);

        // Scaling pivots on the top middle of the body, and every child, including hit zones and
        // shot sprites, scales with the group.
        setScaleCenter(main.getWidth() / 2, 0);
        setScale(scale);

        // Hit zones are laid out in unscaled local coordinates over the body, tail and rotor; they
        // are tinted half-transparent red but hidden, so they are attached without being drawn.
        hitZones = new Rectangle[7];

        Rectangle r1 = new Rectangle(-12, 8, 43, 43);
        Rectangle r2 = new Rectangle(16, 51, 135, 17);
        Rectangle r3 = new Rectangle(101, 68, 50, 19);
        Rectangle r4 = new Rectangle(151, 38, 22, 61);
        Rectangle r5 = new Rectangle(173,25,113,83);
        Rectangle r6 = new Rectangle(286,72,23,36);
        Rectangle r7 = new Rectangle(90, -3, 265, 19);

        hitZones[0] = r1;
        hitZones[1] = r2;
        hitZones[2] = r3;
        hitZones[3] = r4;
        hitZones[4] = r5;
        hitZones[5] = r6;
        hitZones[6] = r7;

        r1.setColor(1, 0, 0, .5f);
        r2.setColor(1, 0, 0, .5f);
        r3.setColor(1, 0, 0, .5f);
        r4.setColor(1, 0, 0, .5f);
        r5.setColor(1, 0, 0, .5f);
        r6.setColor(1, 0, 0, .5f);
        r7.setColor(1, 0, 0, .5f);

        attachChild(r1);
        attachChild(r2);
        attachChild(r3);
        attachChild(r4);
        attachChild(r5);
        attachChild(r6);
        attachChild(r7);

        for (int i = 0; i < hitZones.length; i++) {
            hitZones[i].setVisible(false);
        }

        setUpHealthBar(100, 0, texture);

        // Both flash frames sit at the same point, tilted 45 degrees; neither is attached until
        // startShooting and updateShooting do so.
        shot1 = new Sprite(0, 0, texture.getTextureRegion("buggy-shot1"));
        shot1.setPosition(237, 90);
        shot1.setRotation(45);

        shot2 = new Sprite(0, 0, texture.getTextureRegion("buggy-shot2"));
        shot2.setPosition(237, 90);
        shot2.setRotation(45);

        // Wreck sprites are created now but attached only by triggerDeath, starting from the curve
        // start points.
        dMain = new Sprite(0, 0, texture.getTextureRegion("huey-dead-frame"));
        dBlade = new Sprite(0, 0, texture.getTextureRegion("huey-dead-blade"));
        dMain.setPosition(mainStart.x, mainStart.y);
        dBlade.setPosition(bladeStart.x, bladeStart.y);

        fireA1 = new FireA(texture);
        fireA2 = new FireA(texture);

        fireA1.setPosition(mainStart.x, mainStart.y - 20);
        fireA2.setPosition(mainStart.x + 30, mainStart.y - 20);

        // Firing range is the body width plus a random 0 to 200, so helicopters of this kind
        // engage at differing distances.
        this.range = (float) (main.getWidth() + Math.random() * 200);
    }

    /**
     * explosion is assigned only in triggerDeath, so a helicopter that never died has none.
     */
    public void release() {
        BufferObjectManager.getActiveInstance().unloadBufferObject(main.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(mainBlade1.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(mainBlade2.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(backBlade1.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(backBlade2.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(dMain.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(dBlade.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(shot1.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(shot2.getVertexBuffer());
        if (explosion != null)
            explosion.release();

        fireA1.release();
        fireA2.release();
    }

    @Override
    protected void resetArt() {

        // Removes every child, including hit zones and death art; only the body and both rotors
        // are attached again, and the faded death art gets its alpha back.
        detachChildren();

        // Body and main rotor go back to their constructor positions; death never moves the back
        // rotor sprites, so they keep theirs.
        main.setPosition(0, 19);
        mainBlade1.setPosition(90, 0);
        mainBlade2.setPosition(90, 0);

        attachChild(main);
        attachChild(mainBlade1);
        attachChild(mainBlade2);
        attachChild(backBlade1);
        attachChild(backBlade2);

        dMain.setAlpha(1);
        dBlade.setAlpha(1);
        fireA1.setAlpha(1);
        fireA2.setAlpha(1);

        // The explosion is created only in triggerDeath, so this call needs a death to have
        // happened first.
        explosion.resetFrames();
    }

    public int getType() {
        return 9;
    }

    @Override
    protected void setUpStats(int level) {
        this.maxHealth = BaseEnemyData.getMyHealth(9, level);
        this.reloadTime = BaseEnemyData.getMyReloadTime(9);
        this.damage = BaseEnemyData.getMyDamage(9);
        this.value = BaseEnemyData.getMyValue(9, level);
        this.speed = BaseEnemyData.getMySpeed(9);
    }

    public void updateMoving(long step) {

        lastWheelMove += step;

        // Leftover time beyond the interval is carried over: a step of 230 against an interval of
        // 200 swaps once and leaves 30. At most one swap happens per call.
        if (lastWheelMove > wheelInterval) {
            lastWheelMove -= wheelInterval;

            // Main and back rotors switch together, so the back rotor always shows the frame
            // matching the main rotor.
            if (mainBlade1.isVisible()) {
                mainBlade1.setVisible(false);
                backBlade1.setVisible(false);
                mainBlade2.setVisible(true);
                backBlade2.setVisible(true);
            } else {
                mainBlade1.setVisible(true);
                backBlade1.setVisible(true);
                mainBlade2.setVisible(false);
                backBlade2.setVisible(false);
            }

        }
    }

    /**
     * Returns true while the volley is still playing. Times count from startShooting: past 100 the
     * flash changes frame and damage is dealt, past 200 the flash disappears, and past 400 the
     * volley ends. Only one stage advances per call, so even one large step moves just one stage.
     */
    public boolean updateShooting(long step) {
        boolean shooting = true;

        shotStart += step;
        if (shotStage == 1 && shotStart > 100) {
            shotStage = 2;

            detachChild(shot1);
            attachChild(shot2);
            // Damage is dealt once per volley, at the frame change, not at startShooting.
            shootEnemy(damage);

        } else if (shotStage == 2 && shotStart > 200) {
            shotStage = 3;

            detachChild(shot2);

        } else if (shotStage == 3 && shotStart > 400) {
            // Ends the volley; startShooting zeroes the timer and reattaches the first frame for
            // the next one.
            shotStage = 1;
            shooting = false;
        }
        return shooting;
    }

    public void updateDeath(long step) {
        // The explosion is created by triggerDeath, which must run before this method.
        explosion.update(step);

        deathProgress += step;
        int progress = (int) ((deathProgress / deathTotal) * 100);

        // Capping at 100 keeps the curve points at their end points once the time runs over.
        if (progress > 100)
            progress = 100;

        // Wreck frame and rotor follow separate curves at the same progress, so the two parts
        // drift apart as they fall.
        Point mainPos = AVMathFunctions.bezierCurvePoint(mainStart, mainMid, mainEnd, progress);
        Point roofPos = AVMathFunctions.bezierCurvePoint(bladeStart, bladeMid, bladeEnd, progress);

        dMain.setPosition(mainPos.x, mainPos.y);
        dBlade.setPosition(roofPos.x, roofPos.y);

        // The fires are placed again each frame at fixed offsets above the wreck frame, so they
        // travel with it.
        fireA1.setPosition(mainPos.x + 20, mainPos.y - 20);
        fireA2.setPosition(mainPos.x + 50, mainPos.y - 20);

        fireA1.update(step);
        fireA2.update(step);

        // FINISHED is set as soon as the time is used up, and the alpha below is still applied in
        // this last frame.
        if (deathProgress >= deathTotal)
            state = Enemy.State.FINISHED;
        if (progress > 50) {
            // Fades over the second half: progress 75 gives 1 - 50/100 = 0.5, and 100 gives 0.
            float alph = 1 - (((progress - 50) * 2) / 100f);
            dMain.setAlpha(alph);
            dBlade.setAlpha(alph);

            fireA1.setAlpha(alph);
            fireA2.setAlpha(alph);

        }
    }

    public void triggerDeath() {
        // Repeat calls while dying or finished are ignored, so the wreck and explosion are not
        // added twice; this method does not change the state itself.
        if (this.state != Enemy.State.DYING && this.state != Enemy.State.FINISHED) {
            healthBar.detachSelf();
            // An earlier death's explosion is released before a fresh one replaces it, as happens
            // when the enemy is reused after resetArt.
            if (explosion != null)
                explosion.release();
            explosion = new ExplosionC(explosionC);
            explosion.setPosition(150, 150);

            // Live sprites and flashes leave the scene, while the hit zones stay attached.
            main.detachSelf();
            mainBlade1.detachSelf();
            mainBlade2.detachSelf();

            backBlade1.detachSelf();
            backBlade2.detachSelf();

            shot1.detachSelf();
            shot2.detachSelf();

            attachChild(dMain);
            attachChild(dBlade);

            attachChild(fireA1);
            attachChild(fireA2);

            attachChild(explosion);
        }

    }

    public void startShooting() {

        // The sound plays on every call, even when the first flash frame is already attached.
        sound.playSound(sound.enemyShot);
        shotStage = 1;
        shotStart = 0;
        // The check keeps shot1 from being attached twice when a volley restarts before its first
        // frame was removed.
        if (!shot1.hasParent())
            this.attachChild(shot1);
    }

    /**
     * Removes both flash frames wherever the volley stands; the stage and timer are left as they
     * are.
     */
    public void stopShooting() {
        this.shot1.detachSelf();
        this.shot2.detachSelf();
    }

}
