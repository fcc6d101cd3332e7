package com.jalvanex.client.mobile.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Activity for editing the email, password, and server URL, which are kept in
 * the default SharedPreferences that {@link JalvanexActivity} reads.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
	}
}
