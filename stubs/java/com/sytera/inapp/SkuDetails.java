// Stand-in for the in-app billing helper's product details (Google Play In-app Billing v3 helper
// class SkuDetails), written from AVInAppManager's calls: the formatted price of a product.
package com.sytera.inapp;

public class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
