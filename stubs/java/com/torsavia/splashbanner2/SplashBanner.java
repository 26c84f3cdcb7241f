/* Stand-in for the SplashBanner house-ad banner: shows nothing. */
package com.torsavia.splashbanner2;

import android.app.Activity;

public class SplashBanner {

	public static SplashBanner getInstance(String appId, String type, boolean test) {
		return new SplashBanner();
	}

	public void start(Activity activity) {
	}
}
