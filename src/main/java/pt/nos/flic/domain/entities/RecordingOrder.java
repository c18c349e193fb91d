/*
 * Holds a recording order for a content item, read from JSON. Each key is tried on its own, so a
 * missing key leaves only its field unset.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.utils.Common;

public class RecordingOrder implements Serializable {

	private static final long serialVersionUID = 107L;

	public String Id;
	public String ContentId;
	public String Type;
	public List<String> ScheduledRecordings;

	public RecordingOrder () {
		
	}

	public RecordingOrder (JSONObject jsonObject) {

		try { this.Id = jsonObject.getString("Id"); } catch (JSONException ignore) { }
		try { this.ContentId = jsonObject.getString("ContentId"); } catch (JSONException ignore) { }
		try { this.Type = jsonObject.getString("Type"); } catch (JSONException ignore) { }
		// The list is built only when ScheduledRecordings holds an array; otherwise it stays null.
		try { this.ScheduledRecordings = Common.getStringListFromJsonArray(jsonObject.getJSONArray("ScheduledRecordings")); } catch	(JSONException ignore) { }

	}

}
