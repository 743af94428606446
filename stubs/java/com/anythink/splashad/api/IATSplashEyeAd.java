/*
 * Stand-in for the AnyThink ad SDK's splash "eye" ad handed over on dismiss.
 */
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
