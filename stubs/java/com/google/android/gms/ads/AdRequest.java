// Stand-in for Google Play services ads (com.google.android.gms.ads.AdRequest), written from the
// project's callers (LevelCompleteScreen, ShopScreen): an empty request made by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
