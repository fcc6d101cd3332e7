package com.jalvanex.otc.remote.client.impl.jsonhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jalvanex.server.JalvanexServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The remote client's session and HTTP handling, against the server stand-in started in-process. */
public class JSONHTMLRemoteClientTest {

	private JalvanexServer server;

	@Before
	public void startServer() throws Exception {

		server = new JalvanexServer(Paths.get(JalvanexServer.DATA_FILE), 0);
		server.start();
	}

	@After
	public void stopServer() {

		server.stop();
	}

	private JSONHTMLRemoteClient client(final String path) {

		return new JSONHTMLRemoteClient("http://localhost:" + server.getPort() + path, "alice@example.com",
				"alicepassword".toCharArray(), "Android", "1.0", "device", "os", "YOUR_APPLICATION_TOKEN");
	}

	@Test
	public void aCallAfterInvalidatingTheSessionOpensANewOne() throws Exception {

		final JSONHTMLRemoteClient client = client("/");
		assertEquals(3, client.findByName("apple", null).size());
		assertTrue(client.invalidateSession());
		assertEquals(3, client.findByName("apple", null).size());
	}

	@Test
	public void eachCallToAPathThatAnswersNotFoundReportsItsStatus() {

		final JSONHTMLRemoteClient client = client("/no-such-page");
		for (int call = 0; call < 2; call++) {

			assertEquals("Unexpected status code: 404", assertThrows(Exception.class, () -> client.findByName("apple", null)).getMessage());
		}
	}
}
