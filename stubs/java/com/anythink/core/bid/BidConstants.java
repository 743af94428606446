/*
 * Stand-in for the AnyThink ad SDK's bid constants.
 */
package com.anythink.core.bid;

public final class BidConstants {
    public static final String BID_TYPE = "header_bidding";
}
