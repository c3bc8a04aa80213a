/*
 * Static turret price, fire-rate and power tables indexed by Types ordinal; power has eight
 * entries, so it also covers NONE with 0.
 */
package com.sytera.warzonegetaway.data;

public class Turrets {
	public enum Types {
		MACHINE_GUN, FLAME_THROWER, TESLA, LAZER, CANNON, MISSILE, ROCKETS, NONE
	};

	// cost to buy each turret
	public static final int[] cost = { 1000, 3000, 6000, 12000, 25000, 50000, 75000 };
	public final static long[] fireRate = { 400, 200, 0, 200, 300, 500, 400 };
	public final static int[] power = { 2, 3, 3, 8, 16, 35, 50, 0 };
}
