// Stand-in for Google Play services ads (com.google.android.gms.ads.AdSize), written from the
// project's callers (LevelCompleteScreen, ShopScreen). Only the banner size is used.
package com.google.android.gms.ads;

public final class AdSize {

	/** Standard banner, 320x50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
