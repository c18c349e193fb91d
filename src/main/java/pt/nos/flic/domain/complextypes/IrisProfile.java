/*
 * Serializable user profile with id, nickname and avatar link, filled from JSON.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IrisProfile implements Serializable {

    private static final long serialVersionUID = 203L;

    public String ProfileId;
    public String Nickname;
    public String AvatarUrl;

    public IrisProfile() {
        // Nothing
    }

    /**
     * Each key is read independently; any that is missing stays null.
     */
    public IrisProfile(JSONObject jsonObject) {
        try {
            ProfileId = jsonObject.getString("ProfileId");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Nickname = jsonObject.getString("Nickname");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            AvatarUrl = jsonObject.getString("AvatarUrl");
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}
