/*
 * Stand-in for the AnyThink ad SDK's ad request result, which the bid round only hands on.
 */
package com.anythink.core.common.result;

public class AdResult {
}
