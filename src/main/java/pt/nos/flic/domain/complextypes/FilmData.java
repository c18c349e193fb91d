/*
 * Serializable holder for a film's IMDb and Rotten Tomatoes ids, links and ratings, read from
 * JSON.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmData implements Serializable {

    private static final long serialVersionUID = 202L;

    public String ImdbId;
    public String ImdbUrl;
    /**
     * Ratings are kept as the strings received, not as numbers, so callers parse them if they need
     * to compare.
     */
    public String ImdbRating;
    public String RottenTomatoesRating;
    public String RottenTomatoesUrl;

    public FilmData() {
        // Nothing
    }

    /**
     * Each key is read independently; an absent key leaves its field null without affecting the
     * others.
     */
    public FilmData(JSONObject jsonObject) {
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
        try {
            RottenTomatoesUrl = jsonObject.getString("RottenTomatoesUrl");
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}
