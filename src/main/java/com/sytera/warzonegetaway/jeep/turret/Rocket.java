/*
 * A rocket sprite that follows a Bezier curve from a start point, through a middle point, to an
 * Enemy. The end point is taken again on each update, so the rocket tracks a moving target.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.warzonegetaway.enemy.Enemy;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Rocket extends Sprite {

	private boolean firing = false;
	private float progress = 0;
	private Point startPoint, midPoint;
	private Enemy target;

	public Rocket(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}
	
	
	
	/**
	 * Must be called before update, since the start and middle points stay null until it is.
	 */
	public void resetTarget(Point start, Point mid, Enemy target){
		startPoint = start;
		midPoint = mid;
		this.target = target;
		
		progress = 0;
		setPosition(start.x, start.y);
		firing = true;
	}
	
	public boolean isFiring(){
		return firing;
	}
	
	public void update(long step){
		if(firing){
			progress+=step/20f;
			
			if(progress > 100){}
			else{
				
				// Without a target that is attached to a parent, progress jumps to 100, which ends
				// the flight where the rocket now is.
				if(target == null || !target.hasParent()){
					progress = 100;
				}
				else{
				// The target's position goes from its parent's space to the scene, then into this
				// rocket's parent space, so all curve points share one frame.
				float[] globals = target.getParent().convertLocalToSceneCoordinates(target.getX(), target.getY());
				globals = getParent().convertSceneToLocalCoordinates(globals);
				
				Point endPoint = new Point(globals[0], globals[1]);
				
				Point curLoc = new Point(getX(), getY());
				
				Point loc = AVMathFunctions.bezierCurvePoint(startPoint, midPoint, endPoint, progress);
				
				double rotation = AVMathFunctions.angleBetweenTwoPoints(curLoc, loc);
				
				setRotation((float)rotation);
				
				
				setPosition(loc.x, loc.y);
				}
			}
		}
	}
	
	public float getProgress(){
		return progress;
	}
	
	public void setFiring(boolean fire){
		firing = fire;
	}
}
