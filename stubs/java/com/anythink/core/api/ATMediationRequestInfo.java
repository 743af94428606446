/*
 * Stand-in for the AnyThink ad SDK's default splash request information; the app passes none.
 */
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
}
