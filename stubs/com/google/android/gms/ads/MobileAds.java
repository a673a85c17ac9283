/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the members the app
 * calls, and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String appId) {
	}
}
