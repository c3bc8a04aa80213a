/*
 * Static gun tables indexed by Types ordinal, plus an upgrade cost that grows with level.
 */
package com.sytera.warzonegetaway.data;

public class Guns {
	public enum Types {
		UZI, P90, UMP45, FAMAS, AK47, M60
	};

	public enum Upgrades {
		ACCURACY, CLIPSIZE
	};

	// cost to buy each gun
	public static final int[] cost = { 0, 1000, 5000, 10000, 20000, 50000 };
	public static final int[] clipSize = { 20, 25, 30, 35, 40, 50 };
	public static final long[] fireRate = { 300, 300, 250, 200, 180, 100, };
	public static final int[] power = { 4, 6, 8, 10, 12, 16 };
	public static final int[] reloadRate = { 1500, 1425, 1350, 1275, 1200, 1125 };

	public static int getUpgradeCost(int level) {

		if (level == 0) {
			return 100;
		} else if (level == 1) {
			return 250;
		} else {
			// Doubles from level 1 on: level 2 costs 500 and level 3 costs 1000.
			return 2 * getUpgradeCost(level - 1);
		}
	}
}
