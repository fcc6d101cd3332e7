/*
 * Shared compile-time constants in a class that cannot be instantiated; the compiler inlines them
 * into code that reads them, so that code must be recompiled after a value changes.
 */
package com.jalvanex.client.mobile.android;

public final class ApplicationConstants {

	public static final String TAG = "jalvanex-client";
	public static final String VERSION = "1.0.01.0312";
	public static final String APPLICATION_ID = "Android";
	public static final boolean SHOULD_LOG = true;

	private ApplicationConstants() { }
}
