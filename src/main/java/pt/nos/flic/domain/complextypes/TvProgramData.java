/*
 * Serializable holder for a TV program's IMDb id, link and rating plus its Rotten Tomatoes rating,
 * read from JSON.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TvProgramData implements Serializable {

    private static final long serialVersionUID = 212L;

    public String ImdbId;
    public String ImdbUrl;
    public String ImdbRating;
    public String RottenTomatoesRating;

    public TvProgramData() {
        // Nothing
    }

    /**
     * Ratings stay strings as received, and any absent key leaves its field null.
     */
    public TvProgramData(JSONObject jsonObject) {
        try {
            ImdbId = jsonObject.getString("ImdbId");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            ImdbUrl = jsonObject.getString("ImdbUrl");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            ImdbRating = jsonObject.getString("ImdbRating");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            RottenTomatoesRating = jsonObject.getString("RottenTomatoesRating");
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}
