package android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DynamicAutoCompleteTextViewTest {

	/** Waits for the Filter's own thread, then delivers its results on the main looper. */
	public static void finishFiltering() {

		for (final Looper looper : ShadowLooper.getAllLoopers()) {

			if (looper != Looper.getMainLooper()) {

				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createFromResourceOffersTheItemsStartingWithTheText() {

		final DynamicAutoCompleteTextView<CharSequence> view = DynamicAutoCompleteTextView.createFromResource(
				RuntimeEnvironment.getApplication(), android.R.array.emailAddressTypes, android.R.layout.simple_dropdown_item_1line);

		view.setText("OT");
		finishFiltering();

		final ListAdapter adapter = view.getAdapter();
		assertEquals(1, adapter.getCount());
		assertEquals("Other", adapter.getItem(0).toString());
	}
}
