/*
 * Runs the app's launch path once and prints it instead of asserting on it. The splash activity is
 * built and printed, its background tasks are released, three seconds of main-looper time pass,
 * and the activity it started, if any, is built and printed too. Around each test an HTTP server
 * from AdServer serves files from stubs/adserver at the address in the ad_server string resource.
 * AsyncTask work goes to a paused executor, so it runs only when runAll is called.
 */
package com.sytera.warzonegetaway;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sytera.adserver.AdServer;
import com.sytera.warzonegetaway.screens.PreLoader;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/**
 * The program's start (README): launches the launcher activity, lets the splash's delay pass,
 * follows the activity that the app starts and prints what each screen shows.
 * Run with: mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	// The ad server stand-in (stubs/adserver) at the app's ad_server setting, and the splash's
	// background work (reading its ad slots), run when asked.
	private HttpServer adServer;
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void startAdServer() throws Exception {
		// This must happen before the splash is built, or its tasks would go to the default
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		adServer = AdServer.start(RuntimeEnvironment.getApplication().getString(R.string.ad_server), new File("stubs/adserver"));
	}

	@After
	public void stopAdServer() {
		// A delay of 0 stops the server at once, freeing the address for the next run.
		adServer.stop(0);
	}

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(PreLoader.class).setup().get();
		show(splash);
		// The background work runs before time advances, so its results are in place when the
		// splash's delay passes.
		background.runAll();
		ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		// If the splash started nothing, this is printed and the test ends without failing.
		if (next == null) {
			System.out.println("The splash started nothing.");
			return;
		}
		// The class is loaded by the name in the intent, because the next screen is not known in
		// advance.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		show(Robolectric.buildActivity(type, next).setup().get());
	}

	private static void show(Activity activity) {
		// Finishing is reported because a screen that has already started its successor may be
		// closing.
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Hidden views and everything under them are skipped, so only what is shown gets printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  text: " + ((TextView) view).getText());
		// Only bitmap backgrounds are listed as images.
		if (view.getBackground() instanceof BitmapDrawable)
			System.out.println("  image: " + name(view));
		if (view.hasOnClickListeners())
			System.out.println("  button: " + name(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	private static String name(View view) {
		// Views without an ID fall back to their class name, since there is no entry name to look
		// up.
		if (view.getId() == View.NO_ID)
			return view.getClass().getSimpleName();
		return view.getResources().getResourceEntryName(view.getId());
	}
}
