/*
 * Stand-in for the Amazon Mobile Ads targeting options: it carries nothing.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
