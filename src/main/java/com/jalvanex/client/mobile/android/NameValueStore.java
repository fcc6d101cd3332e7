/*
 * Contract for storing name/value pairs in bulk and reading them all back.
 */
package com.jalvanex.client.mobile.android;

import java.util.Map;

public interface NameValueStore {

	void saveNameValues(Map<String, ?> nameValues);

	Map<String, ?> getAllNameValues();

}
