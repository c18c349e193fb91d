/*
 * Serializable description of an image or video item with title, link, source, type and thumbnail,
 * read from JSON. getMediaList turns a JSON array into a list of these items.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Media implements Serializable {

    private static final long serialVersionUID = 206L;

    public String Title;
    public String Url;
    public String Source;
    public String Type;
    public String ThumbnailUrl;

    public Media() {
        // Nothing
    }

    public Media(JSONObject jsonObject) {
        try {
            Title = jsonObject.getString("Title");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Url = jsonObject.getString("Url");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Source = jsonObject.getString("Source");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Type = jsonObject.getString("Type");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            ThumbnailUrl = jsonObject.getString("ThumbnailUrl");
        } catch (JSONException e) {
			/* Nothing */
        }
    }

    /**
     * Never returns null: a null or empty array gives an empty list. An element that is not a JSON
     * object is logged and skipped, so an array of three entries with a plain string at index 1
     * yields two items.
     */
    public static List<Media> getMediaList(JSONArray jsonArray) {
        List<Media> mediaList = new ArrayList<Media>();

        if (jsonArray != null && jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    Media media = new Media(jsonArray.getJSONObject(i));
                    mediaList.add(media);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return mediaList;
    }
}
