/*
 * Wraps an IabHelper billing session for one activity. The constructor starts setup and, on
 * success, queries the inventory of every code in InAppPurchases.codes. The inventory listener
 * stores each product's price, consumes owned consumables, records owned managed items and then
 * calls PriceReciever.gotPrices. Purchases start in requestPurchase and finish only when the
 * activity forwards its result through onActivityResult; managed items are recorded at once,
 * consumables after a successful consume. Each recorded purchase adds one to a per-SKU counter in
 * the "PURCHASES" shared preferences. Every method that uses mHelper must run before onDestroy,
 * which sets it to null.
 */
package com.sytera.inapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AVInAppManager {

    // Debug tag, for logging
    static final String TAG = "InAppBilling";

    /**
     * Created in onCreate and set to null by onDestroy; every listener below goes through it.
     */
    private IabHelper mHelper;
    /**
     * Built from all codes on the first restorePurchases call and reused by later calls.
     */
    private ArrayList<String> m_SkuList;

    /**
     * Request code handed to launchPurchaseFlow for the purchase activity.
     */
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    private Activity m_Activity = null;
    private PriceReciever priceReciever;
    /**
     * Maps a SKU to its localized price string; mGotInventoryListener fills it and getInAppPrice
     * reads it.
     */
    private Map<String, String> inAppPrices;

    public AVInAppManager(Activity activity, PriceReciever r) {
        priceReciever = r;
        this.m_Activity = activity;

        onCreate();
    }

    private void onCreate() {
        inAppPrices = new HashMap<String, String>();
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this.m_Activity, base64EncodedPublicKey, this);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {

                // On failure nothing is queried, so no prices are stored and gotPrices is never
                // called.
                if (!result.isSuccess())
                    return;
                ArrayList<String> skuList = new ArrayList<String>();

                for (int i = 0; i < InAppPurchases.codes.length; i++) {
                    skuList.add(InAppPurchases.codes[i]);

                }

                // The true flag asks for product details as well as purchases, and the price loop
                // in the listener depends on those details.
                mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);


            }
        });

    }

    public void requestPurchase(String SKU) throws Exception {
        System.out.println("IAP request " + SKU);
        // The outcome reaches mPurchaseFinishedListener only after onActivityResult passes the
        // activity result on.
        mHelper.launchPurchaseFlow(m_Activity, SKU, RC_REQUEST, mPurchaseFinishedListener);
    }

    public void restorePurchases() {
        if (m_SkuList == null) {
            m_SkuList = new ArrayList<String>(Arrays.asList(InAppPurchases.codes));
        }
        // Runs the same inventory query as setup, so restored items go through the consume-or-save
        // logic again.
        m_Activity.runOnUiThread(new RestorePurchaseThread());
    }

    public void onDestroy() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;

        System.gc();
    }

    public void onStart() {
    }

    public void onStop() {
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Store the prices; stops at the first product without details
            try {

                for (int i = 0; i < InAppPurchases.codes.length; i++) {
                    inAppPrices.put(InAppPurchases.codes[i], inventory.getSkuDetails(InAppPurchases.codes[i]).getPrice());
                }

            } catch (Exception e) {
            }

            // Consumables still owned get consumed, managed items get saved
            for (int i = 0; i < InAppPurchases.codes.length; i++) {
                // Items are matched by array position here but by SKU string in the purchase
                // listener, so both isManaged overloads must agree.
                if (inventory.hasPurchase(InAppPurchases.codes[i])) {
                    if (!InAppPurchases.isManaged(i)) {
                        mHelper.consumeAsync(inventory.getPurchase(InAppPurchases.codes[i]), mConsumeFinishedListener);
                    } else {
                        saveInApp(InAppPurchases.codes[i]);
                    }
                }
            }

            // Called even when the price loop stopped early, so a receiver may find some prices
            // missing.
            priceReciever.gotPrices();
        }

    };

    /**
     * Returns null for a SKU with no stored price, because the map lookup replaces the empty
     * default.
     */
    public String getInAppPrice(String SKU) {

        String returnString = "";
        try {
            returnString = inAppPrices.get(SKU);

        } catch (Exception e) {

        }

        return returnString;
    }

    // The listener registered on launchPurchaseFlow, which we have to implement to get the
    // bought INAPP and acknowledge their purchase.
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                return;
            }

            System.out.println("IAP purchase finish " + purchase.getSku());

            // Managed items are not consumed and are counted at once.
            if (InAppPurchases.isManaged(purchase.getSku())) {
                System.out.println("IAP purchase managed finish " + purchase.getSku());
                saveInApp(purchase.getSku());
            } else {
                System.out.println("IAP purchase consumeable finish " + purchase.getSku());
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only a successful consume counts the purchase; on failure the counter stays as it was.
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {
                System.out.println("IAP purchase consumeable consume " + purchase.getSku());
                saveInApp(purchase.getSku());

            }

        }
    };

    /**
     * A Runnable that restorePurchases posts to the UI thread rather than a thread of its own;
     * exceptions from the query are dropped.
     */
    private final class RestorePurchaseThread implements Runnable {

        public void run() {
            try {
                mHelper.queryInventoryAsync(true, m_SkuList, mGotInventoryListener);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reads the stored count, defaulting to 0, and writes it back plus one, so a first purchase
     * goes from 0 to 1. A managed item is counted again each time an inventory query finds it
     * owned.
     */
    private void saveInApp(String sku) {
        System.out.println("in app purchased");
        // Mode 0 is Context.MODE_PRIVATE; the file name must match the one in getAmountPurchased.
        SharedPreferences share = m_Activity.getSharedPreferences("PURCHASES", 0);
        int current = share.getInt(sku, 0);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt(sku, current + 1);
        // commit writes synchronously before returning.
        edit.commit();
    }

    /**
     * Returns 0 for a SKU that was never recorded.
     */
    public int getAmountPurchased(String sku) {

        SharedPreferences share = m_Activity.getSharedPreferences("PURCHASES", 0);
        int current = share.getInt(sku, 0);
        return current;

    }

    /**
     * Must be called from the activity's onActivityResult; returns whether the helper handled the
     * result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
