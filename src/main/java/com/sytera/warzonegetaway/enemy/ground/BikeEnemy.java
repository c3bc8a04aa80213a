/*
 * Draws a motorbike enemy and runs its shooting and death animations. The constructor builds the
 * living sprites, the hidden hit zones, the health bar and the death pieces. startShooting
 * attaches the first muzzle flash, and updateShooting then steps it through timed stages, dealing
 * damage once. triggerDeath swaps the living art for the death pieces plus a new explosion and
 * smoke. updateDeath then moves each piece along a curve, fades them over the second half and sets
 * the state to FINISHED. resetArt restores the living art for reuse, and release frees the vertex
 * buffers and nulls the references it holds.
 */
package com.sytera.warzonegetaway.enemy.ground;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.BaseEnemyData;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.explosions.BlackSmoke;
import com.sytera.warzonegetaway.explosions.ExplosionB;
import com.sytera.warzonegetaway.explosions.FireA;
import com.sytera.warzonegetaway.jeep.Jeep;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class BikeEnemy extends GroundEnemy {

    /**
     * main and arm are the art shown while alive, armShooting, shot1 and shot2 are swapped in
     * while firing, and dArm, dFrame, dHead and dWheel are the pieces that fly apart on death.
     */
    private Sprite main, arm, armShooting, shot1, shot2, dArm, dFrame, dHead, dWheel;

    /**
     * Each death piece has a start, mid and end point, all in the sprites' local coordinates,
     * which updateDeath passes to bezierCurvePoint; the start points also place the pieces in the
     * constructor.
     */
    private Point armStart = new Point(17, -45);

    private Point wheelStart = new Point(0, -20);

    private Point headStart = new Point(26, -55);

    private Point frameStart = new Point(0, -34);

    private Point armMid = new Point(-10, -80);

    private Point wheelMid = new Point(-40, 10);

    private Point headMid = new Point(-20, -80);

    private Point frameMid = new Point(-36, -25);

    private Point armEnd = new Point(-49, -49);

    private Point wheelEnd = new Point(-84, -27);

    private Point headEnd = new Point(-64, -57);

    private Point frameEnd = new Point(-72, -17);

    private FireA fireA;

    /**
     * Length of the death animation in the same units as timeElapsed; updateDeath turns
     * deathProgress into a percentage of it.
     */
    private long deathTotal = 850;

    /**
     * shotStage runs 1 to 3 through one burst and shotStart adds up elapsed time since
     * startShooting; see updateShooting.
     */
    private int shotStage;

    private long shotStart;

    private BlackSmoke blackSmoke;

    private TextureManager explosionB, blackTexture;

    private ExplosionB explosion;

    public BikeEnemy(TextureManager textures, TextureManager explosionTexture,
                     TextureManager blackTexture, Jeep jeep, float heightScale, Sound sound,
                     int level) {
        super(jeep, heightScale, sound, level, BaseEnemyData.startX[0]);
        this.blackTexture = blackTexture;
        this.explosionB = explosionTexture;

        main = new Sprite(0, 0, textures.getTextureRegion("bike-body"));
        arm = new Sprite(0, 0, textures.getTextureRegion("bike-arm"));

        // The body sits above y = 0, so the entity's origin is its bottom edge; scaling about
        // (half width, 0) then keeps the bike's base on the ground line whatever heightScale is.
        main.setPosition(0, -main.getHeight());
        arm.setPosition(22, -46);

        setScaleCenter(main.getWidth() / 2, 0);
        setScale(heightScale);

        attachChild(main);
        attachChild(arm);

        // Hit rectangles in body-local coordinates; the red colour only shows if one is made
        // visible, and the loop below hides all three.
        hitZones = new Rectangle[3];
        hitZones[0] = new Rectangle(0, -30, 60, 30);
        hitZones[0].setColor(1, 0, 0, .5f);
        hitZones[1] = new Rectangle(22, -54, 16, 24);
        hitZones[1].setColor(1, 0, 0, .5f);
        hitZones[2] = new Rectangle(13, -42, 8, 12);
        hitZones[2].setColor(1, 0, 0, .5f);

        attachChild(hitZones[0]);
        attachChild(hitZones[1]);
        attachChild(hitZones[2]);

        for (int i = 0; i < hitZones.length; i++) {
            hitZones[i].setVisible(false);
        }

        // The firing art is built once here but attached only while shooting.
        armShooting = new Sprite(0, 0, textures.getTextureRegion("bike-arm-shooting"));
        armShooting.setPosition(22, -47);
        shot1 = new Sprite(0, 0, textures.getTextureRegion("shot1"));
        shot1.setPosition(71, -48);
        shot2 = new Sprite(0, 0, textures.getTextureRegion("shot2"));
        shot2.setPosition(71, -48);

        this.setUpHealthBar(0, -80, textures);

        dArm = new Sprite(0, 0, textures.getTextureRegion("biker-arm"));
        dFrame = new Sprite(0, 0, textures.getTextureRegion("biker-frame"));
        dHead = new Sprite(0, 0, textures.getTextureRegion("biker-head"));
        dWheel = new Sprite(0, 0, textures.getTextureRegion("biker-wheel"));

        fireA = new FireA(textures);

        dWheel.setPosition(wheelStart.x, wheelStart.y);
        dArm.setPosition(armStart.x, armStart.y);
        dHead.setPosition(headStart.x, headStart.y);
        dFrame.setPosition(frameStart.x, frameStart.y);
        fireA.setPosition(frameStart.x, frameStart.y);

        // Range is the body's unscaled width plus a random 0 to 200, so each bike gets its own
        // value; a body 60 wide, for example, gives 60 to 260.
        range = (float) (main.getWidth() + (Math.random() * 200));
    }

    @Override
    public void release() {
        super.release();
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                main.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                arm.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                armShooting.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                shot1.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                shot2.getVertexBuffer());
        // explosion and blackSmoke are created together in triggerDeath, so one null check covers
        // both.
        if (explosion != null) {
            explosion.release();
            blackSmoke.release();
        }
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                dArm.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                dFrame.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                dHead.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(
                dWheel.getVertexBuffer());
        fireA.release();
        // After the references are nulled this object cannot be used again.
        main = null;
        arm = null;
        armShooting = null;
        shot1 = null;
        shot2 = null;
        explosionB = null;
        explosion = null;
        blackTexture = null;
        blackSmoke = null;
        dArm = null;
        dFrame = null;
        dHead = null;
        dWheel = null;
        fireA = null;

        armStart = null;
        wheelStart = null;
        headStart = null;
        frameStart = null;
        armMid = null;
        wheelMid = null;
        headMid = null;
        frameMid = null;
        armEnd = null;
        wheelEnd = null;
        headEnd = null;
        frameEnd = null;

    }

    @Override
    protected void resetArt() {
        // Detaching all children also drops the death pieces, explosion and smoke attached by
        // triggerDeath. explosion and blackSmoke are first created in triggerDeath, so this relies
        // on at least one death having happened.
        this.detachChildren();
        main.setPosition(0, -main.getHeight());
        arm.setPosition(22, -46);
        attachChild(main);
        attachChild(arm);
        // The death pieces were faded out by updateDeath.
        dArm.setAlpha(1);
        dFrame.setAlpha(1);
        dHead.setAlpha(1);
        dWheel.setAlpha(1);
        fireA.setAlpha(1);
        explosion.resetFrames();
        blackSmoke.resetFrames();
    }

    @Override
    public int getType() {
        // Index 0, the same index this class passes to BaseEnemyData for its start position and
        // stats.
        return 0;
    }

    @Override
    protected void setUpStats(int level) {
        this.maxHealth = BaseEnemyData.getMyHealth(0, level);
        this.reloadTime = BaseEnemyData.getMyReloadTime(0);
        this.damage = BaseEnemyData.getMyDamage(0);
        this.value = BaseEnemyData.getMyValue(0, level);
        this.speed = BaseEnemyData.getMySpeed(0);
    }

    @Override
    public boolean updateShooting(long timeElapsed) {
        boolean shooting = true;
        // Each call advances at most one stage, comparing the running total with thresholds
        // counted from startShooting. With shotStart reaching 60, 120, 250 and 410 on four calls,
        // the results are true, true (shot2 shown, damage dealt), true (flash removed) and false
        // (burst over, stage back to 1).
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

        // The explosion and smoke are placed at the body's horizontal middle before each advance.
        explosion.setPosition(main.getWidth() / 2, 0);
        explosion.update(timeElapsed);
        blackSmoke.setPosition(main.getWidth() / 2, 0);
        blackSmoke.update(timeElapsed);

        deathProgress += timeElapsed;
        // Clamping at 100 keeps the pieces at their end points if deathProgress overshoots
        // deathTotal.
        float dP = (deathProgress / deathTotal) * 100f;
        if (dP > 100) {
            dP = 100;
        }
        Point armPos = AVMathFunctions.bezierCurvePoint(armStart, armMid, armEnd, dP);
        Point framePos = AVMathFunctions.bezierCurvePoint(frameStart, frameMid,
                frameEnd, dP);
        Point wheelPos = AVMathFunctions.bezierCurvePoint(wheelStart, wheelMid,
                wheelEnd, dP);
        Point headPos = AVMathFunctions.bezierCurvePoint(headStart, headMid,
                headEnd, dP);

        dArm.setPosition(armPos.x, armPos.y);
        dFrame.setPosition(framePos.x, framePos.y);
        // The fire follows the frame, raised by half its own height.
        fireA.setPosition(framePos.x, framePos.y - fireA.getHeight() * .5f);
        dWheel.setPosition(wheelPos.x, wheelPos.y);
        dHead.setPosition(headPos.x, headPos.y);

        fireA.update(timeElapsed);
        // The pieces are still placed for this last frame before the state changes.
        if (deathProgress >= deathTotal) {
            state = Enemy.State.FINISHED;
        }

        // Over the second half the pieces fade in a straight line: dP 50 gives alpha 1, 75 gives
        // 0.5 and 100 gives 0.
        if (dP > 50) {
            float alph = (1 - (((dP - 50) * 2) / 100));
            dArm.setAlpha(alph);
            dFrame.setAlpha(alph);
            fireA.setAlpha(alph);
            dWheel.setAlpha(alph);
            dHead.setAlpha(alph);

        }

    }

    @Override
    public void triggerDeath() {
        // The state check makes repeat calls during or after a death do nothing, so the death art
        // is not rebuilt mid-animation.
        if (this.state != Enemy.State.DYING && this.state != Enemy.State.FINISHED) {
            this.healthBar.detachSelf();
            // Smoke and explosion are created anew for each death, and the updates in updateDeath
            // use them; those of a previous death are released first.
            if (explosion != null) {
                blackSmoke.release();
                explosion.release();
            }
            blackSmoke = new BlackSmoke(blackTexture);
            explosion = new ExplosionB(explosionB);
            // Every firing sprite is detached as well, so a death during a burst leaves no flash
            // or shooting arm behind.
            main.detachSelf();
            arm.detachSelf();
            armShooting.detachSelf();
            shot1.detachSelf();
            shot2.detachSelf();
            attachChild(dArm);
            attachChild(dFrame);
            attachChild(dHead);
            attachChild(dWheel);
            attachChild(fireA);
            attachChild(blackSmoke);
            attachChild(explosion);
        }
    }

    @Override
    public void startShooting() {
        sound.playSound(sound.enemyShot);
        shotStage = 1;
        shotStart = 0;
        // The arm is swapped only while it is attached, so two calls in a row do not attach
        // armShooting twice.
        if (arm.hasParent()) {
            detachChild(arm);
            attachChild(armShooting);
        }
        attachChild(shot1);
    }

    @Override
    public void stopShooting() {
        // Only the flashes go here; the shooting arm stays until triggerDeath or resetArt detaches
        // it.
        shot1.detachSelf();
        shot2.detachSelf();
    }

}
