/*
 * Describes a person credited on a content item. People are read from JSON objects one at a time,
 * or from a JSON array into a list that keeps the array order. Content calls the list builder for
 * both its Directors and its Actors arrays.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentPerson implements Serializable {

	private static final long serialVersionUID = 103L;

	public String Id;
	public String ContentId;
	public String Name;
	public String TopicId;
	public int SortOrder;
	public String Role;

	public ContentPerson () {
	}

	/**
	 * Role is not read here and stays null. Other missing keys leave null, or 0 for SortOrder.
	 */
	public ContentPerson (JSONObject jsonObject) {

		try { this.Id = jsonObject.getString("Id"); } catch (JSONException ignore) { }
		try { this.ContentId = jsonObject.getString("ContentId"); } catch (JSONException ignore) { }
		try { this.Name = jsonObject.getString("Name"); } catch (JSONException ignore) { }
		try { this.TopicId = jsonObject.getString("TopicId"); } catch (JSONException ignore) { }
		try { this.SortOrder = jsonObject.getInt("SortOrder"); } catch (JSONException ignore) { }

	}

	/**
	 * A null or empty array yields an empty list, never null. An element that is not an object is
	 * logged and skipped, so an array of an object, the number 5 and an object gives two people.
	 */
	public static List<ContentPerson> getContentPersonList (JSONArray jsonArray) {
		List<ContentPerson> contentPersonList = new ArrayList<>();

		if (jsonArray != null && jsonArray.length() != 0) {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					ContentPerson contentPerson = new ContentPerson(jsonArray.getJSONObject(i));
					contentPersonList.add(contentPerson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return contentPersonList;
	}

}
