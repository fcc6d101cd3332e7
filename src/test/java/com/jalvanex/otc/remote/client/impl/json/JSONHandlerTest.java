package com.jalvanex.otc.remote.client.impl.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jalvanex.remoteclient.RemoteClientResponse;

import org.json.JSONObject;
import org.junit.Test;

public class JSONHandlerTest {

	private final JSONHandler jsonHandler = new JSONHandler();

	@Test
	public void failedAnswersCarryTheirException() {

		final RemoteClientResponse<JSONObject> notJSON = jsonHandler.asRemoteClientResponse("<html>Bad gateway</html>");
		assertFalse(notJSON.isSuccess());
		assertNotNull(notJSON.getClientFriendlyException());
		assertNull(notJSON.getPayload());

		final RemoteClientResponse<JSONObject> friendly = jsonHandler
				.asRemoteClientResponse("{\"success\": false, \"message\": \"refused\", \"clientFriendlyException\": \"Session expired\"}");
		assertFalse(friendly.isSuccess());
		assertEquals("Session expired", friendly.getClientFriendlyException().getMessage());

		final RemoteClientResponse<JSONObject> plain = jsonHandler.asRemoteClientResponse("{\"success\": false, \"message\": \"refused\"}");
		assertFalse(plain.isSuccess());
		assertEquals("refused", plain.getClientFriendlyException().getMessage());
	}
}
