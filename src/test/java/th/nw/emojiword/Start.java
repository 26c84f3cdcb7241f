/*
 * Runs the start-up path as a printout, not as assertions. TitleActivity logs in against a local
 * AccountServer, then the MenuActivity it starts is built. The text of every TextView on each
 * screen is printed, followed by the save file the title wrote.
 */
package th.nw.emojiword;

import static org.robolectric.Shadows.shadowOf;

import accountserver.AccountServer;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as Android would: the title against the account-server stand-in, then the menu. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		AccountServer server = new AccountServer();
		TitleActivity.SERVER = server.url();
		ExecutorService background = Executors.newSingleThreadExecutor();
		// AsyncTask work goes to one background thread, so shutdown and awaitTermination wait
		// until the login task ends.
		ShadowPausedAsyncTask.overrideExecutor(background);
		TitleActivity title = Robolectric.setupActivity(TitleActivity.class);
		background.shutdown();
		background.awaitTermination(10, TimeUnit.SECONDS);
		show(title);
		// Idling the main looper lets delayed posts run, including the title's move to the menu,
		// so getNextStartedActivity finds the intent.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		show(Robolectric.buildActivity(MenuActivity.class, shadowOf(title).getNextStartedActivity()).setup().get());
		System.out.println("save file: "
				+ new String(Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory() + "/Emojiword/EmojiS1"))));
		server.stop();
	}

	private static void show(Activity activity) {
		System.out.println(activity.getClass().getSimpleName() + ":");
		show(activity.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	/**
	 * Walks the view tree depth first, so texts print in layout order.
	 */
	private static void show(View view) {
		if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i));
	}
}
