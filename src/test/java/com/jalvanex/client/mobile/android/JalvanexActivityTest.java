package com.jalvanex.client.mobile.android;

import static android.view.DynamicAutoCompleteTextViewTest.finishFiltering;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DynamicAutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.jalvanex.server.JalvanexServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The food jobs, through JalvanexActivity against the server stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public class JalvanexActivityTest {

	private static final String EMAIL = "alice@example.com";

	private JalvanexServer server;
	private ActivityController<JalvanexActivity> controller;
	private JalvanexActivity activity;

	@Before
	public void startServerAndActivity() throws Exception {

		server = new JalvanexServer(Paths.get(JalvanexServer.DATA_FILE), 0);
		server.start();
		savePreferences("alicepassword");
		controller = Robolectric.buildActivity(JalvanexActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopServer() {

		server.stop();
	}

	private void savePreferences(final String password) {

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("email", EMAIL).putString("password", password)
				.putString("server", "http://localhost:" + server.getPort() + "/").commit();
	}

	private DynamicAutoCompleteTextView<?> field(final int id) {

		return (DynamicAutoCompleteTextView<?>) activity.findViewById(id);
	}

	private String text(final int id) {

		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static List<String> type(final DynamicAutoCompleteTextView<?> field, final String text) {

		field.requestFocus();
		field.setText(text);
		finishFiltering();

		final ListAdapter adapter = field.getAdapter();
		final List<String> offered = new ArrayList<String>();
		for (int position = 0; position < adapter.getCount(); position++) {

			offered.add(adapter.getItem(position).toString());
		}
		return offered;
	}

	/** Types the text into the food field, then chooses the suggestion at the position in its drop-down. */
	private void chooseFood(final String text, final int position) {

		final DynamicAutoCompleteTextView<?> fc = field(R.id.dynamicAutoCompleteTextView_fcAutoComplete);
		type(fc, text);
		fc.showDropDown();
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		fc.setListSelection(position);
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		fc.performCompletion();
		finishFiltering();
	}

	@Test
	public void typingPartOfANameOffersTheMatchingFoods() {

		assertEquals(List.of("Apple", "Apple pie", "Apple juice"), type(field(R.id.dynamicAutoCompleteTextView_fcAutoComplete), "aPPle"));
	}

	@Test
	public void choosingAFoodFillsAndEnablesTheFieldsAndTypingAgainResetsThem() {

		chooseFood("apple", 1);

		assertEquals("Apple pie", text(R.id.dynamicAutoCompleteTextView_fcAutoComplete));
		assertEquals("Dessert", text(R.id.dynamicAutoCompleteTextView_contextAutoComplete));
		assertEquals("13.8", text(R.id.textField_fatGrams));
		assertEquals("42.5", text(R.id.textField_carbGrams));
		assertEquals("2.4", text(R.id.textField_proteinGrams));
		assertTrue(activity.findViewById(R.id.textField_fatGrams).isEnabled());
		assertTrue(activity.findViewById(R.id.button_enter).isEnabled());

		type(field(R.id.dynamicAutoCompleteTextView_fcAutoComplete), "banana");
		assertEquals("", text(R.id.textField_fatGrams));
		assertFalse(activity.findViewById(R.id.button_enter).isEnabled());
	}

	@Test
	@Config(qualifiers = "de")
	public void enterToastsTheServersCaloriesAndClearsTheForm() {

		chooseFood("apple", 0);
		((EditText) activity.findViewById(R.id.textField_servings)).setText("2");
		((EditText) activity.findViewById(R.id.textField_fatGrams)).setText("1");
		activity.findViewById(R.id.button_enter).performClick();

		// 2 servings of 9 x 1 + 4 x 25.1 + 4 x 0.5 calories
		assertEquals("You consumed 223 calories", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.dynamicAutoCompleteTextView_fcAutoComplete));
		assertEquals("", text(R.id.dynamicAutoCompleteTextView_contextAutoComplete));
		assertEquals("1", text(R.id.textField_servings));
		assertFalse(activity.findViewById(R.id.button_enter).isEnabled());

		chooseFood("apple", 0);
		((EditText) activity.findViewById(R.id.textField_servings)).setText("two");
		activity.findViewById(R.id.button_enter).performClick();
		assertEquals("Could not add entry", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongPasswordGetsNoSuggestionsAndNoEntry() {

		chooseFood("apple", 0);
		savePreferences("wrongpassword");
		controller.pause().resume();

		activity.findViewById(R.id.button_enter).performClick();
		assertEquals("Could not add entry", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), type(field(R.id.dynamicAutoCompleteTextView_fcAutoComplete), "apple"));
	}

	@Test
	public void logOutEndsTheSession() {

		type(field(R.id.dynamicAutoCompleteTextView_fcAutoComplete), "apple");
		assertTrue(server.hasLiveSession(EMAIL));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item_logout));
		assertFalse(server.hasLiveSession(EMAIL));
	}

	@Test
	public void contextFieldOffersTheServersContexts() {

		assertEquals(List.of("Dessert", "Breakfast", "Dinner", "Restaurant", "Drink"),
				type(field(R.id.dynamicAutoCompleteTextView_contextAutoComplete), "R"));
	}

	@Test
	public void scanBarcodeStartsTheScannerAndItsResultSearchesTheFoodField() {

		final ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item_camera));
		final ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());

		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Banana"));
		finishFiltering();
		assertEquals("Banana", text(R.id.dynamicAutoCompleteTextView_fcAutoComplete));
		assertEquals(1, field(R.id.dynamicAutoCompleteTextView_fcAutoComplete).getAdapter().getCount());
	}
}
