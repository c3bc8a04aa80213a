// Stand-in for the in-app billing helper (Google Play In-app Billing v3 helper class IabHelper),
// which the project used but did not include; written from AVInAppManager's calls. There is no
// billing service: a small local store with its own catalogue answers, and it answers unpaid.
// Nothing is owned and every purchase flow ends unpaid, unless a test calls markPaidForTest.
package com.sytera.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

    // Response codes of the billing service, and the helper's own (negative) ones
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_USER_CANCELLED = -1005;

    // Extras of the purchase flow's result intent
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_PRODUCT_ID = "productId";

    // The store's catalogue: product id -> formatted price. Only the counterfeiter is not consumable.
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<String, String>();
    private static final Set<String> NOT_CONSUMABLE = new HashSet<String>();

    static {
        CATALOGUE.put("warzone_getaway_20000_gold", "$0.99");
        CATALOGUE.put("warzone_getaway_50000_gold_coins", "$1.99");
        CATALOGUE.put("warzone_getaway_125000_gold", "$3.99");
        CATALOGUE.put("warzone_getaway_1000_xp", "$0.99");
        CATALOGUE.put("warzone_getaway_3000_xp", "$1.99");
        CATALOGUE.put("warzone_getaway_10000_xp", "$4.99");
        CATALOGUE.put("warzone_getaway_counterfeiter", "$2.99");
        NOT_CONSUMABLE.add("warzone_getaway_counterfeiter");
    }

    // Products the store counts as paid and owned; only markPaidForTest adds to it
    private static final Set<String> owned = new HashSet<String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;
    private boolean disposed = false;

    // The purchase flow in progress, if any
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The public key would verify the store's signatures and the manager is only a back-reference;
     * the local store signs nothing, so neither is used.
     */
    public IabHelper(Context ctx, String base64PublicKey, AVInAppManager manager) {
    }

    /**
     * For tests only (nothing in the app calls it): the store records one paid purchase of the
     * product. Until it is consumed, the inventory reports it owned and a purchase flow for it
     * succeeds. The counterfeiter is never consumed, so it stays owned.
     */
    public static synchronized void markPaidForTest(String sku) {
        if (!CATALOGUE.containsKey(sku)) {
            throw new IllegalArgumentException("Unknown product " + sku);
        }
        owned.add(sku);
    }

    /** For tests only: forget every paid purchase, so the store owns nothing again. */
    public static synchronized void clearPaidForTest() {
        owned.clear();
    }

    private static synchronized boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    private static synchronized IabResult consume(String sku) {
        if (NOT_CONSUMABLE.contains(sku)) {
            return new IabResult(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, "Not a consumable: " + sku);
        }
        if (!owned.remove(sku)) {
            return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned: " + sku);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + sku);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mainHandler.post(new Runnable() {
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        final List<String> skus = moreSkus == null ? new ArrayList<String>() : new ArrayList<String>(moreSkus);
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        queryInventory(querySkuDetails, skus));
            }
        });
    }

    // Owned products, and the details of the owned and the asked-for products the catalogue has
    private static synchronized Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
        Inventory inv = new Inventory();
        List<String> detailSkus = new ArrayList<String>();
        for (String sku : CATALOGUE.keySet()) {
            if (owned.contains(sku)) {
                inv.addPurchase(new Purchase(sku));
                detailSkus.add(sku);
            }
        }
        if (querySkuDetails) {
            detailSkus.addAll(moreSkus);
            for (String sku : detailSkus) {
                if (CATALOGUE.containsKey(sku)) {
                    inv.addSkuDetails(sku, new SkuDetails(CATALOGUE.get(sku)));
                }
            }
        }
        return inv;
    }

    /**
     * Stands in for the store's purchase screen. Its result comes back, posted on the main looper,
     * through the activity's onActivityResult as a real flow's would; the activity passes it to
     * handleActivityResult. Unpaid (the user backs out) unless the product is marked paid.
     */
    public void launchPurchaseFlow(final Activity act, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        checkSetupDone("launchPurchaseFlow");
        // Only a second purchase flow is refused here; the real helper refuses any async
        // operation, such as a query or a consume, while another one runs.
        if (purchaseListener != null) {
            throw new IllegalStateException("Can't start launchPurchaseFlow because another purchase flow is in progress.");
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;

        final Intent data = new Intent();
        final int resultCode;
        // An unknown product comes back here as an activity result saying item unavailable; the
        // real helper passes that straight to the listener, without onActivityResult.
        if (!CATALOGUE.containsKey(sku)) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
        } else if (isOwned(sku)) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            data.putExtra(RESPONSE_PRODUCT_ID, sku);
        } else {
            resultCode = Activity.RESULT_CANCELED;
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        }

        mainHandler.post(new Runnable() {
            public void run() {
                if (!act.isDestroyed()) {
                    deliverActivityResult(act, requestCode, resultCode, data);
                }
            }
        });
    }

    // onActivityResult is protected in Activity; the system calls it, so the stand-in does too
    private static void deliverActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(act, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finishes the purchase flow in progress. Returns false if the result is not for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String sku = data.getStringExtra(RESPONSE_PRODUCT_ID);
        // Success needs only the product id extra here; the real helper also needs the purchase
        // data and a valid signature.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && sku != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, consume(purchase.getSku()));
            }
        });
    }

    /** Drops the pending callbacks; the helper cannot be used afterwards. */
    public void dispose() {
        mainHandler.removeCallbacksAndMessages(null);
        setupDone = false;
        disposed = true;
        purchaseListener = null;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
}
