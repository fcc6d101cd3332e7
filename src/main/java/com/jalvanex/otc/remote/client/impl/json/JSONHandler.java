/*
 * Converts JSON text and objects from the server into remote-client types. asRemoteClientResponse
 * parses a raw body into a response envelope. The other public methods turn its payload object
 * into a session token, a list of food items or a history entry. Food-item parsing walks
 * repositories and their matches, and hands each match to asFoodItem with the repository id.
 */
package com.jalvanex.otc.remote.client.impl.json;

import com.jalvanex.remoteclient.RemoteClientResponse;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItem;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItemHistoryItem;
import com.jalvanex.remoteclient.entity.RemoteClientSessionToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHandler {
	private final Logger logger = Logger.getLogger(getClass().getName());

	protected final Logger getLogger() {
		return logger;
	}

	/**
	 * Never throws. A malformed body, or a missing "message" or "success" key, is caught and
	 * returned as an unsuccessful response carrying the exception and a null payload.
	 */
	public RemoteClientResponse<JSONObject> asRemoteClientResponse(final String responseBody) {
		if (getLogger().isLoggable(Level.INFO)) {
			getLogger().info("response received (length=" + ((null == responseBody) ? 0 : responseBody.length()) + ")");
		}
		RemoteClientResponse<JSONObject> remoteClientResponse = null;
		try {
			final JSONObject jsonObject = new JSONObject(responseBody);
			final String message = jsonObject.getString("message");
			final boolean isOperationSuccessful = jsonObject.getBoolean("success");
			JSONObject payload = null;
			Exception clientFriendlyException = null;
			// Only successful responses need a "payload" object. Failed ones get an exception
			// built from "clientFriendlyException" when present, otherwise from "message".
			if (isOperationSuccessful) {
				payload = jsonObject.getJSONObject("payload");
			} else {
				if (jsonObject.has("clientFriendlyException")) {
					clientFriendlyException = new Exception(jsonObject.getString("clientFriendlyException"));
				} else {
					clientFriendlyException = new Exception(message);
				}
			}
			remoteClientResponse = new RemoteClientResponse<JSONObject>(message, isOperationSuccessful, clientFriendlyException, payload);
		} catch (final Exception someException) {
			remoteClientResponse = new RemoteClientResponse<JSONObject>(someException.getLocalizedMessage(), false, someException, null);
		}
		return remoteClientResponse;
	}

	/**
	 * Reads a session duration in milliseconds, not an expiry date, and passes it to the token
	 * constructor.
	 */
	public final RemoteClientSessionToken asRemoteClientSessionToken(final JSONObject jsonObject) throws Exception {
		return new RemoteClientSessionToken(
				jsonObject.getString("sessionToken"),
				jsonObject.getLong("sessionDurationInMilliseconds")
		);
	}

	/**
	 * Flattens every repository's matches into one list in array order. Repositories with 2 and 1
	 * matches give 3 items. An empty array yields an empty list, not null.
	 */
	public final List<RemoteClientFoodItem> asRemoteClientFoodItemList(final JSONObject jsonObject) throws Exception {
		final JSONArray jsonFoodItemRepositories = jsonObject.getJSONArray("jsonFoodItemRepositories");
		final List<RemoteClientFoodItem> remoteClientFoodItemList = new ArrayList<RemoteClientFoodItem>();
		for (int i = 0; i < jsonFoodItemRepositories.length(); i++) {
			final JSONObject jsonFoodItemRepository = jsonFoodItemRepositories.getJSONObject(i);
			final long foodItemRepositoryId = jsonFoodItemRepository.getLong("id");
			final JSONArray jsonMatchingFoodItems = jsonFoodItemRepository.getJSONArray("matchingFoodItems");
			for (int j = 0; j < jsonMatchingFoodItems.length(); j++) {
				// Each item is tagged with the id of the repository it came from, since the item
				// JSON itself carries no repository id.
				remoteClientFoodItemList.add(asFoodItem(jsonMatchingFoodItems.getJSONObject(j), foodItemRepositoryId));
			}
		}
		return remoteClientFoodItemList;
	}

	/**
	 * "dateConsumed" is read as epoch milliseconds. Every listed key is required, and a missing or
	 * non-numeric one throws to the caller.
	 */
	public final RemoteClientFoodItemHistoryItem asRemoteFoodItemHistoryItem(final JSONObject jsonObject) throws Exception {
		return new RemoteClientFoodItemHistoryItem(
			jsonObject.getLong("id"), new Date(jsonObject.getLong("dateConsumed")),
			jsonObject.getDouble("servings"), jsonObject.getDouble("caloriesPerServing"),
			jsonObject.getDouble("fatGramsPerServing"), jsonObject.getDouble("carbGramsPerServing"), jsonObject.getDouble("proteinGramsPerServing"),
			jsonObject.getDouble("totalCalories"), jsonObject.getDouble("totalFatGrams"),
			jsonObject.getDouble("totalCarbGrams"), jsonObject.getDouble("totalProteinGrams")
		);
	}

	/**
	 * Any missing field throws, which aborts the whole list conversion rather than skipping the
	 * item.
	 */
	private final RemoteClientFoodItem asFoodItem(final JSONObject jsonObject, final long foodItemRepositoryId) throws Exception {
		final String name = jsonObject.getString("name");
		final String description = jsonObject.getString("description");
		final String context = jsonObject.getString("context");
		final double calories = jsonObject.getDouble("calories");
		final double fatGrams = jsonObject.getDouble("fatGrams");
		final double carbGrams = jsonObject.getDouble("carbGrams");
		final double proteinGrams = jsonObject.getDouble("proteinGrams");
		final double servingSize = jsonObject.getDouble("servingSize");
		final String servingUnit = jsonObject.getString("servingUnit");
		final long id = jsonObject.getLong("id");
		return new RemoteClientFoodItem(
			foodItemRepositoryId, id, name, description, context,
			calories, fatGrams, carbGrams, proteinGrams, servingSize, servingUnit
		);
	}
}
