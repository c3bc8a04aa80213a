/*
 * Shows the achievements that another screen flagged in the static Achievements.pending array, and
 * commits them. Each set flag is matched to an enum entry by index; it is cleared, recorded as
 * unlocked, credited with its Achievements.value XP and shown as a panel. A tap on the holder
 * closes the screen.
 */
package com.sytera.warzonegetaway.screens;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.achievementscreen.AchievmentPanel;
import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.saves.SaveData;
import com.sytera.warzonegetaway.saves.SharedSaveData;

public class AchievementUnlockedScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // requestWindowFeature has to run before setContentView below, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int wt = displaymetrics.widthPixels;
        int ht = displaymetrics.heightPixels;

        setContentView(R.layout.achievementunlockedscreen);

        Typeface stencil = Typeface.createFromAsset(getAssets(), "font/stencilstd.ttf");

        SharedSaveData sharedSaveData = new SharedSaveData(getApplicationContext());

        LinearLayout achHolder = (LinearLayout) findViewById(R.id.achHolder);

        for (int i = 0; i < Achievements.Types.values().length; i++) {
            // pending, value and the enum's values() are parallel by ordinal. Clearing the flag
            // before granting means a later visit to this screen won't process the same
            // achievement or its XP again.
            if (Achievements.pending[i]) {
                Achievements.pending[i] = false;
                sharedSaveData.setUnlockedAchievement(Achievements.Types.values()[i]);
                sharedSaveData.addStartXPFromAchievement(Achievements.value[i], getApplicationContext());
                AchievmentPanel panel = new AchievmentPanel(getApplicationContext(),
                        Achievements.Types.values()[i], wt, ht, stencil, sharedSaveData);
                achHolder.addView(panel);
            }
        }

        // Both saves are written after the loop so that the unlocks and the XP added above are
        // persisted together. The slot is read only now, so writing it back keeps the XP that
        // addStartXPFromAchievement added to it.
        SaveData saveData = new SaveData(getApplicationContext());
        saveData.save(getApplicationContext());
        sharedSaveData.save(getApplicationContext());

        // Only taps inside achHolder close the screen; the back key is not overridden, so it keeps
        // the default Activity behaviour.
        achHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
