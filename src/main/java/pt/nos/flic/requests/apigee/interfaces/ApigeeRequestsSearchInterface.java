package pt.nos.flic.requests.apigee.interfaces;

import java.util.List;

import pt.nos.flic.domain.complextypes.Keyword;

/**
 * A class for handling search request
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsSearch}
 */
public interface ApigeeRequestsSearchInterface
{
	/**
	 * Get the search callback
	 * @param contentIds A list with the content IDs found
	 */
	void SearchCallback (List<String> contentIds);

	/**
	 * Get the search suggestions callback
	 * @param keywords A list of {@link Keyword} objects
	 */
	void GetSuggestionsCallback(List<Keyword> keywords);
}
