/*
 * Serializable person record with IMDb id, link and gender, read from JSON.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonData implements Serializable {

    private static final long serialVersionUID = 208L;

    public String ImdbId;
    public String ImdbUrl;
    public String Gender;

    public PersonData() {
        // Nothing
    }

    /**
     * Each key is read separately; any missing one stays null.
     */
    public PersonData(JSONObject jsonObject) {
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
            Gender = jsonObject.getString("Gender");
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}
