/*
 * Stand-in for the AnyThink ad SDK's ad information; the stand-in never shows an ad, so it carries nothing.
 */
package com.anythink.core.api;

public class ATAdInfo {
}
