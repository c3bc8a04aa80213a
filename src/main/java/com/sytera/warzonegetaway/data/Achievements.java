/*
 * Holds fixed achievement data as parallel arrays, where index i of names, descriptions and value
 * belongs to the Types constant whose ordinal is i.
 */
package com.sytera.warzonegetaway.data;

public class Achievements {
	public enum Types {KILL100, KILL500, KILL2000, WAVE10, WAVE50, WAVE100, DEFENDERS, GUNS, NO_DAMAGE, ONLY_GRENADES, ACCURACY100};
	public static String[] names = {"Killer", "Hit Man", "Face Of Death", "Outlaw", "Survivor", "Dog Of War", "Brother In Arms", "Gun Nut", "Untouchable", "Bomber", "Sniper"};
	public static String[] descriptions = {"Kill 100 enemies", "Kill 500 enemies", "Kill 2000 enemies", "Survive wave 10",
		"Survive wave 50", "Survive wave 100", "Get both defenders", "Buy all guns", "Complete a level without losing any health", 
		"Finish a level using only grenades", "Finish 5 levels with 100 accuracy"};
	public static int[] value = {30, 30, 50, 10, 30, 50, 30, 50, 30, 50, 30};
	/**
	 * One flag per achievement, all false at start; its eleven slots match the eleven Types
	 * constants.
	 */
	public static boolean[] pending = new boolean[11];
}
