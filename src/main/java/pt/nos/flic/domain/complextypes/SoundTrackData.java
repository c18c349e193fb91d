/*
 * Serializable soundtrack record holding its track list, credits, duration, release date and
 * label, read from JSON. Tracks are built through MusicalTrack.getMusicalTrackList, and each key
 * is read in its own try block so one bad key leaves only that field unset.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.utils.Common;

public class SoundTrackData implements Serializable {

    private static final long serialVersionUID = 210L;

    public List<MusicalTrack> MusicalTracks;
    public List<String> CreditedTo;
    public String Duration;
    public Date ReleaseDate;
    public String Label;

    public SoundTrackData() {
        // Nothing
    }

    public SoundTrackData(JSONObject jsonObject) {
        try {
            // A missing MusicalTracks key leaves the field null, while a present but empty array
            // gives an empty list.
            MusicalTracks = MusicalTrack.getMusicalTrackList(jsonObject.getJSONArray("MusicalTracks"));
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            CreditedTo = Common.getStringListFromJsonArray(jsonObject.getJSONArray("CreditedTo"));
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Duration = jsonObject.getString("Duration");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            // Unlike EpgEventData, the trailing Z is matched as a literal and the zone is fixed to
            // UTC. "1999-06-01T00:00:00Z" parses to midnight UTC, while a string ending in
            // "+01:00" fails and leaves ReleaseDate null.
            SimpleDateFormat iso8601Pattern = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss'Z'");
            iso8601Pattern.setTimeZone(TimeZone.getTimeZone("UTC"));

            ReleaseDate = iso8601Pattern.parse(jsonObject.getString("ReleaseDate"));
        } catch (JSONException|ParseException e) {
			/* Nothing */
        }
        try {
            Label = jsonObject.getString("Label");
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}
