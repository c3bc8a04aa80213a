/*
 * A missile sprite that flies from a start point to an end point along a Bezier curve shaped by a
 * middle point. Each update advances progress by step/20 and turns the sprite to face the way it
 * just moved.
 */
package com.sytera.warzonegetaway.jeep.turret;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Missile extends Sprite {

	private boolean firing = false;
	private float progress = 0;
	private Point startPoint, midPoint, endPoint;
	
	public Missile(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}
	
	
	/**
	 * Must be called before update, because the curve points stay null until it is.
	 */
	public void resetTarget(Point start, Point mid, Point end){
		startPoint = start;
		midPoint = mid;
		endPoint = end;
		
		progress = 0;
		setPosition(start.x, start.y);
		firing = true;
	}
	
	public boolean isFiring(){
		return firing;
	}
	
	public void update(long step){
		if(firing){
			// 2000 step units take progress from 0 to 100; a step of 20 adds 1.
			progress+=step/20f;
			
			// Past 100 the sprite stays where it last was, and firing stays true until
			// setFiring(false) is called.
			if(progress > 100){}
			else{
				Point curLoc = new Point(getX(), getY());
				
				Point loc = AVMathFunctions.bezierCurvePoint(startPoint, midPoint, endPoint, progress);
				
				double rotation = AVMathFunctions.angleBetweenTwoPoints(curLoc, loc);
				
				setRotation((float)rotation);
				
				
				setPosition(loc.x, loc.y);
			}
		}
	}
	
	public float getProgress(){
		return progress;
	}
	
	public void setFiring(boolean fire){
		firing = fire;
	}	
	
	public float getEndX(){
		return endPoint.x;
	}
	
	public float getEndY(){
		return endPoint.y;
	}
}
