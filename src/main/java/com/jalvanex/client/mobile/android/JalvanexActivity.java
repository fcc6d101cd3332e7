/*
 * Runs the main screen for logging food intake: the user picks a context and a food from two
 * server-backed auto-complete fields, sets servings and macronutrient grams, and submits them
 * through a ServerBridge. onResume builds the ServerBridge from the default shared preferences, or
 * sends the user to PreferencesActivity when the email, password or server is blank. onCreate
 * wires the views, and both search proxies and the enter button call that bridge. Picking a food
 * fills and enables the macronutrient fields, while each new food search clears and disables them
 * again. The menu offers preferences, logout and a barcode scan whose result lands in the food
 * field.
 */
package com.jalvanex.client.mobile.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.DynamicAutoCompleteTextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OnSelectionListener;
import android.view.SearchProxy;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItem;
import com.jalvanex.remoteclient.entity.RemoteClientFoodItemHistoryItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity for accepting food intake words (food item watchwords).
 * 
 * 
 */
public class JalvanexActivity extends Activity {

	/**
	 * Formats grams for the edit fields with one decimal place, for example 12.34 becomes "12.3".
	 * US symbols keep '.' as the separator so Double.parseDouble can read the text back when the
	 * entry is submitted.
	 */
	private final NumberFormat textFieldDecimalFormatter = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Formats whole calories for the toast in the default locale, for example 1234.6 becomes
	 * "1,235" in a US locale.
	 */
	private final NumberFormat toastDecimalFormatter = new DecimalFormat("#,##0");
	/**
	 * Handed to ServerBridge so it can persist values in this activity's private preferences. That
	 * file is separate from the default shared preferences that onResume reads credentials from.
	 */
	private final NameValueStore preferenceStore = new NameValueStore() {

		public final void saveNameValues(Map<String, ?> properties) {

			savePreferences(properties);
		}

		public final Map<String, ?> getAllNameValues() {

			return getAllPreferences();
		}
	};

	/**
	 * Stays null until onResume finds all three credentials, so it may not exist yet when a search
	 * or entry runs.
	 */
	private ServerBridge serverBridge = null;
	private Button enterButton = null;
	private EditText servingsEditText = null;
	private EditText fatGramsEditText = null;
	private EditText carbGramsEditText = null;
	private EditText proteinGramsEditText = null;
	private DynamicAutoCompleteTextView<RemoteClientFoodItem> dynamicAutoCompleteTextViewFC = null;
	private DynamicAutoCompleteTextView<String> dynamicAutoCompleteTextViewContext = null;

