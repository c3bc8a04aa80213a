/*
 * A bolt sprite that, once resetTarget gives it a target, turns toward an aim point on that target
 * on each update and moves straight at it. Within 50 units it hurts the target once and detaches
 * itself, leaving isFiring false so its owner can reuse it.
 */
package com.sytera.warzonegetaway.jeep.turret;

import android.util.Log;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.warzonegetaway.enemy.Enemy;
import com.sytera.warzonegetaway.enemy.ground.GroundEnemy;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Lazer extends Sprite {
    private boolean firing = false;
    private float damage;

    private Enemy target;

    public Lazer(float x, float y, TextureRegion textureRegion, float damage) {
        super(x, y, textureRegion);
        this.damage = damage;
    }

    public void resetTarget(Enemy target, float x, float y) {
        // The position is in the local coordinates of the entity the owner attaches this bolt to.
        setPosition(x, y);

        firing = true;
        this.target = target;
    }

    public boolean isFiring() {
        return firing;
    }

    public void update(long step) {
        if (firing) {
            // A target already removed from the scene ends the flight, as a dead one does, since
            // its coordinates cannot be converted.
            if (!target.isAlive() || !target.hasParent()) {
                firing = false;
                detachSelf();
                setRotation(0);
            } else {
                Point myPos = new Point(getX(), getY());
                float[] enLoc;
                if (target instanceof GroundEnemy) {
                    // Uses the same aim points as the fireball: ground enemies are aimed at 50
                    // units above their origin and others at an offset of (200, 100). Going
                    // through scene coordinates puts the point in this sprite's parent space.
                    enLoc = target.getParent().convertLocalToSceneCoordinates((target.getX()), target.getY() - 50);
                } else {
                    enLoc = target.getParent().convertLocalToSceneCoordinates((target.getX() + 200), target.getY() + 100);
                }

                enLoc = getParent().convertSceneToLocalCoordinates(enLoc[0], enLoc[1]);

                Point enPos = new Point(enLoc[0], enLoc[1]);
                if (AVMathFunctions.distanceBetweenPoints(myPos, enPos) < 50) {
                    target.hurt(damage);
                    firing = false;
                    detachSelf();
                } else {
                    float angle = (float) AVMathFunctions.angleBetweenTwoPoints(myPos, enPos);
                    setRotation(angle);

                    double rads = AVMathFunctions.degreesToRadians(angle);

                    // Moves step units per call, one unit per millisecond of step, which is five
                    // times the fireball's speed.
                    float speed = step;

                    double xF = Math.cos(-rads);
                    double yF = Math.sin(-rads);

                    float newX = (float) (speed * xF);
                    float newY = (float) (speed * yF);
                    // At angle 0 the bolt moves speed units toward negative x; other angles rotate
                    // that direction.
                    setPosition(getX() - newX, getY() + newY);

                    Log.v("Lazer", "x = " + getX() + ": newX = " + newX);
                }
            }
        }
    }

}
