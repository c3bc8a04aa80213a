/*
 * Supplies per-type enemy stats and wave scaling from static tables indexed by the type constants
 * BIKE through AIRPLANE. getLevelEnemies gives a level's allowed types, getNextEnemy draws one of
 * them, and the getMy methods then look up its health, reload, damage, speed and reward value.
 */
package com.sytera.warzonegetaway.data;

import android.util.Log;

public class BaseEnemyData {
	public static final int BIKE = 0, JEEP = 1, BUGGY = 2, TRUCK = 3, ARMOUR = 4, TANK1 = 5, TANK2 = 6, SIDECAR = 7, MISSILE = 8, HUEY = 9, APACHE = 10, AIRPLANE = 11; 
	/**
	 * Each row below is indexed by the type constants, so it needs twelve entries in constant
	 * order.
	 */
	private static final int[] HEALTH = 			{12,   30,   24,   45,   60,  80,  110,  21,  120, 41,  60, 400};
	private static final int[] RELOAD = 			{70,  70,   70,    70,   70,  70,   70,  70,       70,  70,  70, 70};
	private static final int[] DAMAGE = 			{6,   10,   20,    20,   30,  30,   45,  30,       50,  20,  30, 300};
	private static final int[] CHANCE = 			{9,   7,    5,     5,    4,  4,     3,  5,        0,    4,   3, 1};
	public static final int[] startX = 				{-70, -140, -120, -140, -140, -190,-200, -90, 0, -320, -350, -400};
	private static final float[] SPEED =			{1.5f,  1.3f,  1.3f,  1.3f, 1.3f,1.3f,  1.3f,1.5f,1.3f,  1.5f,  1.4f, 0.9f};
	
	/**
	 * Unlock order: every third level adds the next type, SIDECAR comes last, and MISSILE is not
	 * in the list.
	 */
	private static final int[] ENEMYORDER          ={BIKE, JEEP, BUGGY, TRUCK, ARMOUR, HUEY, TANK1, APACHE, TANK2, AIRPLANE, SIDECAR};

	public static int getMaxEnemies(int wave) {
		int extra = wave / 10;
		if (wave < 11) {
			// Wave 10 gives 8 + 1 + 20 = 29, while wave 11 jumps to 10 + 1 + 22 = 33.
			return 8 + extra + wave * 2;
		} else {
			return 10 + extra + wave * 2;
		}
	}

	public static int getSpawnRate(int wave) {
		return 2000 - wave * 10;
	}

	public static int getMyHealth(int enemy, int wave) {
		// increase the speed you get health
		if (wave > 25) {
			// Example, a jeep on wave 30: 30 + 15.0 + 6 * 2 = 57.
			return (int) Math.ceil(HEALTH[enemy] + wave / 2f + (wave / 5 * 2));
		} else {
			return (int) Math.ceil(HEALTH[enemy] + wave / 2f + (wave / 10 * 2));
		}
	}

	public static int getMyReloadTime(int enemy) {
		return RELOAD[enemy];
	}

	public static int getMyDamage(int enemy) {
		return DAMAGE[enemy];
	}
	
	public static float getMySpeed(int type) {
		return SPEED[type];
	}

	public static int getMyValue(int enemy, int wave) {
		if (enemy == BIKE)
			return 24; // the bike has a fixed value
		if (wave > 20) {
			// Past wave 20 the reward is halved; a jeep gives (24 + 5) / 2 = 14.5, truncated to
			// 14.
			return (int) (((HEALTH[enemy] * 0.8f) + (getMyDamage(enemy) / 2)) / 2f);
		} else {
			return (int) ((HEALTH[enemy] * 0.8f) + (getMyDamage(enemy) / 2));
		}
	}


	/**
	 * Picks the next enemy type at random, weighted by each type's chance.
	 */
	public static int getNextEnemy(int[] levelData) {
		int[] enProbs = new int[levelData.length];
		int total = 0;
		int i=0;

		for (i = 0; i < levelData.length && i<CHANCE.length; i++) {
			// Running totals give each slot a band as wide as that type's chance, so a type with
			// chance 0, such as MISSILE, gets an empty band and is never drawn.
			total += CHANCE[levelData[i]];
			enProbs[i] = total;
		}

		double enLoc = Math.random() * total;
		
		for (i = 0; i < enProbs.length; i++) {
			if (enLoc < enProbs[i]) {
				return levelData[i];
			}

		}

		return levelData[0];
	}
	
	public static int[] getLevelEnemies(int level){
		int enArraySize = (level/3)+1;
		
		
		// decides what kind of enemies to have in the wave
		if(enArraySize>ENEMYORDER.length){
			enArraySize = ENEMYORDER.length;
		}
		Log.v("BaseEnemyData", "en length = "+enArraySize);
		int[] ens = new int[enArraySize];
		for(int i=0; i<ens.length; i++){
			ens[i] = ENEMYORDER[i];
		}
		
		return ens;
	}
}
