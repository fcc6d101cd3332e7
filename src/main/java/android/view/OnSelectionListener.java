/*
 * Callback reporting either a selected item of type T or that nothing was selected.
 */
package android.view;

public interface OnSelectionListener<T> {

	void onSelection(T item);

	void onNoSelection();
}
