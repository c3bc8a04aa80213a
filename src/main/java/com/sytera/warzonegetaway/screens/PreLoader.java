/*
 * Splash screen that waits three seconds and then opens the title screen. A Launcher runnable is
 * posted on a Handler, and its cancelled flag, checked when it runs, drops the launch if the
 * screen has been stopped; onRestart clears the flag and queues a fresh wait.
 */
package com.sytera.warzonegetaway.screens;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.sytera.warzonegetaway.R;

public class PreLoader extends AVActivity {

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.rel1));
        System.gc();
    }

    private Handler handler;
    private Launcher launcher;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        processDynamicAds();

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.preloader);

        handler = new Handler();
        launcher = new Launcher();
        // The delay is 3000 ms on the Handler created in onCreate, which runs on the main thread.
        handler.postDelayed(launcher, 3000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the pending launch if the user leaves during the delay; onRestart starts the wait
        // again.
        launcher.cancelled = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Any pending launch is removed before a new one is posted, so at most one is queued and
        // the full wait starts over.
        handler.removeCallbacks(launcher);
        launcher.cancelled = false;
        handler.postDelayed(launcher, 3000);
    }

    public void openTitleScreen() {

        Intent myIntent = new Intent(getApplicationContext(), TitleScreen.class);
        startActivity(myIntent);
        // finish takes the splash off the back stack, so pressing back from the title screen does
        // not return here.
        finish();
    }

    private class Launcher implements Runnable {

        /**
         * Checked when run fires, not when the launch is posted.
         */
        public boolean cancelled = false;

        public void run() {

            if (cancelled == false)
                openTitleScreen();
        }
    }
}
