package pt.nos.flic.requests.apigee.interfaces;

import java.util.List;

import pt.nos.flic.domain.entities.Filter;

/**
 * A class for handling filters request
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsFilters}
 */
public interface ApigeeRequestsFiltersInterface
{
	/**
	 * Get the execute filters callback
	 * @param contentIds A list of content IDs filtered
	 */
	void ExecuteFiltersCallback (List<String> contentIds);

	/**
	 * Get the available filters callback
	 * @param filters A list of {@link Filter} objects
	 */
	void GetAvailableFiltersCallback (List<Filter> filters);
}
