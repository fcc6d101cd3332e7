/*
 * Wraps a lazily created JSON/HTML remote client so Android code can log food entries, search food
 * items and contexts, and log out. Every server call goes through getRemoteClient(), which builds
 * the client on first use and may restore a saved session token. On any failure the client is
 * discarded and the call is retried once on a new client, and the session token is then written
 * back. Session persistence is controlled by PERSIST_SESSION_TOKEN, so save and restore only run
 * when it is true.
 */
package com.jalvanex.client.mobile.android;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jalvanex.otc.remote.client.impl.jsonhtml.JSONHTMLRemoteClient;
import com.jalvanex.remoteclient.RemoteClient;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItem;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItemHistoryItem;
import com.jalvanex.remoteclient.entity.RemoteClientSessionToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServerBridge {
	private static final String LOG_TAG = ApplicationConstants.TAG;
	private static final String PREFERENCESTORE_KEY_EXPIRY = "expiry";
	private static final String PREFERENCESTORE_KEY_SESSIONTOKEN = "sessionToken";
	/**
	 * Evaluates to false, so persistSessionToken() writes nothing and unpersistSessionToken()
	 * always returns null.
	 */
	private static final boolean PERSIST_SESSION_TOKEN = Boolean.valueOf("false");

	private final char[] APPLICATION_TOKEN = "YOUR_APPLICATION_TOKEN".toCharArray();

	private final String userEmailAddress;
	private final char[] userPassword;
	private final String serverURL;
	private final NameValueStore preferenceStore;
	private RemoteClient remoteClient = null;

	public ServerBridge(final String userEmailAddress, final char[] userPassword, final String serverURL, final NameValueStore preferenceStore) {
		super();
		this.userEmailAddress = userEmailAddress;
		this.userPassword = userPassword;
		this.serverURL = serverURL;
		this.preferenceStore = preferenceStore;
	}

	/**
	 * Builds the client only when the field is null, so every call shares one instance until
	 * invalidateRemoteClient() clears it. A failed setSessionToken is only logged, and the client
	 * is still returned without the restored session.
	 */
	private final RemoteClient getRemoteClient() {
		if (null == remoteClient) {
			final String theClientOSVersion = Build.VERSION.RELEASE + "-" + Build.ID;
			// Joins the build fields with dashes; brand "b", manufacturer "m" and model "x" give
			// "b-m-x".
			final String theClientDeviceType = Build.BRAND + "-" + Build.MANUFACTURER + "-" + Build.MODEL;
			remoteClient = new JSONHTMLRemoteClient(this.serverURL, this.userEmailAddress, this.userPassword, 
				ApplicationConstants.APPLICATION_ID, ApplicationConstants.VERSION, theClientDeviceType, theClientOSVersion, new String(APPLICATION_TOKEN));
			final RemoteClientSessionToken remoteClientSessionToken = unpersistSessionToken();
			if (null != remoteClientSessionToken) {
				try {
					remoteClient.setSessionToken(remoteClientSessionToken);
				} catch (final Exception someException) {
					if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
						Log.e(LOG_TAG, "exception while setting session token", someException);
					}
				}
			}
		}
		return remoteClient;
	}

	/**
	 * The finally block clears the saved token and drops the client even when the server-side
	 * invalidate throws. That lets the next getRemoteClient() start a new session.
	 */
	private final void invalidateRemoteClient() {
		if (null != remoteClient) {
			try {
				remoteClient.invalidateSession();
			} catch (final Exception someException) {
				if (Log.isLoggable(LOG_TAG, Log.INFO)) {
					Log.i(LOG_TAG, "exception while invalidating the client", someException);
				}
			} finally {
				invalidatePersistedSessionToken();
				remoteClient = null;
			}
		}
	}

	/**
	 * Uses the current time as the consumption date.
	 */
	public final RemoteClientFoodItemHistoryItem enterFoodItemHistoryItem(final RemoteClientFoodItem foodItem, 
		final double servings, final double fatGramsPerServing, 
		final double carbGramsPerServing, final double proteinGramsPerServing, final Context context) throws Exception {
		try {
			return getRemoteClient().addFoodItemHistoryItem(foodItem, new Date(), servings, fatGramsPerServing, carbGramsPerServing, proteinGramsPerServing);
		} catch (final Exception someException) {
			// Any failure, such as an expired session, discards the client and retries once. A
			// second failure propagates to the caller.
			invalidateRemoteClient();
			return getRemoteClient().addFoodItemHistoryItem(foodItem, new Date(), servings, fatGramsPerServing, carbGramsPerServing, proteinGramsPerServing);
		} finally {
			// Runs after the retry as well, so a token from a new session is saved even if the
			// call itself failed.
			persistSessionToken();
		}
	}

	/**
	 * Returns null, not an empty list, when neither criterion has non-whitespace text. For
	 * example, "  " with null returns null.
	 */
	public final List<RemoteClientFoodItem> searchForFoodItems(final String searchText, final String searchContext, final Context context) throws Exception {
		// nothing to search for when both criteria are missing or blank
		if (((null == searchText) || (0 == searchText.trim().length()))
			&& ((null == searchContext) || (0 == searchContext.trim().length()))) {
			return null;
		}
		try {
			return getRemoteClient().findByName(searchText, searchContext);
		} catch (final Exception someException) {
			invalidateRemoteClient();
			return getRemoteClient().findByName(searchText, searchContext);
		} finally {
			persistSessionToken();
		}
	}

	public final List<String> searchForContexts(final String searchText, final Context context) throws Exception {
		// the contexts of the food items found with the text as context, in the server's order
		final List<RemoteClientFoodItem> foodItems = searchForFoodItems(null, searchText, context);
		if (null == foodItems) {
			return null;
		}
		// The LinkedHashSet drops duplicates and keeps first-seen order. Contexts "A", "B", "A"
		// become ["A", "B"].
		final Set<String> contexts = new LinkedHashSet<String>();
		for (final RemoteClientFoodItem foodItem : foodItems) {
			contexts.add(foodItem.getContext());
		}
		return new ArrayList<String>(contexts);
	}

	/**
	 * Always reports true, because invalidation failures are only logged.
	 */
	public final boolean logout(final Context context) {
		invalidateRemoteClient();
		return true;
	}

	private final void persistSessionToken() {
		if (PERSIST_SESSION_TOKEN) {
			try {
				final RemoteClientSessionToken remoteClientSessionToken = getRemoteClient().getSessionToken();
				if (null != remoteClientSessionToken) {
					if (Log.isLoggable(LOG_TAG, Log.INFO)) {
						Log.i(LOG_TAG, "persisting session token(date='" + remoteClientSessionToken.getSessionExpiryDate() + "')");
					}
					persistSessionTokenByValue(remoteClientSessionToken.getToken(), remoteClientSessionToken.getSessionExpiryDate().getTime());
				}
			} catch (final Exception someException) {
				if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
					Log.e(LOG_TAG, "exception while persisting session token", someException);
				}
			}
		}
	}

	/**
	 * Does nothing without a store. Both keys are saved in one call so token and expiry stay
	 * paired.
	 */
	private final void persistSessionTokenByValue(final String tokenString, final long expiryDateAsMilliseconds) {
		if (null != preferenceStore) {
			final Map<String, Object> preferencesMap = new HashMap<String, Object>();
			preferencesMap.put(PREFERENCESTORE_KEY_SESSIONTOKEN, tokenString);
			preferencesMap.put(PREFERENCESTORE_KEY_EXPIRY, expiryDateAsMilliseconds);
			preferenceStore.saveNameValues(preferencesMap);
		}
	}

	/**
	 * Unlike persistSessionToken, this write ignores PERSIST_SESSION_TOKEN. The blank token and
	 * Long.MIN_VALUE expiry are the values unpersistSessionToken rejects.
	 */
	private final void invalidatePersistedSessionToken() {
		persistSessionTokenByValue("", Long.MIN_VALUE);
	}

	private final RemoteClientSessionToken unpersistSessionToken() {
		if ((!PERSIST_SESSION_TOKEN) || (null == preferenceStore)) {
			return null;
		}
		RemoteClientSessionToken remoteClientSessionToken = null;
		String tokenString = null;
		long expiryDateAsMilliseconds = Long.MIN_VALUE;
		try {
			final Map<String, ?> preferenceMap = preferenceStore.getAllNameValues();
			if (preferenceMap.containsKey(PREFERENCESTORE_KEY_SESSIONTOKEN)) {
				tokenString = (String)preferenceMap.get(PREFERENCESTORE_KEY_SESSIONTOKEN);
			}
			if (preferenceMap.containsKey(PREFERENCESTORE_KEY_EXPIRY)) {
				expiryDateAsMilliseconds = (Long)preferenceMap.get(PREFERENCESTORE_KEY_EXPIRY);
			}
			// A blank token or the Long.MIN_VALUE sentinel means no usable session was stored, so
			// null is returned.
			if ((null != tokenString) && (0 != tokenString.trim().length()) && (Long.MIN_VALUE != expiryDateAsMilliseconds)) {
				remoteClientSessionToken = new RemoteClientSessionToken(tokenString, new Date(expiryDateAsMilliseconds));
				if (Log.isLoggable(LOG_TAG, Log.INFO)) {
					Log.i(LOG_TAG, "unpersisting session token(date='" + remoteClientSessionToken.getSessionExpiryDate() + "')");
				}
			}
		} catch (final Exception someException) {
			if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
				Log.e(LOG_TAG, "exception while loading session token", someException);
			}
		}
        return remoteClientSessionToken;
	}
}
