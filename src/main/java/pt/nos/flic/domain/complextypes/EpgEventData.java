/*
 * Serializable EPG event record built either from a JSON object or copied from an
 * EpgEventItemData. Each JSON key is read in its own try block, so a missing or mistyped key
 * leaves only that field at its Java default (0, false or null) and parsing continues. The start
 * and end times arrive as ISO 8601 strings and become Date values.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.domain.frontend.EpgEventItemData;

public class EpgEventData implements Serializable {

    /**
     * Each domain class uses its own fixed serial id so serialized instances stay readable while
     * the class is unchanged.
     */
    private static final long serialVersionUID = 201L;

    public int EventId;
    public int ProgramId;
    public Date UtcDateTimeStart;
    public Date UtcDateTimeEnd;
    public int Duration;
    public int SeriesId;
    public int Season;
    public int Episode;
    public String EpisodeTitle;
    public boolean FlagCatchup;
    public boolean FlagStartOver;
    public boolean FlagNPVR;
    public boolean FlagHD;

    public EpgEventData() {
        // Nothing
    }

    public EpgEventData(JSONObject jsonObject) {
        try {
            EventId = jsonObject.getInt("EventId");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            ProgramId = jsonObject.getInt("ProgramId");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {

            // Pattern letter Z expects a zone after the seconds; a trailing literal "Z" is not
            // accepted, so it is rewritten to "GMT+00:00", which the parser does take. For example
            // "2015-03-01T20:00:00Z" becomes "2015-03-01T20:00:00GMT+00:00" and parses to 20:00
            // UTC.
            SimpleDateFormat iso8601Pattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

            String startDate = jsonObject.getString("UtcDateTimeStart");
            String finalStartDate = startDate.replace("Z", "GMT+00:00");
            // A missing key or a string that does not parse leaves UtcDateTimeStart null.
            UtcDateTimeStart = iso8601Pattern.parse(finalStartDate);
        } catch (JSONException|ParseException e) {
			/* Nothing */
        }
        try {

            SimpleDateFormat iso8601Pattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

            String endDate = jsonObject.getString("UtcDateTimeEnd");
            String finalEndDate = endDate.replace("Z", "GMT+00:00");
            // Same rewrite and parse as the start time; failure leaves UtcDateTimeEnd null.
            UtcDateTimeEnd = iso8601Pattern.parse(finalEndDate);
        } catch (JSONException|ParseException e) {
			/* Nothing */
        }
        try {
            Duration = jsonObject.getInt("Duration");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            SeriesId = jsonObject.getInt("SeriesId");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Season = jsonObject.getInt("Season");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Episode = jsonObject.getInt("Episode");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            EpisodeTitle = jsonObject.getString("EpisodeTitle");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            FlagCatchup = jsonObject.getBoolean("FlagCatchup");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            FlagStartOver = jsonObject.getBoolean("FlagStartOver");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            FlagNPVR = jsonObject.getBoolean("FlagNPVR");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            FlagHD = jsonObject.getBoolean("FlagHD");
        } catch (JSONException e) {
			/* Nothing */
        }
    }

    /**
     * Copies only the dates, duration, season, episode and episode title; EventId, ProgramId,
     * SeriesId and all four flags keep their defaults of 0 and false. A null argument throws
     * NullPointerException on the first access.
     */
    public EpgEventData(EpgEventItemData minifiedEpgEventData) {
        UtcDateTimeStart = minifiedEpgEventData.UtcDateTimeStart;
        UtcDateTimeEnd = minifiedEpgEventData.UtcDateTimeEnd;
        Duration = minifiedEpgEventData.Duration;
        Season = minifiedEpgEventData.Season;
        Episode = minifiedEpgEventData.Episode;
        EpisodeTitle = minifiedEpgEventData.EpisodeTitle;
    }
}
