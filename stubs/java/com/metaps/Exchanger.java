/* Stand-in for the Metaps ad exchanger (ad service): starts nothing and shows no exit ad. */
package com.metaps;

import android.app.Activity;

public final class Exchanger {

	public static void start(Activity activity, String appId, int type, boolean test) {
	}

	/** No exit ad can be shown: the listener hears so and the activity finishes. */
	public static void showFinishScreen(Activity activity, ExchangerListener listener, boolean test) {
		listener.onStartWaiting(activity);
		listener.onShowNotPossible(activity, 0);
		activity.finish();
	}
}
