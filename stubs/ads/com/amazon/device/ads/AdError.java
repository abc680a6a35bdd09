/*
 * Stand-in for the Amazon Mobile Ads load error: the stand-in reports none.
 */
package com.amazon.device.ads;

public class AdError {
}
