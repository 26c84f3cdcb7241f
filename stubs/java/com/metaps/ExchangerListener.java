/* Stand-in for the Metaps ad exchanger's listener (ad service). */
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {
	void onDismiss(Activity activity, int type);

	void onShow(Activity activity);

	boolean onShowNotPossible(Activity activity, int type);

	void onStartWaiting(Activity activity);
}
