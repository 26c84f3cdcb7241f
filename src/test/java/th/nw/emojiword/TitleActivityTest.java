/*
 * Tests TitleActivity's start-up. The tests check how the save file is written or upgraded, the
 * login post sent with the device's email account, purchases turned into coins, and the move to
 * the menu. That move is checked with an empty save file, an unreachable server and no network.
 */
package th.nw.emojiword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import accountserver.AccountServer;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {
	private AccountServer server;
	private File saveFile;

	@Before
	public void setUp() throws IOException {
		// Each test gets a new server with empty coins and purchases, and the static SERVER field
		// points the title at it.
		server = new AccountServer();
		TitleActivity.SERVER = server.url();
		saveFile = new File(Environment.getExternalStorageDirectory(), "Emojiword/EmojiS1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the title and waits for its login task. */
	private TitleActivity start() throws InterruptedException {
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		TitleActivity title = Robolectric.setupActivity(TitleActivity.class);
		background.shutdown();
		// Fails the test if the login task takes longer than ten seconds.
		assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
		return title;
	}

	private String saved() throws IOException {
		return new String(Files.readAllBytes(saveFile.toPath()));
	}

	private void save(String content) throws IOException {
		saveFile.getParentFile().mkdirs();
		Files.write(saveFile.toPath(), content.getBytes());
	}

	private void addAccounts(String... names) {
		for (String name : names)
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
	}

	private void assertOpensMenu(TitleActivity title) {
		// The menu is started only after the main looper runs, so it is idled before the intent is
		// read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(title).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(title.isFinishing());
	}

	@Test
	public void firstStartWritesSaveFileThenOpensMenu() throws Exception {
		TitleActivity title = start();
		assertEquals("0:0:0:400", saved());
		assertOpensMenu(title);
	}

	@Test
	public void oldSaveFileGetsThirdLevelAndNewOneStays() throws Exception {
		// A three-field file has "0" inserted as the third stage's level before the coins, so
		// "2:1:300" becomes "2:1:0:300". A four-field file is left as it is.
		save("2:1:300");
		start();
		assertEquals("2:1:0:300", saved());
		save("2:1:3:300");
		start();
		assertEquals("2:1:3:300", saved());
	}

	@Test
	public void emptySaveFileStillOpensMenu() throws Exception {
		save("");
		assertOpensMenu(start());
	}

	@Test
	public void loginSendsLastEmailAccountAppAndVersion() throws Exception {
		addAccounts("first@example.com", "a@example.com", "Player One");
		start();
		Map<String, String> login = server.received.get("login.xml");
		assertEquals("a@example.com", login.get("email"));
		assertEquals("Emoji", login.get("app"));
		assertEquals("1.0", login.get("app_version"));
	}

	@Test
	public void eachPurchaseAddsFiveHundredCoinsOnce() throws Exception {
		addAccounts("a@example.com");
		// The first start posts 400 coins. Two purchases then give 400 + 2 × 500 = 1400. The
		// server removes purchases once they are checked, so a third start adds nothing.
		start();
		assertEquals("0:0:0:400", saved());
		server.addPurchase("a@example.com");
		server.addPurchase("a@example.com");
		start();
		assertEquals("0:0:0:1400", saved());
		start();
		assertEquals("0:0:0:1400", saved());
	}

	@Test
	public void unreachableServerStillOpensMenuAndKeepsCoins() throws Exception {
		// The free port has no listener, so login fails; the menu still opens and the coins stay
		// at 900.
		try (ServerSocket free = new ServerSocket(0)) {
			TitleActivity.SERVER = "http://127.0.0.1:" + free.getLocalPort();
		}
		save("1:1:1:900");
		assertOpensMenu(start());
		assertEquals("1:1:1:900", saved());
	}

	@Test
	public void withoutNetworkNoSaveFileIsWritten() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, no save file is written and the server receives no request at
		// all.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertOpensMenu(start());
		assertFalse(saveFile.exists());
		assertTrue(server.received.isEmpty());
	}
}
