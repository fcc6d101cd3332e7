package android.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * An {@link ArrayAdapter} whose items come from {@link #performSearch(String)}
 * each time its {@link Filter} runs, instead of from a fixed list.
 * 
 * @param <T>
 *            the type of {@link Object} in the list
 */
public abstract class DynamicArrayAdapter<T> extends ArrayAdapter<T> {

	private final Filter filter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Runs off the main thread
			final List<T> result = performSearch((constraint == null) ? null : constraint.toString());

			final FilterResults filterResults = new FilterResults();
			filterResults.values = result;
			filterResults.count = (result == null) ? 0 : result.size();

			return filterResults;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {

			setNotifyOnChange(false);
			clear();
			if (results.values != null) {

				addAll((List<T>) results.values);
			}
			notifyDataSetChanged();
		}
	};

	public DynamicArrayAdapter(Context context, int textViewResourceId) {

		super(context, textViewResourceId);
	}

	@Override
	public Filter getFilter() {

		return this.filter;
	}

	/**
	 * @return the items matching the given text, or null for none
	 */
	protected abstract List<T> performSearch(String text);
}
