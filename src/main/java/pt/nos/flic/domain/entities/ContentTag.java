/*
 * Describes a tag attached to a content item. Tags are read from a JSON object, or in bulk from
 * the JSON array that Content passes in under its Tags key.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentTag implements Serializable {

	private static final long serialVersionUID = 104L;

	public String Id;
	public String ContentId;
	public String Tag;
	public String TopicId;
	public int SortOrder;

	public ContentTag () {
		
	}

	/**
	 * Missing keys leave the strings null and SortOrder at 0.
	 */
	public ContentTag (JSONObject jsonObject) {

		try { this.Id = jsonObject.getString("Id"); } catch (JSONException ignore) { }
		try { this.Tag = jsonObject.getString("Tag"); } catch (JSONException ignore) { }
		try { this.ContentId = jsonObject.getString("ContentId"); } catch (JSONException ignore) { }
		try { this.TopicId = jsonObject.getString("TopicId"); } catch (JSONException ignore) { }
		try { this.SortOrder = jsonObject.getInt("SortOrder"); } catch	(JSONException ignore) { }

	}
	
	/**
	 * Null or empty input gives an empty list. Elements that are not objects are logged and
	 * skipped, so a three-element array holding one number yields two tags. The result keeps array
	 * order, not SortOrder.
	 */
	public static List<ContentTag> getContentTagList (JSONArray jsonArray) {
		List<ContentTag> contentTagList = new ArrayList<>();
		
		if (jsonArray != null && jsonArray.length() != 0) {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					ContentTag contentTag = new ContentTag(jsonArray.getJSONObject(i));
					contentTagList.add(contentTag);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return contentTagList;
	}

}
