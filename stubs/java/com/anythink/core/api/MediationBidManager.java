/*
 * Stand-in for the AnyThink ad SDK's mediation bid manager, which BidCacheManager only holds.
 */
package com.anythink.core.api;

public interface MediationBidManager {
}
