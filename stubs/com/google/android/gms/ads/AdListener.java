/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the members the app
 * calls, and no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
