/*
 * Stand-in for the Amazon Mobile Ads properties of a loaded ad: the stand-in loads none.
 */
package com.amazon.device.ads;

public class AdProperties {
}
