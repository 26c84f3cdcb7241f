/*
 * Checks HttpActivity.GetData against a local AccountServer. The login post carries Coinstart as
 * "coin", with open_app "1" and payment "0". GetData returns false when nothing listens on the
 * server's port.
 */
package th.nw.emojiword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import accountserver.AccountServer;
import java.net.ServerSocket;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpActivityTest {

	@Test
	public void getDataPostsCoinToLogin() throws Exception {
		AccountServer server = new AccountServer();
		TitleActivity.SERVER = server.url();
		HttpActivity task = new HttpActivity();
		task.Coinstart = "400";
		assertTrue(task.GetData());
		server.stop();
		// The received map is still readable after stop; it keeps the last form posted to
		// login.xml.
		Map<String, String> login = server.received.get("login.xml");
		assertEquals("400", login.get("coin"));
		assertEquals("1", login.get("open_app"));
		assertEquals("0", login.get("payment"));
	}

	@Test
	public void getDataFailsWithoutServer() throws Exception {
		// Binding port 0 and then closing the socket leaves a free port with no listener, so the
		// connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			TitleActivity.SERVER = "http://127.0.0.1:" + free.getLocalPort();
		}
		assertFalse(new HttpActivity().GetData());
	}
}
