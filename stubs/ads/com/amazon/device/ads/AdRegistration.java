/*
 * Stand-in for the Amazon Mobile Ads registration: it registers with no ad service.
 */
package com.amazon.device.ads;

public class AdRegistration {

	public static void enableLogging(boolean enable) {
	}

	public static void enableTesting(boolean enable) {
	}

	public static void setAppKey(String appKey) {
	}
}
