/*
 * Serializable name and tag pair read from JSON.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Keyword implements Serializable {

    private static final long serialVersionUID = 204L;

    public String Name;
    public String Tag;

    public Keyword() {
        // Nothing
    }

    /**
     * A missing Name or Tag leaves that field null.
     */
    public Keyword(JSONObject jsonObject) {
        try {
            Name = jsonObject.getString("Name");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Tag = jsonObject.getString("Tag");
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}
