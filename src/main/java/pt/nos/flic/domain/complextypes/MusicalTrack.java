/*
 * Serializable track entry with number, name and video link, read from JSON. getMusicalTrackList
 * turns a JSON array into a list of these entries.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicalTrack implements Serializable {

    private static final long serialVersionUID = 207L;

    public int Number;
    public String Name;
    public String YoutubeUrl;

    public MusicalTrack() {
        // Nothing
    }

    /**
     * A missing Number stays 0 and missing strings stay null, so a track with no number cannot be
     * told apart from one numbered 0.
     */
    public MusicalTrack(JSONObject jsonObject) {
        try {
            Number = jsonObject.getInt("Number");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Name = jsonObject.getString("Name");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            YoutubeUrl = jsonObject.getString("YoutubeUrl");
        } catch (JSONException e) {
			/* Nothing */
        }
    }

    /**
     * A null or empty array gives an empty list rather than null; any element that is not a JSON
     * object is logged and left out, so the list may be shorter than the array.
     */
    public static List<MusicalTrack> getMusicalTrackList(JSONArray jsonArray) {
        List<MusicalTrack> musicalTrackList = new ArrayList<MusicalTrack>();

        if (jsonArray != null && jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    MusicalTrack musicalTrack = new MusicalTrack(jsonArray.getJSONObject(i));
                    musicalTrackList.add(musicalTrack);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return musicalTrackList;
    }
}
