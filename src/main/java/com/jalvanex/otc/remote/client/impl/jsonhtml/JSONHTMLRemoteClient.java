/*
 * Adapts the HTTP client base to JSON: it fixes the payload type to JSONObject and routes each of
 * its four conversion overrides to a single JSONHandler. Response text becomes a
 * RemoteClientResponse, and JSON objects become food items, history items or session tokens.
 */
package com.jalvanex.otc.remote.client.impl.jsonhtml;

import com.jalvanex.otc.remote.client.impl.json.JSONHandler;
import com.jalvanex.remoteclient.RemoteClientResponse;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItem;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItemHistoryItem;
import com.jalvanex.remoteclient.entity.RemoteClientSessionToken;
import com.jalvanex.remoteclient.impl.html.HTTPRemoteClient;

import java.util.List;

import org.json.JSONObject;

public class JSONHTMLRemoteClient extends HTTPRemoteClient<JSONObject> {
	/**
	 * Created once per client and shared by every conversion override below.
	 */
	private final JSONHandler jsonHandler = new JSONHandler();

	/**
	 * All eight connection and identity settings pass unchanged to the superclass; this class adds
	 * no state of its own beyond the handler.
	 */
	public JSONHTMLRemoteClient(final String baseUrl, final String userId, final char[] password,
			final String applicationId, final String version, final String device, final String os,
			final String remoteApplicationToken) {
		super(baseUrl, userId, password, applicationId, version, device, os, remoteApplicationToken);
	}

	@Override
	protected final RemoteClientResponse<JSONObject> asRemoteClientResponse(final String responseText) {
		return jsonHandler.asRemoteClientResponse(responseText);
	}

	@Override
	protected final List<RemoteClientFoodItem> asRemoteClientFoodItemList(final JSONObject jsonObject) throws Exception {
		return jsonHandler.asRemoteClientFoodItemList(jsonObject);
	}

	@Override
	protected final RemoteClientFoodItemHistoryItem asRemoteFoodItemHistoryItem(final JSONObject jsonObject)
			throws Exception {
		return jsonHandler.asRemoteFoodItemHistoryItem(jsonObject);
	}

	@Override
	protected final RemoteClientSessionToken asRemoteClientSessionToken(final JSONObject jsonObject) throws Exception {
		return jsonHandler.asRemoteClientSessionToken(jsonObject);
	}
}
