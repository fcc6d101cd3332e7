/*
 * Immutable result of one remote call, holding a message, a success flag, an exception meant for
 * the client and a typed payload, all fixed by the constructor.
 */
package com.jalvanex.remoteclient;

public class RemoteClientResponse<T> {
	private final String message;
	private final boolean success;
	private final Exception clientFriendlyException;
	private final T payload;

	public RemoteClientResponse(final String message, final boolean success,
			final Exception clientFriendlyException, final T payload) {
		this.message = message;
		this.success = success;
		this.clientFriendlyException = clientFriendlyException;
		this.payload = payload;
	}

	public final String getMessage() {
		return message;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final Exception getClientFriendlyException() {
		return clientFriendlyException;
	}

	public final T getPayload() {
		return payload;
	}

	/**
	 * Null fields print as "null" through string concatenation, giving for example message("ok"),
	 * success(true), payload(null), exception(null).
	 */
	@Override
	public final String toString() {
		return "message(\"" + getMessage() + "\"), success(" + isSuccess() + "), payload(" + getPayload()
				+ "), exception(" + clientFriendlyException + ")";
	}
}
