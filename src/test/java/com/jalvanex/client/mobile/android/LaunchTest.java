package com.jalvanex.client.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchWithNothingSavedSendsToPreferences() {

		final JalvanexActivity activity = Robolectric.setupActivity(JalvanexActivity.class);

		assertEquals("Enter Email and Password", ShadowToast.getTextOfLatestToast());
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void preferencesScreenHoldsEmailPasswordAndServer() {

		final PreferencesActivity activity = Robolectric.setupActivity(PreferencesActivity.class);

		for (final int key : new int[] { R.string.preferences_preference_email_key, R.string.preferences_preference_password_key,
				R.string.preferences_preference_server_key }) {

			assertNotNull(activity.findPreference(activity.getString(key)));
		}
		assertEquals("http://localhost:8080/",
				((EditTextPreference) activity.findPreference(activity.getString(R.string.preferences_preference_server_key))).getText());
	}

	@Test
	public void menuHoldsItsItemsAndOpensPreferences() {

		final JalvanexActivity activity = Robolectric.setupActivity(JalvanexActivity.class);
		shadowOf(activity).getNextStartedActivity();

		final Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		assertEquals("Preferences", menu.getItem(0).getTitle());
		assertEquals("Scan barcode", menu.getItem(1).getTitle());
		assertEquals("Log out", menu.getItem(2).getTitle());

		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