	@Override
	protected void onResume() {

		super.onResume();

		// Retrieve email, password, and server URL from SharedPreferences
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key yields null, which the check below treats the same as a blank value.
		final String preferenceEmail = sharedPreferences.getString(getString(R.string.preferences_preference_email_key), null);
		final String preferencePassword = sharedPreferences.getString(getString(R.string.preferences_preference_password_key), null);
		final String preferenceServer = sharedPreferences.getString(getString(R.string.preferences_preference_server_key), null);

		// Each value must be non-null and non-blank after trimming, for example an email of "  "
		// fails the check.
		if ((preferenceEmail != null && preferenceEmail.trim().length() != 0) && (preferencePassword != null && preferencePassword.trim().length() != 0)
				&& (preferenceServer != null && preferenceServer.trim().length() != 0)) {

			// Create the ServerBridge from the stored credentials
			this.serverBridge = new ServerBridge(preferenceEmail, preferencePassword.toCharArray(), preferenceServer, this.preferenceStore);

		} else {

			// Else, redirect to PreferencesActivity
			Toast.makeText(this, "Enter Email and Password", Toast.LENGTH_SHORT).show();
			// onResume runs again when the user comes back from the preferences screen, so the
			// bridge is built then if the values were filled in.
			sendToPreferencesActivity();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// XML layout file
		setContentView(R.layout.main);

		// Reference the components of the layout
		this.servingsEditText = findViewById(R.id.textField_servings);
		this.fatGramsEditText = findViewById(R.id.textField_fatGrams);
		this.carbGramsEditText = findViewById(R.id.textField_carbGrams);
		this.proteinGramsEditText = findViewById(R.id.textField_proteinGrams);
		this.enterButton = findViewById(R.id.button_enter);

		// Reference to DynamicAutoCompleteTextView object
		this.dynamicAutoCompleteTextViewContext = findViewById(R.id.dynamicAutoCompleteTextView_contextAutoComplete);
		this.dynamicAutoCompleteTextViewContext.setSearchProxy(new SearchProxy<String>() {

			public final List<String> search(String query) {

				List<String> contexts = null;

				// User ServerBridge to query contexts from the
				// remote server
				try {

					// The typed text is the query; the returned list feeds the context dropdown.
					contexts = serverBridge.searchForContexts(query, JalvanexActivity.this);

				} catch (Exception exception) {

					if (Log.isLoggable(ApplicationConstants.TAG, Log.ERROR)) {

						Log.e(ApplicationConstants.TAG, "Could not complete search for C", exception);
					}

					// Any failure, including one thrown while the bridge does not exist yet, gives
					// an empty suggestion list instead of propagating.
					contexts = new ArrayList<String>();
				}

				return contexts;
			}

		});

		this.dynamicAutoCompleteTextViewContext.setLines(1);
		// A threshold of 1 starts a search after the first typed character.
		this.dynamicAutoCompleteTextViewContext.setThreshold(1);

		// Reference to DyanmicAutoCompleteTextView object
		this.dynamicAutoCompleteTextViewFC = findViewById(R.id.dynamicAutoCompleteTextView_fcAutoComplete);
		this.dynamicAutoCompleteTextViewFC.setOnSelectionListener(new OnSelectionListener<RemoteClientFoodItem>() {

			// The food view calls this at the start of every search, so typing in the food field
			// clears and disables the macronutrient fields and the enter button.
			public final void onNoSelection() {

				// Posted to the UI thread so the view changes run there whichever thread delivers
				// the callback.
				runOnUiThread(new Runnable() {

					public final void run() {

						resetMacronutrientUIComponents();
					}
				});
			}

			// The item received is the wrapped copy built in the search proxy below.
			public final void onSelection(final RemoteClientFoodItem food) {

				runOnUiThread(new Runnable() {

					public final void run() {

						populateMacronutrientUIComponents(food);
					}
				});
			}
		});

		this.dynamicAutoCompleteTextViewFC.setSearchProxy(new SearchProxy<RemoteClientFoodItem>() {

			public final List<RemoteClientFoodItem> search(String query) {

				List<RemoteClientFoodItem> foodItemsToFormattedStrings = null;

				// Perform search
				try {

					// The context field's current text goes into the query, so the food results
					// depend on the context typed first.
					final List<RemoteClientFoodItem> foodItems = serverBridge.searchForFoodItems(query,
							dynamicAutoCompleteTextViewContext.getText().toString(), JalvanexActivity.this);

					// Wrap each item with a toString override for display
					foodItemsToFormattedStrings = new ArrayList<RemoteClientFoodItem>();
					for (final RemoteClientFoodItem remoteClientFoodItem : foodItems) {

						// Each result is copied into an anonymous subclass whose toString returns
						// formatForView, so the text shown for an item is its name.
						foodItemsToFormattedStrings.add(new RemoteClientFoodItem(remoteClientFoodItem) {

							public final String toString() {

								return formatForView(remoteClientFoodItem);
							}
						});
					}

				} catch (Exception exception) {

					if (Log.isLoggable(ApplicationConstants.TAG, Log.ERROR)) {

						Log.e(ApplicationConstants.TAG, "Could not complete search for FC", exception);
					}

					foodItemsToFormattedStrings = new ArrayList<RemoteClientFoodItem>();
				}

				return foodItemsToFormattedStrings;
			}
		});

		this.dynamicAutoCompleteTextViewFC.setLines(1);
		this.dynamicAutoCompleteTextViewFC.setThreshold(1);

		// Add handler for enter button
		this.enterButton.setOnClickListener(new View.OnClickListener() {

			// Reads all four numeric fields. Empty or non-numeric text makes Double.parseDouble
			// throw NumberFormatException, which the catch below reports as "Could not add entry".
			public final void onClick(View view) {

				RemoteClientFoodItemHistoryItem foodItemHistoryItem = null;

				try {

					// Enter the food item history item using the ServerBridge
					foodItemHistoryItem = serverBridge.enterFoodItemHistoryItem(
							dynamicAutoCompleteTextViewFC.getSelectedItem(),
							Double.parseDouble(servingsEditText.getText().toString()),
							Double.parseDouble(fatGramsEditText.getText().toString()),
							Double.parseDouble(carbGramsEditText.getText().toString()),
							Double.parseDouble(proteinGramsEditText.getText().toString()), JalvanexActivity.this);

					Toast.makeText(JalvanexActivity.this,
							"You consumed " + toastDecimalFormatter.format(foodItemHistoryItem.getTotalCalories()) + " calories", Toast.LENGTH_SHORT)
							.show();

					// Reset UI components
					runOnUiThread(new Runnable() {

						public final void run() {

							// After a successful entry both auto-complete fields are emptied, the
							// macronutrient fields are reset and disabled, and focus returns to
							// the context field for the next entry.
							dynamicAutoCompleteTextViewFC.clearSelection();
							dynamicAutoCompleteTextViewContext.clearSelection();
							resetMacronutrientUIComponents();
							dynamicAutoCompleteTextViewContext.requestFocus();
						}
					});

				} catch (Exception exception) {

					if (Log.isLoggable(ApplicationConstants.TAG, Log.ERROR)) {

						Log.e(ApplicationConstants.TAG, "Could not complete entry", exception);
					}

					Toast.makeText(JalvanexActivity.this, "Could not add entry", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Reset all of the macro-nutrient based UI components to their initial
		// state
		this.resetMacronutrientUIComponents();
	}

	/**
	 * Fills the main menu of the activity
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		final MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.mainmenu, menu);

		// Returning true lets the inflated menu be shown.
		return true;
	}

	/**
	 * Handles the selection of a menu item
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Set to true when this method handles the item; otherwise the superclass decides.
		boolean returnValue = false;

		switch (item.getItemId()) {

			case R.id.mainmenu_item_preferences: {

				this.sendToPreferencesActivity();

				returnValue = true;

				break;
			}

			case R.id.mainmenu_item_logout: {

				try {

					// A false result becomes an exception so both kinds of failure share the
					// log-and-toast branch below. The item counts as handled either way.
					if (!this.serverBridge.logout(this)) {

						throw new Exception("Could not log out, ServerBridge returned false");
					}

				} catch (Exception exception) {

					if (Log.isLoggable(ApplicationConstants.TAG, Log.ERROR)) {

						Log.e(ApplicationConstants.TAG, "Could not log out", exception);
					}

					Toast.makeText(JalvanexActivity.this, "Could not log out", Toast.LENGTH_SHORT).show();
				}

				returnValue = true;

				break;
			}

			case R.id.mainmenu_item_camera: {

				// Starts a barcode scan through the ZXing integration; its result comes back in
				// onActivityResult.
				final IntentIntegrator integrator = new IntentIntegrator(this);
				integrator.initiateScan();
			}

			default: {

				returnValue = super.onOptionsItemSelected(item);
			}

		}

		return returnValue;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Returns null for results that do not belong to a scan, and those are ignored.
		final IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {

			final String scanContents = scanResult.getContents();
			if (scanContents != null) {

				// The scanned contents replace the food field's text.
				this.dynamicAutoCompleteTextViewFC.setText(scanResult.getContents());

			} else {

				System.err.println("FAILED");
			}
		}
	}

	/** Convenience method for populating macro-nutrient UI components */
	private final void populateMacronutrientUIComponents(RemoteClientFoodItem clientFoodItem) {

		// Clears the context view's selected item and text before writing the chosen food's
		// context into it.
		this.dynamicAutoCompleteTextViewContext.clearSelection();
		this.dynamicAutoCompleteTextViewContext.setText(clientFoodItem.getContext());
		// Servings stay as they are; only the three gram fields take the food's values, each shown
		// with one decimal.
		this.fatGramsEditText.setText(this.textFieldDecimalFormatter.format(clientFoodItem.getFatGrams()));
		this.carbGramsEditText.setText(this.textFieldDecimalFormatter.format(clientFoodItem.getCarbGrams()));
		this.proteinGramsEditText.setText(this.textFieldDecimalFormatter.format(clientFoodItem.getProteinGrams()));

		// Turns on the fields and the enter button, which stay disabled until a food has been
		// chosen.
		setMacronutrientUIComponentsEnabled(true);
	}

	/**
	 * Convenience method for resetting the components used for the entry of
	 * macro-nutrient data
	 */
	private final void resetMacronutrientUIComponents() {

		// Servings go back to the default text from resources, while the gram fields become empty.
		this.servingsEditText.setText(getText(R.string.textField_defaultServings_text));
		this.fatGramsEditText.setText("");
		this.carbGramsEditText.setText("");
		this.proteinGramsEditText.setText("");

		setMacronutrientUIComponentsEnabled(false);
	}

	/**
	 * Convenience method for enabling / disabling the components used for the
	 * entry of macro-nutrient data
	 */
	private final void setMacronutrientUIComponentsEnabled(boolean enabled) {

		this.servingsEditText.setEnabled(enabled);
		this.fatGramsEditText.setEnabled(enabled);
		this.carbGramsEditText.setEnabled(enabled);
		this.proteinGramsEditText.setEnabled(enabled);
		this.enterButton.setEnabled(enabled);
	}

	/**
	 * @return a {@link Map} object representing a mapping of property names to
	 *         values pulled from the preferences of the program
	 */
	private final Map<String, ?> getAllPreferences() {

		// Reads the activity-private preferences file, the one savePreferences writes.
		final SharedPreferences sharedPreferences = this.getPreferences(Activity.MODE_PRIVATE);

		return sharedPreferences.getAll();
	}

	/**
	 * Saves the given properties to the activity's preferences
	 */
	private final void savePreferences(final Map<String, ?> properties) {

		// Save to preference
		final SharedPreferences sharedPreferences = this.getPreferences(Activity.MODE_PRIVATE);
		final SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();

		for (final Map.Entry<String, ?> propertyEntry : properties.entrySet()) {

			// Each value is stored with the typed setter that matches its runtime class.
			if (propertyEntry.getValue() instanceof Boolean) {

				preferenceEditor.putBoolean(propertyEntry.getKey(), (Boolean) propertyEntry.getValue());

			} else if (propertyEntry.getValue() instanceof Float) {

				preferenceEditor.putFloat(propertyEntry.getKey(), (Float) propertyEntry.getValue());

			} else if (propertyEntry.getValue() instanceof Integer) {

				preferenceEditor.putInt(propertyEntry.getKey(), (Integer) propertyEntry.getValue());

			} else if (propertyEntry.getValue() instanceof Long) {

				preferenceEditor.putLong(propertyEntry.getKey(), (Long) propertyEntry.getValue());

			} else if (propertyEntry.getValue() instanceof String) {

				preferenceEditor.putString(propertyEntry.getKey(), (String) propertyEntry.getValue());

			} else {

				// Any other type, or a null value whose getClass call fails, throws before commit,
				// so none of the staged values are saved.
				throw new RuntimeException("Unsupported preference type: " + propertyEntry.getValue().getClass().getName());
			}

		}

		// Writes every staged value to the preferences file in a single synchronous call.
		preferenceEditor.commit();
	}

	/** Convenience method for launching {@link PreferencesActivity} */
	private final void sendToPreferencesActivity() {

		// Create a new intent to for accessing the preference activity
		final Intent intent = new Intent().setComponent(new ComponentName(this, PreferencesActivity.class));

		// Launch the PreferencesActivity
		startActivity(intent);
	}

	/**
	 * @param clientFoodItem
	 *            the {@link RemoteClientFoodItem} to convert to a formatted
	 *            string that is will appear to the user
	 * @return the given {@link RemoteClientFoodItem} as a formatted {@link String}
	 */
	private final String formatForView(final RemoteClientFoodItem clientFoodItem) {

		// Only the name is shown for an item; the other fields stay off the dropdown text.
		return clientFoodItem.getName();
	}

}
