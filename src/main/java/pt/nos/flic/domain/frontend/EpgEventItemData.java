/*
 * Reads an EPG event's start and end times, duration, season, episode and episode title from JSON
 * into a serializable holder; each key is optional, and a missing or unparseable one leaves only
 * its own field at null or 0.
 */
package pt.nos.flic.domain.frontend;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
* EpgEventItemData
*
* UtcDateTimeEnd, UtcDateTimeStart, Duration, Season, Episode, EpisodeTitle
*/
public class EpgEventItemData implements Serializable {

    private static final long serialVersionUID = 403L;

    public EpgEventItemData() {}

    public EpgEventItemData(JSONObject jsonObject) {

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            // Pattern letter Z does not match a literal trailing Z, but when parsing it accepts a
            // general zone such as GMT+00:00, so a value ending in 20:15:00Z becomes one ending in
            // 20:15:00GMT+00:00 and parses as 20:15 UTC. replace changes every Z in the text, not
            // only the last one.
            String finalStartDate = jsonObject.getString("UtcDateTimeStart").replace("Z", "GMT+00:00");
            this.UtcDateTimeStart = dateFormat.parse(finalStartDate);
        } catch (JSONException | ParseException e) {
            // UtcDateTimeStart doesn't exist or can't be parsed
        }

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            String finalEndDate = jsonObject.getString("UtcDateTimeEnd").replace("Z", "GMT+00:00");
            this.UtcDateTimeEnd = dateFormat.parse(finalEndDate);
        } catch (JSONException | ParseException e) {
            // UtcDateTimeEnd doesn't exist or can't be parsed
        }

        try {
            this.Duration = jsonObject.getInt("Duration");
        } catch (JSONException e) {
            // Duration doesn't exist
        }

        try {
            this.Season = jsonObject.getInt("Season");
        } catch (JSONException e) {
            // Season doesn't exist
        }

        try {
            this.Episode = jsonObject.getInt("Episode");
        } catch (JSONException e) {
            // Episode doesn't exist
        }

        try {
            this.EpisodeTitle = jsonObject.getString("EpisodeTitle");
        } catch (JSONException e) {
            // EpisodeTitle doesn't exist
        }

    }

    //Result contents
    public Date UtcDateTimeStart, UtcDateTimeEnd;
    public int Season, Episode, Duration;
    public String EpisodeTitle;
}
