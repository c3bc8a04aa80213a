/*
 * Store screen where the player buys gold packs, XP packs and a one-time counterfeiter item, and
 * where purchases are credited to the saved game. onCreate inflates the layout, styles it and
 * wires each button to a purchase request on an AVInAppManager, which receives every lifecycle and
 * activity-result call. doInitializeOwnedItems compares the store's all-time purchase counts with
 * counts recorded in SharedSaveData and credits only the difference, so running it on each start
 * and after each purchase result never credits a purchase twice. Prices arrive later through the
 * gotPrices callback.
 */
package com.sytera.warzonegetaway.screens;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytera.inapp.AVInAppManager;
import com.sytera.inapp.InAppPurchases;
import com.sytera.inapp.PriceReciever;
import com.sytera.math.Point;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.saves.SaveData;
import com.sytera.warzonegetaway.saves.SharedSaveData;

/**
 * Implements PriceReciever so the in-app manager can call gotPrices once prices are loaded.
 */
public class MoneyScreen extends AVActivity implements PriceReciever {

    /**
     * Created in onCreate and used by onStart, onStop, onDestroy and onActivityResult, so those
     * calls rely on onCreate having run first.
     */
    private AVInAppManager inAppManager;

    /**
     * Both save objects are re-read from storage on every reconciliation rather than kept from
     * onCreate, so they reflect whatever other screens wrote in the meantime.
     */
    private SharedSaveData sharedSaveData;
    private SaveData saveData;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the billing manager before reconciling, so the purchase counts it
        // reports include the item just bought, and that item is credited while the screen is
        // still open.
        inAppManager.onActivityResult(requestCode, resultCode, data);
        doInitializeOwnedItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics.sendScreenView("money");

