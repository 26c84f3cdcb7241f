/*
 * Checks MenuActivity's two exits. Each game button starts MainActivity with myChoice "1", "2" or
 * "3" and finishes the menu. The back key finishes the menu in both network states, but a dialog
 * appears only when a network is active.
 */
package th.nw.emojiword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void eachGameButtonStartsItsStage() {
		int[] buttons = {R.id.game_1, R.id.game_2, R.id.game_3};
		for (int i = 0; i < buttons.length; i++) {
			// A fresh menu is built on each pass because a click finishes the one before.
			MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), next.getStringExtra("myChoice"));
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void backClosesMenuThroughFinishScreenOnlyWithNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept so the second half can restore a connected state.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(menu.isFinishing());
		// Offline, back finishes the menu without creating any dialog.
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf(cm).setActiveNetworkInfo(connected);
		menu = Robolectric.setupActivity(MenuActivity.class);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		// With a network, a dialog is expected to exist but no longer be showing once the
		// finish-screen call returns.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertFalse(waiting.isShowing());
	}
}
