// Stand-in for the in-app billing helper's purchase record (Google Play In-app Billing v3 helper
// class Purchase), written from AVInAppManager's calls: the product that was bought.
package com.sytera.inapp;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String toString() {
        return "Purchase: " + sku;
    }
}
