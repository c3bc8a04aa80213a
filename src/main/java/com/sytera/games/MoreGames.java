/*
 * Holds package identifiers of related apps and a helper that opens the store listing for one of
 * them. The helper takes the calling activity because starting an intent needs a context.
 */
package com.sytera.games;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MoreGames 
{
	/**
	 * Each constant is a package id in the form openStore expects as its second argument.
	 */
	public static final String CLOWNING_AROUND = "com.sytera.clowningaround";
	public static final String CLOWNING_AROUND_FREE = "com.sytera.clowningaroundfree";
	public static final String ANGRY_GRAN = "com.sytera.angrygran";
	public static final String MAFIA_SHOOTOUT = "com.sytera.mafiashootout";
	public static final String ZOMBIE_DEFENSE = "com.sytera.zombiedefense";
	public static final String WARZONE_GETAWAY = "com.sytera.warzone";
	public static final String TOP_TRUCK = "com.sytera.toptruck";
	public static final String TOP_TRUCK_FREE = "com.sytera.toptruckfree";
	public static final String BIKEMANIA = "com.sytera.bikemania";
	public static final String BIKEMANIA_FREE = "com.sytera.bikemaniafree";
	public static final String SHERWOOD_SHOOTER = "com.sytera.sherwoodshooter";
	public static final String CLOWNING_AROUND_WALLPAPER = "com.sytera.clowningaroundwallpaper";
	public static final String STICKMAN_STUNTS = "com.sytera.stickmanstunts";


	

	/**
	 * Appends the package id to the market details scheme and starts a view intent, so the
	 * platform chooses the app that handles that scheme.
	 */
	public static void openStore(Activity activity, String ourPackage)
	{
		 Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +ourPackage));
		 activity.startActivity(myIntent);
	}

}
