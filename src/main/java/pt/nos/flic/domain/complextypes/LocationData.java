/*
 * Serializable location with coordinates and a map link, read from JSON.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationData implements Serializable {

    private static final long serialVersionUID = 205L;

    /**
     * Latitude and Longitude stay as strings, so callers convert them before any numeric use.
     */
    public String Latitude;
    public String Longitude;
    public String GoogleMapsUrl;

    public LocationData() {
        // Nothing
    }

    /**
     * Each key is optional; absent ones stay null.
     */
    public LocationData(JSONObject jsonObject) {
        try {
            Latitude = jsonObject.getString("Latitude");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Longitude = jsonObject.getString("Longitude");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            GoogleMapsUrl = jsonObject.getString("GoogleMapsUrl");
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}
