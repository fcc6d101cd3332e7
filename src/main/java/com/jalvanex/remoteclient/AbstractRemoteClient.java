/*
 * Runs a session-based request protocol against a remote server, leaving transport and payload
 * parsing to subclasses through getResponse and the three as... converters. Each operation first
 * calls needsSession; if there is no session key or the stored token has lapsed, establishSession
 * requests a token signed with an MD5 of the userId plus the application token, then derives a
 * session key from the password hash, the application token and the server token. Requests are
 * string-keyed parameter maps carrying an "op" name and the session key. A failed response is
 * rethrown as its client-friendly exception. The token and the key are mutable instance state with
 * no synchronization.
 */
package com.jalvanex.remoteclient;

import com.jalvanex.remoteclient.entity.RemoteClientFoodItem;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItemHistoryItem;
import com.jalvanex.remoteclient.entity.RemoteClientSessionToken;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * T is the raw payload type that the subclass's getResponse returns and its converters turn into
 * entity objects.
 */
public abstract class AbstractRemoteClient<T> implements RemoteClient {
	/**
	 * Set by getRemoteClientSessionToken or setSessionToken and cleared by invalidateSession.
	 */
	private RemoteClientSessionToken remoteClientSessionToken;

	private final Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Derived from the current token by createSessionKey; while null, needsSession reports that a
	 * new session is needed.
	 */
	private String sessionKey = null;

	private final String userId;
	/**
	 * The array is only read, when createSessionKey hashes it.
	 */
	private final char[] password;
	private final String applicationId;
	private final String version;
	private final String device;
	private final String os;
	private final String remoteApplicationToken;

	public AbstractRemoteClient(final String userId, final char[] password, final String applicationId,
			final String version, final String device, final String os, final String remoteApplicationToken) {
		this.userId = userId;
		this.password = password;
		this.applicationId = applicationId;
		this.version = version;
		this.device = device;
		this.os = os;
		this.remoteApplicationToken = remoteApplicationToken;
	}

	@Override
	public final RemoteClientSessionToken getSessionToken() throws Exception {
		return remoteClientSessionToken;
	}

	@Override
	public final void setSessionToken(final RemoteClientSessionToken remoteClientSessionToken) throws Exception {
		// A token that fails validation (null, or expired more than an hour ago) is ignored,
		// leaving the previous token and key in place; an accepted token gets a fresh session key
		// at once.
		if (validateRemoteClientSessionToken(remoteClientSessionToken)) {
			this.remoteClientSessionToken = remoteClientSessionToken;
			this.sessionKey = createSessionKey();
		}
	}

	@Override
	public final List<RemoteClientFoodItem> findByName(final String name, final String context) throws Exception {
		if (needsSession()) {
			establishSession();
		}
		final Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("op", "findByName");
		// Name and context are sent only when non-null, so a null argument leaves its key out of
		// the request instead of sending a null value.
		if (name != null) {
			paramsMap.put("name", name);
		}
		if (context != null) {
			paramsMap.put("context", context);
		}
		paramsMap.put("sessionKey", sessionKey);

		final RemoteClientResponse<T> response = getResponse(paramsMap);
		if (!response.isSuccess()) {
			throw response.getClientFriendlyException();
		} else {
			return asRemoteClientFoodItemList(response.getPayload());
		}
	}

	@Override
	public final RemoteClientFoodItemHistoryItem addFoodItemHistoryItem(
			final RemoteClientFoodItem remoteClientFoodItem, final Date dateConsumed, final double servings,
			final double fatGramsPerServing, final double carbGramsPerServing, final double proteinGramsPerServing)
					throws Exception {
		// Any operation may make an extra createSessionToken round trip here before its own
		// request.
		if (needsSession()) {
			establishSession();
		}
		final Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("op", "addFoodItemHistoryItem");
		// The date is sent as epoch milliseconds; a null date leaves the key out.
		if (dateConsumed != null) {
			paramsMap.put("dateConsumed", dateConsumed.getTime());
		}
		// The food item must be non-null, since its id and repository id are read directly.
		paramsMap.put("foodItemId", remoteClientFoodItem.getId());
		paramsMap.put("foodItemRepositoryId", remoteClientFoodItem.getFoodItemRepositoryId());
		paramsMap.put("servings", servings);
		paramsMap.put("fatGramsPerServing", fatGramsPerServing);
		paramsMap.put("carbGramsPerServing", carbGramsPerServing);
		paramsMap.put("proteinGramsPerServing", proteinGramsPerServing);
		paramsMap.put("sessionKey", sessionKey);

		final RemoteClientResponse<T> response = getResponse(paramsMap);
		if (!response.isSuccess()) {
			throw response.getClientFriendlyException();
		} else {
			return asRemoteFoodItemHistoryItem(response.getPayload());
		}
	}

	@Override
	public final boolean invalidateSession() throws Exception {
		// With no live session, no request is made and true is still returned; otherwise true
		// comes back only when the server reports success.
		if (!needsSession()) {
			final Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("op", "invalidate");
			paramsMap.put("sessionKey", sessionKey);

			final RemoteClientResponse<T> response = getResponse(paramsMap);
			// Local state is cleared before the response is checked, so even a failed invalidate
			// leaves no session and the next operation creates a new one.
			sessionKey = null;
			remoteClientSessionToken = null;
			if (!response.isSuccess()) {
				throw response.getClientFriendlyException();
			}
		}

		return true;
	}

