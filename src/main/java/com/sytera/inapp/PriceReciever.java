/*
 * Notified by AVInAppManager once an inventory query succeeds.
 */
package com.sytera.inapp;

public interface PriceReciever {
	void gotPrices();
}
