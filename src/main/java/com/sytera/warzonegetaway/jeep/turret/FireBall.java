/*
 * A homing fireball made of two overlapping sprites that cross-fade to flicker while it grows from
 * scale 0.1 toward 1. resetTarget places it and starts a flight. Each update then moves it toward
 * an aim point on the target; within 50 units it hurts the target once and detaches itself. It
 * also stops and detaches when the target dies or has no parent, leaving isFiring false so its
 * owner can reuse it.
 */
package com.sytera.warzonegetaway.jeep.turret;

import android.util.Log;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.texturemanager.TextureManager;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.enemy.ground.GroundEnemy;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class FireBall extends Entity {
    private boolean firing = false;
    /**
     * Direction of s1's alpha change, -1 or 1; resetTarget does not reset it, so the flicker phase
     * carries over from one flight to the next.
     */
    private int fadeDirection = -1;
    private float damage;

    private Sprite s1;
    private Sprite s2;

    private Enemy target;

    public FireBall(TextureManager texture, float damage) {
        this.damage = damage;
        s1 = new Sprite(0, 0, texture.getTextureRegion("turret2shot1"));
        s2 = new Sprite(0, 0, texture.getTextureRegion("turret2shot2"));

        s1.setPosition(-s1.getWidth() / 2, -s1.getHeight() / 2);
        s2.setPosition(-s2.getWidth() / 2, -s2.getHeight() / 2);

        attachChild(s1);
        attachChild(s2);

        s2.setAlpha(0);
        setScale(0.1f);

    }

    public void release(){
        BufferObjectManager.getActiveInstance().unloadBufferObject(s1.getVertexBuffer());
        BufferObjectManager.getActiveInstance().unloadBufferObject(s2.getVertexBuffer());
    }

    public void resetTarget(Enemy target, float x, float y) {
        setPosition(x, y);
        // The position is in the local coordinates of the entity the owner attaches this fireball
        // to after the call.
        setScale(0.1f);

        firing = true;
        this.target = target;
    }

    public boolean isFiring() {
        return firing;
    }

    public void update(long step) {
        if (firing) {
            if (getScaleX() < 1) {
                // Grows by step/800 per call, about 720 ms of steps from 0.1 to 1; the last call
                // can go slightly past 1, for example 0.99 + 0.02 = 1.01.
                setScale(getScaleX() + step / 800f);
            }
            // s1's alpha bounces between 0 and 1 at step/100 per call, and s2 takes the
            // complement, so the two alphas always add up to 1.
            s1.setAlpha(s1.getAlpha() + fadeDirection * step / 100f);
            if (fadeDirection == -1 && s1.getAlpha() < 0) {
                fadeDirection = 1;
                s1.setAlpha(0);
            } else if (fadeDirection == 1 && s1.getAlpha() > 1) {
                fadeDirection = -1;
                s1.setAlpha(1);
            }
            s2.setAlpha(1 - s1.getAlpha());

            if (!target.isAlive()) {
                firing = false;
                detachSelf();
                setRotation(0);
            } else if (target != null) {
                Point myPos;
                if(target.hasParent()){
                    myPos = new Point(getX(), getY());
                    float[] enLoc;
                    if (target instanceof GroundEnemy) {
                        // Ground enemies are aimed at 50 units above their origin and others at
                        // (200, 100) from their origin. The point goes to scene coordinates and
                        // then into this fireball's parent space, where it can be compared with
                        // getX and getY.
                        enLoc = target.getParent().convertLocalToSceneCoordinates((target.getX()), target.getY() - 50);
                    } else {
                        enLoc = target.getParent().convertLocalToSceneCoordinates((target.getX() + 200), target.getY() + 100);
                    }

                    enLoc = getParent().convertSceneToLocalCoordinates(enLoc[0], enLoc[1]);

                    Point enPos = new Point(enLoc[0], enLoc[1]);
                    // Coming within 50 units counts as a hit; the damage is applied once and the
                    // fireball detaches.
                    if (AVMathFunctions.distanceBetweenPoints(myPos, enPos) < 50) {
                        target.hurt(damage);
                        firing = false;
                        detachSelf();
                    } else {
                        float angle = (float) AVMathFunctions.angleBetweenTwoPoints(myPos, enPos);
                        setRotation(angle);

                        double rads = AVMathFunctions.degreesToRadians(angle);

                        // Moves step/5 units per call, so a 20 ms step moves 4 units.
                        float speed = step / 5f;

                        double xF = Math.cos(-rads);
                        double yF = Math.sin(-rads);

                        float newX = (float) (speed * xF);
                        float newY = (float) (speed * yF);
                        // At angle 0, cos gives 1 and sin gives 0, so the fireball moves speed
                        // units toward negative x; other angles rotate that direction.
                        setPosition(getX() - newX, getY() + newY);

                        Log.v("Lazer", "x = " + getX() + ": newX = " + newX);
                    }
                } else {
                    firing = false;
                    detachSelf();
                }
            }
        }
    }

}
