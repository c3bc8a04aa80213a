/*
 * Static jeep upgrade prices and defender stats, with repair and health-increase costs that grow
 * with level.
 */
package com.sytera.warzonegetaway.data;

public class JeepUpgrades {
	
	public enum Types {
		OIL, GRENADE, REPAIR, INCREASEHEALTH, DEFENDER1, DEFENDER2
	}
	/**
	 * REPAIR and INCREASEHEALTH hold -1 here; their prices come from the two methods below.
	 */
	public static final int[] cost = {200,100,-1,-1,100,250};
	
	public static final int grenadeDamage = 100, defender1Damage = 2,
			defender2Damage = 4;
	public static final int defender1Rate =600, defender2Rate = 600;

	public static int getRepairCost(int level){
		double cost = 500;
		int amount = level / 5;
		cost += 100 * amount;
		return (int) Math.floor(cost);
	}
	
	public static int getIncreaseCost(int repairLevel){
		int d = 20*repairLevel;
		if(d<10){
			return 10;
		}
		return d;
	}
}
