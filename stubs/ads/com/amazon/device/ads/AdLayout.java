/*
 * Stand-in for the Amazon Mobile Ads banner, which can't be had here: a plain View that the layout
 * inflates. Loading reaches no ad service and calls no listener.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdLayout extends View {

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean loadAd(AdTargetingOptions options) {
		return false;
	}

	public void setListener(AdListener listener) {
	}
}
