package android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

/**
 * Automatically updates list when text is entered over a certain threshold.
 * This is basically a {@link AutoCompleteTextView} that gets its list items less
 * proactively--only updating when the user reaches a certain threshold of
 * input.
 * 
 * 
 * @param <T>
 *            the type of {@link Object} to store in the
 *            {@link DynamicAutoCompleteTextView} list
 * @see AutoCompleteTextView
 */
public class DynamicAutoCompleteTextView<T> extends AutoCompleteTextView {

	private SearchProxy<T> searchProxy = null;

	private T selectedItem = null;
	private OnSelectionListener<T> onSelectionListener = null;

	public SearchProxy<T> getSearchProxy() {
		return this.searchProxy;
	}

	public void setSearchProxy(SearchProxy<T> searchProxy) {
		this.searchProxy = searchProxy;
	}

	public OnSelectionListener<T> getOnSelectionListener() {
		return this.onSelectionListener;
	}

	public void setOnSelectionListener(OnSelectionListener<T> onSelectionListener) {
		this.onSelectionListener = onSelectionListener;
	}

	public void clearSelection() {

		this.setText("");
		this.selectedItem = null;
	}

	public T getSelectedItem() {

		return this.selectedItem;
	}

	public boolean hasSelectedItem() {

		return (getSelectedItem() != null);
	}

	public DynamicAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		init(context);
	}

	public DynamicAutoCompleteTextView(Context context, AttributeSet attrs) {

		super(context, attrs);

		init(context);
	}

	public DynamicAutoCompleteTextView(Context context) {

		super(context);

		init(context);
	}

	/**
	 * Internal convenience method to perform initialization.
	 */
	protected final void init(Context context) {

		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				selectedItem = (T) parent.getItemAtPosition(position);

				if (getOnSelectionListener() != null) {

					getOnSelectionListener().onSelection(selectedItem);
				}
			}
		});

		// Create a new DynamicAdapter and set it to this AutoComplete
		super.setAdapter(new DynamicArrayAdapter<T>(context, android.R.layout.simple_dropdown_item_1line) {

			@Override
			protected List<T> performSearch(String text) {

				List<T> result = null;

				// Fire event indicating that there is no selection
				if (getOnSelectionListener() != null) {

					getOnSelectionListener().onNoSelection();
				}

				if (getSearchProxy() != null) {

					// Reset the selected item
					selectedItem = null;

					// Initiate a search using the SearchProxy
					result = getSearchProxy().search(text);
				}

				return result;
			}

		});
	}

	/**
	 * Create a new DynamicAutoCompleteTextView object as a shortcut insetad of
	 * instantiating directly using arbirary objects.
	 * 
	 * <pre>
	 * &lt;resources>
	 *         &lt;string-array name="planets"&gt;
	 *             &lt;item&gt;Mercury&lt;/item&gt;
	 *             &lt;item&gt;Venus&lt;/item&gt;
	 *             &lt;item&gt;Earth&lt;/item&gt;
	 *             &lt;item&gt;Mars&lt;/item&gt;
	 *         &lt;/string-array&gt;
	 * &lt;/resources&gt;
	 * </pre>
	 */
	public static DynamicAutoCompleteTextView<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId) {

		CharSequence[] stringArray = context.getResources().getTextArray(textArrayResId);
		String[] mutableStringArray = new String[stringArray.length];

		for (int count = 0; count < stringArray.length; count++) {

			mutableStringArray[count] = stringArray[count].toString();
		}

		DynamicAutoCompleteTextView<CharSequence> dynamicAutoCompleteTextView = new DynamicAutoCompleteTextView<CharSequence>(context);
		dynamicAutoCompleteTextView.setAdapter(new ArrayAdapter<CharSequence>(context, textViewResId, mutableStringArray));

		return dynamicAutoCompleteTextView;
	}
}
