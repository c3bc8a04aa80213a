/*
 * Builds a vehicle as one scaled entity. It holds a body sprite, two wheel sprites and ten hidden
 * oil-slick frames, plus one turret chosen by type and up to two defenders that all share the same
 * enemy list. update has to be called each frame: it passes the step on to the turret and
 * defenders, then advances the oil animation started by startOil and toggles the wheel rotation.
 * Health only goes down through shoot. release unloads the vertex buffers of the sprites this
 * class owns and asks the turret and defenders to release theirs.
 */
package com.sytera.warzonegetaway.jeep;

import com.sytera.math.Point;
import com.sytera.sound.Sound;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.defenders.Defender1;
import com.sytera.warzonegetaway.defenders.Defender2;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.jeep.turret.CannonTurret;
import com.sytera.warzonegetaway.jeep.turret.FlameThrowerTurret;
import com.sytera.warzonegetaway.jeep.turret.LazerTurret;
import com.sytera.warzonegetaway.jeep.turret.MachineGunTurret;
import com.sytera.warzonegetaway.jeep.turret.MissileTurret;
import com.sytera.warzonegetaway.jeep.turret.RocketTurret;
import com.sytera.warzonegetaway.jeep.turret.TeslaTurret;
import com.sytera.warzonegetaway.jeep.turret.Turret;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Jeep extends Entity {

    private int health;
    private int maxHealth;

    private Sound sound;

    private Sprite jeep;

    private Sprite frontWheel;
    private Sprite backWheel;

    /**
     * Ten oil frames, indices 0 to 9, loaded from texture regions "oil1" to "oil10"; while the
     * animation runs, one frame at a time is shown.
     */
    private Sprite[] oil;
    private boolean usingOil = false;
    private int oilFrame = 0;
    /**
     * Wall-clock time in milliseconds when the current oil frame was shown; oil frame timing uses
     * System.currentTimeMillis rather than the update step.
     */
    private long lastFrame;
    private long frameInterval = 100;
    /**
     * Milliseconds of update step gathered since the last wheel toggle; the part above
     * wheelInterval carries over to the next toggle.
     */
    private long lastWheel = 0;
    private final long wheelInterval = 100;
    private boolean wheelStage = false;

    private Defender1 defender1;
    private Defender2 defender2;

    private Turret turret;

    public Jeep(TextureManager texture, float heightRatio,
                int health, int maxHealth, Turrets.Types turretType, ArrayList<Enemy> enemies,
                TextureManager explosionTexture, boolean usingDefender1, boolean usingDefender2,
                Sound sound) {

        this.health = health;
        this.maxHealth = maxHealth;

        this.sound = sound;

        // Scaling about (0, 0) keeps the top-left corner fixed, so the child positions below stay
        // in unscaled units and all grow by heightRatio together.
        setScaleCenter(0, 0);
        setScale(heightRatio);

        jeep = new Sprite(0, 0, texture.getTextureRegion("jeep"));
        attachChild(jeep);

        frontWheel = new Sprite(0, 0, texture.getTextureRegion("wheel"));
        backWheel = new Sprite(0, 0, texture.getTextureRegion("wheel"));
        attachChild(frontWheel);
        attachChild(backWheel);

        backWheel.setPosition(10, 42);
        frontWheel.setPosition(134, 42);

        createOil(texture);

        // A type with no case here leaves turret null, which is why update and release check it
        // before use.
        switch (turretType) {
            case MACHINE_GUN:
                turret = new MachineGunTurret(texture, enemies);
                break;
            case FLAME_THROWER:
                turret = new FlameThrowerTurret(texture, enemies, sound);
                break;
            case TESLA:
                turret = new TeslaTurret(texture, enemies, sound);
                break;
            case LAZER:
                turret = new LazerTurret(texture, enemies, sound);
                break;
            case CANNON:
                turret = new CannonTurret(texture, enemies);
                break;
            case MISSILE:
                turret = new MissileTurret(texture, explosionTexture, enemies, sound);
                break;
            case ROCKETS:
                turret = new RocketTurret(texture, explosionTexture, enemies, sound);
                break;
        }
        if (turret != null) {
            attachChild(turret);
        }

        // Each defender gets the same enemy list as the turret.
        if(usingDefender1){
            defender1 = new Defender1(texture, enemies);
            attachChild(defender1);
        }
        if (usingDefender2){
            defender2 = new Defender2(texture, enemies);
            attachChild(defender2);
        }

    }

    public int getHealth(){
        return health;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    /**
     * Subtracts with no lower bound, so health can drop below zero; a negative damage raises it,
     * with no cap at maxHealth.
     */
    public void shoot(int damage) {
        health -= damage;
    }

    /**
     * Places each frame at its trim offset, then attaches a 100-wide fill strip to the left of the
     * last three frames so the slick stretches back behind them; every frame starts hidden just
     * left of the jeep origin at y 50.
     */
    private void createOil(TextureManager texture) {
        oil = new Sprite[10];

        for (int i = 0; i < oil.length; i++) {
            Point p = texture.getTrim("oil" + (i + 1));
            oil[i] = new Sprite(p.x, p.y, texture.getTextureRegion("oil" + (i + 1)));
        }

        TextureRegion tr = texture.getTextureRegion("oil8fill");
        Point po = texture.getTrim("oil8fill");

        Sprite repeat = new Sprite(0, 0, tr);
        repeat.setWidth(100);
        // The -100 offset means that with a zero trim the strip ends exactly at the frame's left
        // edge; the y trim is subtracted here, while the tenth frame's strip further down keeps y
        // 0.
        repeat.setPosition(-100 + po.x, 0 - po.y);

        oil[7].attachChild(repeat);

        tr = texture.getTextureRegion("oil9fill");
        po = texture.getTrim("oil9fill");

        repeat = new Sprite(0, 0, tr);
        repeat.setWidth(100);
        repeat.setPosition(-100 + po.x, 0 - po.y);

        oil[8].attachChild(repeat);

        tr = texture.getTextureRegion("oil10fill");
        po = texture.getTrim("oil10fill");

        repeat = new Sprite(0, 0, tr);
        repeat.setWidth(100);
        repeat.setPosition(-100 + po.x, 0);

        oil[9].attachChild(repeat);

        for (int i = 0; i < oil.length; i++) {
            attachChild(oil[i]);
            oil[i].setVisible(false);
            // Parking each frame at minus its own width puts its right edge at x 0 of the jeep.
            oil[i].setPosition(-oil[i].getWidth(), 50);
        }
    }

    public void update(long step) {

        if(turret != null)
            turret.update(step);

        if (defender1 != null)
            defender1.update(step);

        if (defender2 != null)
            defender2.update(step);

        // Frames 0 to 8 change on wall-clock time every frameInterval of 100 ms; frame 9 does not
        // change but slides left until it leaves the scene.
        if (usingOil) {
            if (oilFrame == 9) {
                // Moves left by half the step, so a 16 ms step moves it 8 units, and keeps y at
                // 70.
                oil[9].setPosition(oil[9].getX() - step / 2f, 70);

                // Scene x of the frame's right edge; once this is below 0 the whole frame has left
                // the scene on the left, so the animation ends and startOil can run again.
                float[] j = convertLocalToSceneCoordinates(oil[9].getX() + oil[9].getWidth(), 0);

                if (j[0] < 0) {
                    oil[9].setVisible(false);
                    oilFrame = 0;
                    usingOil = false;
                }
            } else if (lastFrame + frameInterval < System.currentTimeMillis()) {
                // With frameInterval at 100, frame 7 stays until lastFrame + 900 ms instead of
                // lastFrame + 100, nine times the usual hold.
                if (oilFrame == 7 && !(lastFrame + frameInterval * 9 < System.currentTimeMillis())) {
                    // the eighth oil frame is held for longer
                } else {
                    lastFrame = System.currentTimeMillis();
                    oil[oilFrame].setVisible(false);
                    // The current frame is hidden before the next one is shown, so only one is
                    // visible.
                    oilFrame = (oilFrame + 1) % oil.length;

                    if (oilFrame == 0) {
                        usingOil = false;
                    } else {
                        oil[oilFrame].setVisible(true);
                    }
                }
            }
        }
        // Toggles the wheel rotation between -20 and 0 degrees each time more than 100 ms of step
        // has built up. For example, steps of 60 give totals of 60, 120 (toggle, 20 left), 80, 140
        // (toggle, 40 left). A single call toggles at most once, even for a long step.
        lastWheel += step;
        if(lastWheel > wheelInterval){
            lastWheel -= wheelInterval;
            if(wheelStage){
                wheelStage = false;
                frontWheel.setRotation(-20);
                backWheel.setRotation(-20);
            } else {
                wheelStage = true;
                frontWheel.setRotation(0);
                backWheel.setRotation(0);
            }
        }

    }

    /**
     * Returns the body sprite's width, which leaves out the heightRatio scale set on this entity.
     */
    public float getWidth() {
        return jeep.getWidth();
    }

    /**
     * Calls made while the animation is running are ignored. Frame 9 is moved back to its start
     * because an earlier run left it slid off to the left.
     */
    public void startOil() {
        if (!usingOil) {
            oilFrame = 0;
            lastFrame = System.currentTimeMillis();
            usingOil = true;
            oil[9].setPosition(-oil[9].getWidth(), 70);
            oil[0].setVisible(true);
            sound.playSound(sound.oilSound);
        }
    }

    public boolean getUsingOil() {
        return usingOil;
    }

    /**
     * Only vertex buffers of the body, the wheels and the oil frames are unloaded here; the oil
     * fill strips are not.
     */
    public void release() {
        BufferObjectManager.getActiveInstance().unloadBufferObject(jeep.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(backWheel.getVertexBuffer());

        if (defender1 != null)
            defender1.release();

        if (defender2 != null)
            defender2.release();

        BufferObjectManager.getActiveInstance().unloadBufferObject(frontWheel.getVertexBuffer());
        for (int i = 0; i < oil.length; i++) {
            BufferObjectManager.getActiveInstance().unloadBufferObject(oil[i].getVertexBuffer());
        }
        if(turret != null)
            turret.release();
    }
}
