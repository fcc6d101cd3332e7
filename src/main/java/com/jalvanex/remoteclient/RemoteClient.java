/*
 * Declares what a remote client offers: getting or replacing its session token, searching food
 * items by name, recording a consumed item with its servings and per-serving fat, carb and protein
 * grams, and invalidating the session.
 */
package com.jalvanex.remoteclient;

import com.jalvanex.remoteclient.entity.RemoteClientFoodItem;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItemHistoryItem;
import com.jalvanex.remoteclient.entity.RemoteClientSessionToken;

import java.util.Date;
import java.util.List;

public interface RemoteClient {
	RemoteClientSessionToken getSessionToken() throws Exception;

	void setSessionToken(RemoteClientSessionToken remoteClientSessionToken) throws Exception;

	List<RemoteClientFoodItem> findByName(String name, String lastContext) throws Exception;

	RemoteClientFoodItemHistoryItem addFoodItemHistoryItem(RemoteClientFoodItem remoteClientFoodItem,
			Date dateConsumed, double servings, double fatGramsPerServing, double carbGramsPerServing,
			double proteinGramsPerServing) throws Exception;

	boolean invalidateSession() throws Exception;
}