        // This activity is passed both as the host and as the PriceReciever that receives the
        // price callback.
        inAppManager = new AVInAppManager(this, this);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.moneyscreen);

        // Must follow setContentView, since styling looks up views in the inflated layout.
        setUpStyle();

        // Read only to decide whether the counterfeiter button is shown. Reconciliation runs
        // later, in onStart, so a counterfeiter purchase found there hides the button only the
        // next time the screen is created.
        SharedSaveData sharedData = new SharedSaveData(getApplicationContext());

        final LinearLayout counterBtn = (LinearLayout) findViewById(R.id.counterBtn);

        // The counterfeiter is bought once: while it is not owned, the button requests index 6 of
        // InAppPurchases.codes; once it is owned, GONE removes the button from the layout so it
        // takes no space.
        if (sharedData.hasBoughtCounterfeiter() == false) {
            counterBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any exception from the purchase request is caught and dropped, so the tap
                    // leaves the screen unchanged and shows no message.
                    try {
                        inAppManager.requestPurchase(InAppPurchases.codes[6]);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            counterBtn.setVisibility(View.GONE);
        }

        // Buttons map in order to InAppPurchases.codes: the gold buttons use indexes 0 to 2 and
        // the XP buttons use 3 to 5. gotPrices reads the same indexes, so the two orders must stay
        // matched.
        final LinearLayout goldOne = (LinearLayout) findViewById(R.id.goldOne);
        final LinearLayout goldTwo = (LinearLayout) findViewById(R.id.goldTwo);
        final LinearLayout goldThree = (LinearLayout) findViewById(R.id.goldThree);

        final LinearLayout xpOne = (LinearLayout) findViewById(R.id.xpOne);
        final LinearLayout xpTwo = (LinearLayout) findViewById(R.id.xpTwo);
        final LinearLayout xpThree = (LinearLayout) findViewById(R.id.xpThree);

        goldOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    inAppManager.requestPurchase(InAppPurchases.codes[0]);
                } catch (Exception e) {

                }
            }
        });


        goldTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    inAppManager.requestPurchase(InAppPurchases.codes[1]);
                } catch (Exception e) {

                }
            }
        });

        goldThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    inAppManager.requestPurchase(InAppPurchases.codes[2]);
                } catch (Exception e) {

                }
            }
        });

        xpOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    inAppManager.requestPurchase(InAppPurchases.codes[3]);
                } catch (Exception e) {

                }
            }
        });


        xpTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    inAppManager.requestPurchase(InAppPurchases.codes[4]);
                } catch (Exception e) {

                }
            }
        });

        xpThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    inAppManager.requestPurchase(InAppPurchases.codes[5]);
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public void onStart() {
        System.out.println("STARTING");
        super.onStart();

        // Credits any purchases the manager already reports before its onStart is forwarded;
        // onActivityResult repeats this step after each purchase.
        doInitializeOwnedItems();
        inAppManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        inAppManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The billing manager is shut down before the view tree is released.
        inAppManager.onDestroy();


        // Releases drawables starting from the root view rel1, then requests a garbage collection,
        // the same teardown the other screens use.
        unbindDrawables(findViewById(R.id.rel1));
        System.gc();
    }

    /**
     * Each product is credited by the difference between the store's all-time count and the count
     * already recorded. Example: the store reports 3 purchases of the 20000 gold product and 1 is
     * recorded, so amount is 2, the recorded count becomes 3, and both start money and current
     * money rise by 40000. A second call sees 3 against 3 and adds nothing. A store count below
     * the recorded one is ignored, so nothing is ever subtracted.
     */
    public void doInitializeOwnedItems() {

        saveData = new SaveData(getApplicationContext());
        sharedSaveData = new SharedSaveData(getApplicationContext());

        // Get the amount of money ever bought
        int amountOwned = inAppManager.getAmountPurchased("warzone_getaway_20000_gold");

        if (sharedSaveData.getGold20000Bought() < amountOwned) {
            int amount = amountOwned - sharedSaveData.getGold20000Bought();
            // The recorded count is raised to the store's count in the same branch that credits
            // the difference, so the counter and the credited total stay in step.
            sharedSaveData.setGold20000Bought(amountOwned);

            // Each credit goes to two places: the start money in SharedSaveData and the money of
            // the current SaveData.
            sharedSaveData.addStartMoney(amount * 20000, getApplicationContext());
            saveData.setMoney(saveData.getMoney() + (amount * 20000));
        }

        // Get the amount of money ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_50000_gold_coins");

        if (sharedSaveData.getGold50000Bought() < amountOwned) {
            // The other gold packs follow the same steps; only the product id, the recorded
            // counter and the multiplier differ.
            final int amount = amountOwned - sharedSaveData.getGold50000Bought();
            sharedSaveData.setGold50000Bought(amountOwned);

            sharedSaveData.addStartMoney(amount * 50000, getApplicationContext());
            saveData.setMoney(saveData.getMoney() + (amount * 50000));
        }

        // Get the amount of money ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_125000_gold");

        if (sharedSaveData.getGold125000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getGold125000Bought();
            sharedSaveData.setGold125000Bought(amountOwned);

            sharedSaveData.addStartMoney(amount * 125000, getApplicationContext());
            saveData.setMoney(saveData.getMoney() + (amount * 125000));
        }

        // Get the amount of exp ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_1000_xp");

        // XP packs follow the same steps but credit addStartXP and the exp field of SaveData.
        if (sharedSaveData.getXp1000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getXp1000Bought();
            sharedSaveData.setXp1000Bought(amountOwned);

            sharedSaveData.addStartXP(amount * 1000, getApplicationContext());
            saveData.setExp(saveData.getExp() + (amount * 1000));
        }

        // Get the amount of exp ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_3000_xp");

        if (sharedSaveData.getXp3000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getXp3000Bought();
            sharedSaveData.setXp3000Bought(amountOwned);

            sharedSaveData.addStartXP(amount * 3000, getApplicationContext());
            saveData.setExp(saveData.getExp() + (amount * 3000));
        }

        // Get the amount of exp ever bought
        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_10000_xp");

        if (sharedSaveData.getXp10000Bought() < amountOwned) {
            final int amount = amountOwned - sharedSaveData.getXp10000Bought();
            sharedSaveData.setXp10000Bought(amountOwned);

            sharedSaveData.addStartXP(amount * 10000, getApplicationContext());
            saveData.setExp(saveData.getExp() + (amount * 10000));
        }

        // The counterfeiter has no counter: any positive count sets the owned flag, and this runs
        // on every call while the item is owned.
        if (inAppManager.getAmountPurchased("warzone_getaway_counterfeiter") > 0) {
            sharedSaveData.setBoughtCounterfeiter(getApplicationContext());
        }

        // Both save objects are written once, after all seven checks are done.
        saveData.save(getApplicationContext());
        sharedSaveData.save(getApplicationContext());
    }


    /**
     * Loads the stencil font from assets and applies it to the title and every label. It sizes the
     * six pack buttons through correctSizes, then scales the text of every label except the title
     * by screen height. Reference height is 480 px: a 720 px screen gives a ratio of 1.5 and fSize
     * 18, while 480 px gives 12. fSize is truncated to int, and setTextSize reads it as scaled
     * pixels.
     */
    private void setUpStyle() {

        final Typeface stencil = Typeface.createFromAsset(getAssets(), "font/stencilstd.ttf");

        final TextView titleTxt = (TextView) findViewById(R.id.titleTxt);

        final TextView goldOneTxt = (TextView) findViewById(R.id.goldOneTxt);
        final TextView goldTwoTxt = (TextView) findViewById(R.id.goldTwoTxt);
        final TextView goldThreeTxt = (TextView) findViewById(R.id.goldThreeTxt);

        final TextView xpOneTxt = (TextView) findViewById(R.id.xpOneTxt);
        final TextView xpTwoTxt = (TextView) findViewById(R.id.xpTwoTxt);
        final TextView xpThreeTxt = (TextView) findViewById(R.id.xpThreeTxt);

        final TextView cTxtOne = (TextView) findViewById(R.id.cTxtOne);
        final TextView cTxtTwo = (TextView) findViewById(R.id.cTxtTwo);

        final TextView goldOnePrice = (TextView) findViewById(R.id.goldOnePrice);
        final TextView goldTwoPrice = (TextView) findViewById(R.id.goldTwoPrice);
        final TextView goldThreePrice = (TextView) findViewById(R.id.goldThreePrice);

        final TextView xpOneXp = (TextView) findViewById(R.id.xpOneXP);
        final TextView xpTwoXp = (TextView) findViewById(R.id.xpTwoXP);
        final TextView xpThreeXp = (TextView) findViewById(R.id.xpThreeXP);

        final TextView xpOnePrice = (TextView) findViewById(R.id.xpOnePrice);
        final TextView xpTwoPrice = (TextView) findViewById(R.id.xpTwoPrice);
        final TextView xpThreePrice = (TextView) findViewById(R.id.xpThreePrice);

        final TextView goldOneCost = (TextView) findViewById(R.id.goldOneCost);
        final TextView goldTwoCost = (TextView) findViewById(R.id.goldTwoCost);
        final TextView goldThreeCost = (TextView) findViewById(R.id.goldThreeCost);

        final TextView xpOneCost = (TextView) findViewById(R.id.xpOneCost);
        final TextView xpTwoCost = (TextView) findViewById(R.id.xpTwoCost);
        final TextView xpThreeCost = (TextView) findViewById(R.id.xpThreeCost);

        // chnaging typefaces
        titleTxt.setTypeface(stencil);
        goldOneTxt.setTypeface(stencil);
        goldTwoTxt.setTypeface(stencil);
        goldThreeTxt.setTypeface(stencil);
        xpOneTxt.setTypeface(stencil);
        xpTwoTxt.setTypeface(stencil);
        xpThreeTxt.setTypeface(stencil);

        cTxtOne.setTypeface(stencil);
        cTxtTwo.setTypeface(stencil);

        goldOnePrice.setTypeface(stencil);
        goldTwoPrice.setTypeface(stencil);
        goldThreePrice.setTypeface(stencil);

        xpOneXp.setTypeface(stencil);
        xpTwoXp.setTypeface(stencil);
        xpThreeXp.setTypeface(stencil);

        xpOnePrice.setTypeface(stencil);
        xpTwoPrice.setTypeface(stencil);
        xpThreePrice.setTypeface(stencil);

        goldOneCost.setTypeface(stencil);
        goldTwoCost.setTypeface(stencil);
        goldThreeCost.setTypeface(stencil);

        xpOneCost.setTypeface(stencil);
        xpTwoCost.setTypeface(stencil);
        xpThreeCost.setTypeface(stencil);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int ht = displaymetrics.heightPixels;

        final float heightRatio = ((float) ht / 480.f);

        // correctSizes computes the same height ratio on its own.
        correctSizes();

        int fSize = (int) (12.f * heightRatio);

        goldOneTxt.setTextSize(fSize);
        goldTwoTxt.setTextSize(fSize);
        goldThreeTxt.setTextSize(fSize);
        xpOneTxt.setTextSize(fSize);
        xpTwoTxt.setTextSize(fSize);
        xpThreeTxt.setTextSize(fSize);

        cTxtOne.setTextSize(fSize);
        cTxtTwo.setTextSize(fSize);

        goldOnePrice.setTextSize(fSize);
        goldTwoPrice.setTextSize(fSize);
        goldThreePrice.setTextSize(fSize);

        xpOneXp.setTextSize(fSize);
        xpTwoXp.setTextSize(fSize);
        xpThreeXp.setTextSize(fSize);

        xpOnePrice.setTextSize(fSize);
        xpTwoPrice.setTextSize(fSize);
        xpThreePrice.setTextSize(fSize);

        goldOneCost.setTextSize(fSize);
        goldTwoCost.setTextSize(fSize);
        goldThreeCost.setTextSize(fSize);

        xpOneCost.setTextSize(fSize);
        xpTwoCost.setTextSize(fSize);
        xpThreeCost.setTextSize(fSize);
    }

    /**
     * Gives each of the six pack buttons a size of 287 by 118 scaled by height/480 and truncated
     * to int; a 720 px screen gives 430 by 177. One LayoutParams instance is shared by all six
     * views, and the counterfeiter button is left at its layout size.
     */
    private void correctSizes() {

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int ht = displaymetrics.heightPixels;

        final float heightRatio = ((float) ht / 480.f);

        final LinearLayout goldOne = (LinearLayout) findViewById(R.id.goldOne);
        final LinearLayout goldTwo = (LinearLayout) findViewById(R.id.goldTwo);
        final LinearLayout goldThree = (LinearLayout) findViewById(R.id.goldThree);

        final LinearLayout xpOne = (LinearLayout) findViewById(R.id.xpOne);
        final LinearLayout xpTwo = (LinearLayout) findViewById(R.id.xpTwo);
        final LinearLayout xpThree = (LinearLayout) findViewById(R.id.xpThree);

        final Point size = new Point(287.f * heightRatio, 118.f * heightRatio);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) size.x, (int) size.y);

        goldOne.setLayoutParams(params);
        goldTwo.setLayoutParams(params);
        goldThree.setLayoutParams(params);

        xpOne.setLayoutParams(params);
        xpTwo.setLayoutParams(params);
        xpThree.setLayoutParams(params);
    }


    /**
     * Called once prices are loaded. It writes the price text for indexes 0 to 5 into the cost
     * labels, in the same order the buttons use. No price label is filled for the counterfeiter.
     */
    @Override
    public void gotPrices() {

        // Get the needed textFields
        final TextView goldOneCost = (TextView) findViewById(R.id.goldOneCost);
        final TextView goldTwoCost = (TextView) findViewById(R.id.goldTwoCost);
        final TextView goldThreeCost = (TextView) findViewById(R.id.goldThreeCost);

        final TextView xpOneCost = (TextView) findViewById(R.id.xpOneCost);
        final TextView xpTwoCost = (TextView) findViewById(R.id.xpTwoCost);
        final TextView xpThreeCost = (TextView) findViewById(R.id.xpThreeCost);

        goldOneCost.setText(inAppManager.getInAppPrice(InAppPurchases.codes[0]));
        goldTwoCost.setText(inAppManager.getInAppPrice(InAppPurchases.codes[1]));
        goldThreeCost.setText(inAppManager.getInAppPrice(InAppPurchases.codes[2]));

        xpOneCost.setText(inAppManager.getInAppPrice(InAppPurchases.codes[3]));
        xpTwoCost.setText(inAppManager.getInAppPrice(InAppPurchases.codes[4]));
        xpThreeCost.setText(inAppManager.getInAppPrice(InAppPurchases.codes[5]));
    }
}
