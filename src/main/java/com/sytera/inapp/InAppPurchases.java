/*
 * Holds the product codes. Only index 6, the counterfeiter code, is managed, and it is checked
 * both by string and by position, so both checks must change together.
 */
package com.sytera.inapp;

public class InAppPurchases {

	public static String [] codes = new String[]{
		"warzone_getaway_20000_gold",
		"warzone_getaway_50000_gold_coins",
		"warzone_getaway_125000_gold",
		"warzone_getaway_1000_xp",
		"warzone_getaway_3000_xp",
		"warzone_getaway_10000_xp",
		"warzone_getaway_counterfeiter"
		
	};
	
	public static boolean isManaged (String sku){
		if(sku.equals("warzone_getaway_counterfeiter"))
			return true;
		else
			return false;
	}

	public static boolean isManaged(int sku) {
		if(sku == 6)
			return true;
		else
			return false;
	}
	
}
