/*
 * Maps a JSON object into a serializable user record; the strings and IrisProfile stay null when
 * their keys are missing, while the JSON constructor always gives NPVRData an object.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.domain.complextypes.IrisProfile;
import pt.nos.flic.domain.complextypes.NPVRData;

public class User implements Serializable {

    private static final long serialVersionUID = 112L;

    public User() {}

    public User(JSONObject jsonObject) {

        try {
            this.Id = jsonObject.getString("Id");
        } catch (JSONException e) {
            // Id doesn't exist
        }

        try {
            this.UserId = jsonObject.getString("UserId");
        } catch (JSONException e) {
            // User Id doesn't exist
        }

        try {
            this.DisplayName = jsonObject.getString("DisplayName");
        } catch (JSONException e) {
            // Display name doesn't exist
        }

        try {
            this.ServiceAccount = jsonObject.getString("ServiceAccount");
        } catch (JSONException e) {
            // Service account doesn't exist
        }

        try {
            this.IrisProfile = new IrisProfile(jsonObject.getJSONObject("IrisProfile"));
        } catch (JSONException e) {
            // IrisProfile doesn't exist
        }

        // Because of this fallback, code holding a User built from JSON can read NPVRData without
        // a null check; a User made with the no-argument constructor still has it null.
        try {
            this.NPVRData = new NPVRData(jsonObject.getJSONObject("NPVRData"));
        } catch (JSONException e) {
            // NPVR data doesn't exist
            this.NPVRData = new NPVRData();
        }

    }

    //Result contents
    public String Id, UserId, DisplayName, ServiceAccount;
    public IrisProfile IrisProfile;
    public NPVRData NPVRData;
}
