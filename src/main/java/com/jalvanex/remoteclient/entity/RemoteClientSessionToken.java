/*
 * Immutable pairing of a session token string with the moment the session expires.
 */
package com.jalvanex.remoteclient.entity;

import java.util.Date;

public final class RemoteClientSessionToken {
	private final String token;
	private final Date sessionExpiryDate;

	/**
	 * Expiry is measured from the current clock, so a duration of 60000 given at time T expires at
	 * T plus one minute.
	 */
	public RemoteClientSessionToken(final String token, final long sessionDurationInMilliseconds) {
		this(token, new Date(System.currentTimeMillis() + sessionDurationInMilliseconds));
	}

	public RemoteClientSessionToken(final String token, final Date sessionExpiryDate) {
		this.token = token;
		this.sessionExpiryDate = sessionExpiryDate;
	}

	public final String getToken() {
		return token;
	}

	public final Date getSessionExpiryDate() {
		return sessionExpiryDate;
	}

}
