/*
 * Builds a serializable group record from a JSON object, reading each key in its own try block so
 * an absent key leaves its field at the default: null for the strings, 0 for the two counters.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicGroup implements Serializable {

    private static final long serialVersionUID = 111L;

    public TopicGroup() {}

    public TopicGroup(JSONObject jsonObject) {

        try {
            this.Id = jsonObject.getString("Id");
        } catch (JSONException e) {
            // Id doesn't exist
        }

        try {
            this.Name = jsonObject.getString("Name");
        } catch (JSONException e) {
            // Name doesn't exist
        }

        try {
            this.NewNotifications = jsonObject.getInt("NewNotifications");
        } catch (JSONException e) {
            // NewNotifications doesn't exist
        }

        try {
            this.SortOrder = jsonObject.getInt("SortOrder");
        } catch (JSONException e) {
            // SortOrder doesn't exist
        }

    }

    //Result contents
    public String Id;
    public String Name;
    public int NewNotifications;
    public int SortOrder;
    /**
     * Not read by the JSON constructor, so it stays null until a caller assigns it.
     */
    public List<Topic> UserCollectedTags;

}
