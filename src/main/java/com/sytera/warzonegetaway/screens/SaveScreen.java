/*
 * Save-slot picker. It adds three SaveSlot views to a holder, stores the chosen slot number in
 * SharedPreferences, and opens the shop for a slot marked in use or the game otherwise. An
 * AVInAppManager receives its lifecycle and result calls. On every resume, store purchases are
 * credited to the shared start money and XP using the same recorded-count difference as the money
 * screen, without touching any per-slot SaveData.
 */
package com.sytera.warzonegetaway.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.sytera.inapp.AVInAppManager;
import com.sytera.inapp.PriceReciever;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.saves.SharedSaveData;
import com.sytera.warzonegetaway.savescreen.SaveSlot;

public class SaveScreen extends AVActivity implements PriceReciever {

    private AVInAppManager inAppManager;


    @Override
    public void onDestroy() {
        super.onDestroy();
        inAppManager.onDestroy();
        unbindDrawables(findViewById(R.id.rel1));
        System.gc();
    }

    @Override
    public void onStop() {
        super.onStop();
        inAppManager.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        inAppManager.onStart();
    }

    private SaveSlot save1Btn;
    private SaveSlot save2Btn;
    private SaveSlot save3Btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics.sendScreenView("save");

        inAppManager = new AVInAppManager(this, this);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.savescreen);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int wt = displaymetrics.widthPixels;
        final int ht = displaymetrics.heightPixels;

        // Each slot view receives the screen size in pixels and this activity; setSaveSlot then
        // binds it to its number, 1 to 3.
        save1Btn = new SaveSlot(getApplicationContext(), this, wt, ht);
        save1Btn.setSaveSlot(1, this);

        save2Btn = new SaveSlot(getApplicationContext(), this, wt, ht);
        save2Btn.setSaveSlot(2, this);

        save3Btn = new SaveSlot(getApplicationContext(), this, wt, ht);
        save3Btn.setSaveSlot(3, this);

        final LinearLayout hold = (LinearLayout) findViewById(R.id.saveHolder);
        hold.setPadding(10, 10, 10, 10);

        hold.addView(save1Btn);
        hold.addView(save2Btn);
        hold.addView(save3Btn);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Purchases are credited first; then each slot is bound to its number again so the views
        // refresh when the user returns to this screen.
        doInitializeOwnedItems();

        if (save1Btn != null)
            save1Btn.setSaveSlot(1, this);
        if (save2Btn != null)
            save2Btn.setSaveSlot(2, this);
        if (save3Btn != null)
            save3Btn.setSaveSlot(3, this);
    }

    /**
     * Only slots 1 to 3 are accepted; any other number does nothing. Either branch starts the next
     * screen and finishes this one.
     */
    public void loadSave(final int save) {
        if (save > 0 && save < 4) {

            final SharedPreferences settings = getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
            final Editor editor = settings.edit();

            editor.putInt("save slot", save);
            // commit writes synchronously, so the new slot number is stored before the next screen
            // starts.
            editor.commit();

            // The key is built from the number, so slot 2 reads "slot2"; a missing key counts as
            // false and sends the player to the game.
            if (settings.getBoolean("slot" + save, false)) {
                Intent myIntent = new Intent(getApplicationContext(), ShopScreen.class);
                startActivity(myIntent);
                finish();
            } else {
                Intent myIntent = new Intent(getApplicationContext(), WarzoneGetaway.class);
                // CLEAR_TOP finishes any activities above an existing WarzoneGetaway in the task
                // instead of stacking a second copy.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results only reach the manager here; crediting waits for onResume, which Android calls
        // after onActivityResult.
        inAppManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same difference check as the money screen, but only SharedSaveData changes. Example: 0
     * recorded and 2 reported for the 10000 XP product raise start XP by 20000 and set the
     * recorded count to 2. A repeat call credits nothing. The shared data is saved once, after all
     * seven checks.
     */
    public void doInitializeOwnedItems() {

        final SharedSaveData sharedSaveData = new SharedSaveData(getApplicationContext());

        // Get the amount of money ever bought
        int amountOwned = inAppManager.getAmountPurchased("warzone_getaway_20000_gold");

        if (sharedSaveData.getGold20000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getGold20000Bought();
            sharedSaveData.setGold20000Bought(amountOwned);

            sharedSaveData.addStartMoney(amount * 20000, getApplicationContext());
        }

        // Get the amount of money ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_50000_gold_coins");

        if (sharedSaveData.getGold50000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getGold50000Bought();
            sharedSaveData.setGold50000Bought(amountOwned);

            sharedSaveData.addStartMoney(amount * 50000, getApplicationContext());
        }

        // Get the amount of money ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_125000_gold");

        if (sharedSaveData.getGold125000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getGold125000Bought();
            sharedSaveData.setGold125000Bought(amountOwned);

            sharedSaveData.addStartMoney(amount * 125000, getApplicationContext());
        }

        // Get the amount of exp ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_1000_xp");

        if (sharedSaveData.getXp1000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getXp1000Bought();
            sharedSaveData.setXp1000Bought(amountOwned);

            sharedSaveData.addStartXP(amount * 1000, getApplicationContext());
        }

        // Get the amount of exp ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_3000_xp");

        if (sharedSaveData.getXp3000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getXp3000Bought();
            sharedSaveData.setXp3000Bought(amountOwned);

            sharedSaveData.addStartXP(amount * 3000, getApplicationContext());
        }

        // Get the amount of exp ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_10000_xp");

        if (sharedSaveData.getXp10000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getXp10000Bought();
            sharedSaveData.setXp10000Bought(amountOwned);

            sharedSaveData.addStartXP(amount * 10000, getApplicationContext());
        }

        // Any positive count sets the counterfeiter flag; there is no counter for it.
        if (inAppManager.getAmountPurchased("warzone_getaway_counterfeiter") > 0) {
            sharedSaveData.setBoughtCounterfeiter(getApplicationContext());
        }

        sharedSaveData.save(getApplicationContext());
    }

    @Override
    public void gotPrices() {

    }
}
