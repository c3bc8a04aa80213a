/*
 * Static 2D helpers on Point: Bézier interpolation, angle and unit conversion, segment
 * intersection, distances and area, plus thousands grouping for integers.
 */
package com.sytera.math;

public class AVMathFunctions {

	/**
	 * Quadratic Bézier by repeated linear interpolation, with t as a percentage from 0 to 100.
	 * With t=50, A=(0,0), B=(10,10) and C=(20,0): AB=(5,5), BC=(15,5), result (10,5).
	 */
	public static Point bezierCurvePoint(Point A,Point B,Point C,float t){
		float t1 = t/100;
		float xAB = A.x + t1*(B.x -A.x);
		float yAB = A.y + t1*(B.y -A.y);
		Point AB = new Point(xAB,yAB);
		float xBC = B.x + t1*(C.x -B.x);
		float yBC = B.y +t1*(C.y -B.y);
		Point BC = new Point(xBC,yBC);
		float xfinal = AB.x + t1*(BC.x -AB.x);
		float yfinal = AB.y + t1*(BC.y -AB.y);
		return new Point(xfinal , yfinal);
		
	}
	
	/**
	 * Degrees in the range -180 to 180 of the vector from B to A, measured from the positive x
	 * axis.
	 */
	public static double angleBetweenTwoPoints(Point A, Point B){
		return Math.atan2(A.y - B.y, A.x - B.x) * 180 / Math.PI;

	}
	public static double degreesToRadians(float rotation) {
		return (rotation * Math.PI) / 180 ;
	}
	/**
	 * Puts a comma before each digit whose remaining count is a multiple of three. For 1234567
	 * (length 7), commas go in at i=1 and i=4, giving "1,234,567".
	 */
	public static String commaCoder(int yourNum) {
        String numtoString = "" + yourNum;
        int numLength = numtoString.length();
        numtoString = "";
        for (int i = 0; i<numLength; i++) {
            if ((numLength - i) % 3 == 0 && i != 0) {
                numtoString += ",";
            }
            numtoString += ("" + yourNum).charAt(i);
        }
        return numtoString;
    }
	public static double radiansToDegrees(float rotation) {
		return (rotation / Math.PI) * 180 ;
	}
	
	public static boolean close(float num1,float num2,float closeness){
		return Math.abs(num1-num2)<closeness;
	}
	/**
	 * Scales, rounds and scales back: 3.14159 with 2 places gives round(314.159)=314, then 3.14.
	 */
	public static double roundDecimal(double num, int decimalPlaces){
		double decimal = Math.pow(10, decimalPlaces);
		return Math.round(decimal * num)/decimal;
	}

	/**
	 * Writes each line as a·x + b·y + c = 0 and solves both with Cramer's rule; returns null for
	 * parallel or coincident lines.
	 */
	public static Point lineIntersectLine(Point A, Point B, Point E, Point F){
        float a1, a2, b1, b2, c1, c2;
        float denom;

        a1= B.y-A.y;
        b1= A.x-B.x;
        c1= B.x*A.y - A.x*B.y;

        a2= F.y-E.y;
        b2= E.x-F.x;
        c2= F.x*E.y - E.x*F.y;

        denom=a1*b2 - a2*b1;
        Point ip;
        if(denom == 0) {
                ip = null;
        }else {
            ip = new Point();
            ip.x=(b1*c2 - b2*c1)/denom;
            ip.y=(a2*c1 - a1*c2)/denom;

            //---------------------------------------------------
            //Do checks to see if intersection to endpoints
            //distance is longer than actual Segments.
            //Return null if it is with any.
            //---------------------------------------------------

            if(Math.pow(ip.x - B.x,2) + Math.pow(ip.y - B.y,2) >
            	Math.pow(A.x - B.x, 2)+ Math.pow(A.y - B.y,2)) {
                ip = null;
            }else if(Math.pow(ip.x - A.x,2) + Math.pow(ip.y - A.y,2) >
        	        	Math.pow(A.x - B.x, 2)+ Math.pow(A.y - B.y,2)) {
                ip = null;
            }
            else if(Math.pow(ip.x - F.x,2) + Math.pow(ip.y - F.y,2)> 
            	Math.pow(E.x - F.x, 2) +Math.pow (E.y - F.y,2)) {
                ip=null;
            }else if(Math.pow(ip.x - E.x,2) + Math.pow(ip.y - E.y,2)> 
            	Math.pow( E.x - F.x, 2) + Math.pow(E.y - F.y,2)) {
                ip=null;
            }
        }
          return ip;
	}
	 
	/**
	 * Half of the base AB times the perpendicular height from c.
	 */
	public static double areaOfTriangle(Point a, Point b, Point c){
		double width = distanceBetweenPoints(a, b);
		double height = distanceFromLine(a,b,c);
		return  width*height*0.5;
	}
	/**
	 * Distance from c to the infinite line through p1 and p2, because U is not clamped to 0..1.
	 * When p1 equals p2 the division gives NaN.
	 */
	public static double distanceFromLine(Point p1,Point p2,Point c){
		 // projection of c onto the line through p1 and p2
		 double U = ((c.x - p1.x)*(p2.x - p1.x)+(c.y-p1.y)*(p2.y-p1.y)) / Math.pow((distanceBetweenPoints(p2, p1)),2);


		  double x = p1.x + U * (p2.x - p1.x);
		  double y = p1.y + U * (p2.y - p1.y);

		  return (distanceBetweenPoints(c, new Point(x,y)));
	}
	public static double distanceBetweenPoints(Point a, Point b){
		double xDif =  a.x - b.x;
		double yDif =  a.y - b.y;
		return Math.sqrt(xDif*xDif + yDif*yDif);
	}
}
