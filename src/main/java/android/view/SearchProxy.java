/*
 * Contract mapping a query string to a list of results of type T.
 */
package android.view;

import java.util.List;

public interface SearchProxy<T> {

	List<T> search(String query);
}
