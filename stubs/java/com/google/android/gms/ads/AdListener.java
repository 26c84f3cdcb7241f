/* Stand-in for the Google Mobile Ads listener (ad service). */
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}
}
