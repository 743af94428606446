/*
 * Stand-in for the AnyThink ad SDK's cached bid: the price it sorts by, the last bid and the original price.
 */
package com.anythink.core.bid;

public class BidEntry {
    public double price;
    public double bidPrice;
    public double originalPrice;
    private final boolean fixedPrice;

    public BidEntry(double originalPrice, boolean fixedPrice) {
        this.price = originalPrice;
        this.bidPrice = originalPrice;
        this.originalPrice = originalPrice;
        this.fixedPrice = fixedPrice;
    }

    public boolean isFixedPrice() {
        return fixedPrice;
    }
}
