/*
 * Builds a tree of filters from JSON. Each Filter reads its own fields, then turns its SubFilters
 * array into child Filters through getFilterList, which in turn calls this constructor for each
 * child. The recursion stops at nodes whose SubFilters key is missing or empty.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter implements Serializable {

	private static final long serialVersionUID = 106L;

	public String Id;
	public String Group;
	public String Value;
	public int SortOrder;
	public String ParentFilterId;
	public List<Filter> SubFilters;

	public Filter () {
		
	}

	public Filter (JSONObject jsonObject) {

		try { this.Id = jsonObject.getString("Id"); } catch (JSONException ignore) { }
		try { this.Value = jsonObject.getString("Value"); } catch (JSONException ignore) { }
		try { this.Group = jsonObject.getString("Group"); } catch (JSONException ignore) { }
		try { this.SortOrder = jsonObject.getInt("SortOrder"); } catch (JSONException ignore) { }
		try { this.ParentFilterId = jsonObject.getString("ParentFilterId"); } catch (JSONException ignore) { }
		// SubFilters stays null when the key is missing or not an array, but becomes an empty list
		// for an empty array.
		try { this.SubFilters = getFilterList(jsonObject.getJSONArray("SubFilters")); } catch (JSONException ignore) { }

	}
	
	/**
	 * Null or empty input returns an empty list, never null. An element that is not an object is
	 * logged and skipped, and the others keep their array order.
	 */
	public static List<Filter> getFilterList (JSONArray jsonArray) {
		List<Filter> filterList = new ArrayList<>();
		
		if (jsonArray != null && jsonArray.length() != 0) {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					Filter filter = new Filter(jsonArray.getJSONObject(i));
					filterList.add(filter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return filterList;
	}

}