	private final String createSessionKey() throws Exception {
		// Needs the token field set; the key is md5(md5(password) + application token + server
		// token), each digest as lowercase hex.
		return md5(md5(new String(password)) + remoteApplicationToken + remoteClientSessionToken.getToken());
	}

	private final RemoteClientSessionToken getRemoteClientSessionToken(final String userId, final String applicationId,
			final String version, final String device, final String os, final String remoteApplicationToken)
					throws Exception {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("creating sessionToken for userId='" + userId + "', applicationId='" + applicationId
					+ "', version='" + version + "', device='" + device + "', os='" + os + "'");
		}
		final String signature = createSignature();
		if (logger.isLoggable(Level.INFO)) {
			logger.info("created signature");
		}
		final Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("op", "createSessionToken");
		paramsMap.put("userId", userId);
		paramsMap.put("applicationId", applicationId);
		paramsMap.put("version", version);
		paramsMap.put("device", device);
		paramsMap.put("os", os);
		paramsMap.put("signature", signature);

		final RemoteClientResponse<T> remoteClientResponse = getResponse(paramsMap);
		if (!remoteClientResponse.isSuccess()) {
			throw remoteClientResponse.getClientFriendlyException();
		}
		// Storing the converted payload in the field is a side effect that establishSession relies
		// on, because createSessionKey reads the field rather than this method's return value.
		remoteClientSessionToken = asRemoteClientSessionToken(remoteClientResponse.getPayload());

		if (logger.isLoggable(Level.INFO)) {
			logger.info("obtained remoteClientSessionToken");
		}

		return remoteClientSessionToken;
	}

	/**
	 * Uses form encoding in UTF-8; for example "a b&c" becomes "a+b%26c".
	 */
	protected final String urlEncode(String url) throws Exception {
		return URLEncoder.encode(url, "UTF-8");
	}

	/**
	 * Sends the given request parameters to the server and returns its parsed
	 * response.
	 */
	protected abstract RemoteClientResponse<T> getResponse(final Map<String, Object> paramsMap) throws Exception;

	protected abstract List<RemoteClientFoodItem> asRemoteClientFoodItemList(final T payload) throws Exception;

	protected abstract RemoteClientFoodItemHistoryItem asRemoteFoodItemHistoryItem(final T payload) throws Exception;

	protected abstract RemoteClientSessionToken asRemoteClientSessionToken(final T payload) throws Exception;

	protected final Logger getLogger() {
		return logger;
	}

	protected final String md5(final String string) throws Exception {
		final MessageDigest algorithm = MessageDigest.getInstance("MD5");
		algorithm.reset();
		// String.getBytes() uses the platform default charset, so the digest of non-ASCII input
		// depends on that setting.
		algorithm.update(string.getBytes());
		final byte[] messageDigest = algorithm.digest();
		final StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < messageDigest.length; i++) {
			// Masking with 0xFF maps the signed byte to 0-255, and single-digit results get a
			// leading zero (byte 0x0A gives "a", written as "0a"), so the output is always 32 hex
			// characters.
			final String hex = Integer.toHexString(0xFF & messageDigest[i]);
			if (1 == hex.length()) {
				hexString.append("0" + hex);
			} else {
				hexString.append(hex);
			}
		}
		return hexString.toString();
	}

	private final boolean needsSession() {
		final boolean needed;
		// A session is reused only when a key exists and the stored token still validates.
		if ((sessionKey != null) && validateRemoteClientSessionToken(this.remoteClientSessionToken)) {
			needed = false;
		} else {
			needed = true;
		}

		if (logger.isLoggable(Level.INFO)) {
			logger.info("needsSession='" + needed + "'");
		}

		return needed;
	}

	// A token counts as valid until one hour after its expiry date.
	private final boolean validateRemoteClientSessionToken(
			final RemoteClientSessionToken remoteClientSessionToken) {
		// For example, at 12:00 an expiry of 11:30 passes because it is not before 11:00, while
		// 10:59 fails; the expiry date must be non-null.
		return (remoteClientSessionToken != null)
				&& !remoteClientSessionToken.getSessionExpiryDate().before(new Date(System.currentTimeMillis() - 3600000L));
	}

	private final void establishSession() throws Exception {
		// The order matters: this call stores the new token in the field before createSessionKey
		// reads it.
		final RemoteClientSessionToken remoteClientSessionToken = getRemoteClientSessionToken(userId, applicationId,
				version, device, os, remoteApplicationToken);
		if (logger.isLoggable(Level.INFO)) {
			logger.info("got remoteClientSessionToken, expiry='"
					+ remoteClientSessionToken.getSessionExpiryDate() + "'");
			logger.info("creating sessionKey");
		}
		sessionKey = createSessionKey();
		if (logger.isLoggable(Level.INFO)) {
			logger.info("created sessionKey");
		}
	}

	private final String createSignature() throws Exception {
		// userId and the application token are joined with no separator before hashing.
		return md5(userId + remoteApplicationToken);
	}
}
