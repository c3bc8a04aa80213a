/*
 * Drives the dynamic ads through real launches. AdServer.start serves the stubs/adserver folder at
 * the app's ad_server address. The splash's AsyncTasks wait in a paused executor until launch
 * releases them, and the title screen is built from the intent the splash starts. The tests cover
 * the two title tiles, the stored hd flag, the interstitial that appears from the second launch
 * on, the promo's once-per-promoTime limit and the more-games page. The static promo flag and the
 * AsyncTask executor are reset before each test, and the server is stopped after it.
 */
package com.sytera.warzonegetaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.sytera.adserver.AdServer;
import com.sytera.games.MoreGameActivity;
import com.sytera.warzonegetaway.screens.BigAd;
import com.sytera.warzonegetaway.screens.PreLoader;
import com.sytera.warzonegetaway.screens.TitleScreen;
import com.sytera.webaccess.AdDatabase;
import com.sytera.webaccess.DynamicAdData;
import com.sytera.webaccess.PromoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The dynamic ads, read by the splash from the ad server stand-in (stubs/adserver), as the title
 * screen shows them; and the more-games page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * This is the prefix of every store link an ad opens. Each assertion appends a package id to
	 * it.
	 */
	private static final String STORE = "market://details?id=";

	// Runs the AsyncTasks (the slot list, the image downloads) when a launch asks for it.
	private final PausedExecutorService background = new PausedExecutorService();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// The flag is static. If an earlier test left a promo on screen it would still be true,
		// and showPromo returns early while it is true.
		PromoView.showing = false;
		// From here on, AsyncTask work waits in this executor until runAll is called, so each
		// launch decides when the slot list and the images are fetched.
		ShadowPausedAsyncTask.overrideExecutor(background);
		server = AdServer.start(RuntimeEnvironment.getApplication().getString(R.string.ad_server), new File("stubs/adserver"));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** One launch: the splash reads the slot list and caches the images, then opens the title screen. */
	private TitleScreen launch() {
		Activity splash = Robolectric.buildActivity(PreLoader.class).setup().get();
		// Runs the queued background work: reading the slot list and loading the images it leads
		// to.
		background.runAll();
		// Advances the main looper by 3 s so the splash's posted work runs and the splash gets to
		// start its next activity.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		return Robolectric.buildActivity(TitleScreen.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	private static String opened(Activity activity) {
		// Takes the next started intent off the shadow's queue, so each call sees a different one.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * Returns the first direct child of the given type under rel1, or null. showPromo adds its
	 * PromoView to that layout.
	 */
	private static <T extends View> T overlay(Activity activity, Class<T> type) {
		ViewGroup root = activity.findViewById(R.id.rel1);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (type.isInstance(root.getChildAt(i))) {
				return type.cast(root.getChildAt(i));
			}
		}
		return null;
	}

	/** Download (0) or Close (1) of a promo panel. */
	private static View promoButton(PromoView promo, int which) {
		// Child 1 of the panel is the button row.
		return ((ViewGroup) promo.getChildAt(1)).getChildAt(which);
	}

	@Test
	public void titleTilesShowTheSlotsEvenWhenTheServerIsGoneLater() {
		// Both passes must show the same two tiles and open the same two links.
		for (int launch = 1; launch <= 2; launch++) {
			TitleScreen title = launch();
			View tile1 = title.findViewById(R.id.ad1);
			View tile2 = title.findViewById(R.id.ad2);
			// A BitmapDrawable background means a bitmap was set on the tile.
			assertTrue(tile1.getBackground() instanceof BitmapDrawable);
			assertTrue(tile2.getBackground() instanceof BitmapDrawable);
			tile1.performClick();
			// Each click records one store intent, and opened consumes it before the next click
			// adds another.
			assertEquals(STORE + "com.sytera.toptruck", opened(title));
			tile2.performClick();
			assertEquals(STORE + "com.sytera.bikemania", opened(title));
			// The stored slots and cached images serve the next launch.
			server.stop(0);
		}
	}

	@Test
	public void aSlotStoredAsHdReadsBackAsHd() {
		TitleScreen title = launch();
		AdDatabase db = new AdDatabase(title);
		DynamicAdData ad = db.getAds(title).get(0);
		ad.hd = true;
		// addAd is given a slot that is already stored, now with hd set to true.
		db.addAd(ad);
		// Each stored slot must read back with hd true exactly when it is the changed slot. A
		// leftover copy of that slot with hd false would fail as well.
		for (DynamicAdData stored : db.getAds(title)) {
			assertEquals(stored.slotid, stored.slotid.equals(ad.slotid), stored.hd);
		}
		db.close();
	}

	@Test
	public void interstitialFromTheSecondLaunchCyclesThroughTheSlots() {
		// There is no interstitial on the first launch. From the second launch on, each launch
		// shows the next slot's ad, recognised by the store link its click opens.
		assertNull(overlay(launch(), BigAd.class));

		TitleScreen title = launch();
		BigAd ad = overlay(title, BigAd.class);
		((ViewGroup) ad.getChildAt(0)).getChildAt(0).performClick();
		assertNull(overlay(title, BigAd.class));
		assertNull(shadowOf(title).getNextStartedActivity());

		title = launch();
		// A click on the overlay itself removes it and opens its store page.
		overlay(title, BigAd.class).performClick();
		assertNull(overlay(title, BigAd.class));
		assertEquals(STORE + "com.sytera.stickmanstunts", opened(title));

		title = launch();
		overlay(title, BigAd.class).performClick();
		assertEquals(STORE + "com.sytera.sherwoodshooter", opened(title));
	}

	@Test
	public void promoShowsOncePerPromoTime() {
		TitleScreen title = launch();
		// Close (button 1) removes the panel without starting anything.
		promoButton(overlay(title, PromoView.class), 1).performClick();
		assertNull(overlay(title, PromoView.class));
		assertNull(shadowOf(title).getNextStartedActivity());

		// A second launch straight after finds that promoTime has not yet passed since the promo
		// was shown.
		assertNull(overlay(launch(), PromoView.class));

		// An hour earlier, by the wall clock that the promo uses (Robolectric leaves the app's own).
		SharedPreferences settings = title.getSharedPreferences("AVAds", 0);
		// Moving the stored time back by one promoTime makes now minus that time at least
		// promoTime, so the check in showPromo lets the promo through.
		settings.edit().putLong("promo shown", settings.getLong("promo shown", 0) - AdDatabase.promoTime).commit();
		title = launch();
		// Download (button 0) removes the panel and opens the promo's store link.
		promoButton(overlay(title, PromoView.class), 0).performClick();
		assertNull(overlay(title, PromoView.class));
		assertEquals(STORE + "com.sytera.angrygran", opened(title));
	}

	@Test
	public void moreGamesOpensItsPage() {
		TitleScreen title = launch();
		title.findViewById(R.id.moreBtn).performClick();
		// The more button's intent is used to build the more-games activity. Its web view must
		// have loaded the app list address for this game's package.
		Activity more = Robolectric.buildActivity(MoreGameActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
		assertEquals("http://www.studio.example/android/moregames/applist/com.sytera.warzonegetaway",
				shadowOf((WebView) more.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
