/*
 * Holds the enabled flag and tracking id read from a JSON object. A missing or mistyped key leaves
 * that field false or null.
 */
package pt.nos.flic.bootstrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class BootstrapGoogleAnalytics {
	
	public boolean Enabled;
	public String  GATrackingId;
	
	public BootstrapGoogleAnalytics() {
	}
	
	public BootstrapGoogleAnalytics(JSONObject jsonObject) {
		try { Enabled       = jsonObject.getBoolean("enabled");      } catch (JSONException e) {}
		try { GATrackingId  = jsonObject.getString("ga.tracking.id"); } catch (JSONException e) {}
	}
	
}
