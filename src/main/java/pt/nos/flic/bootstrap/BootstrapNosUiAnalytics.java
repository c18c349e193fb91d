/*
 * Holds the enabled flag, tracking id and name, version, and the service method, URL and timeout,
 * all read from a JSON object. Each key is read in its own try, so one missing or mistyped key
 * leaves only that field at its default (false, null or 0).
 */
package pt.nos.flic.bootstrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class BootstrapNosUiAnalytics {
	
	public boolean Enabled;
	
	public String  NATrackingId;
	public String  NATrackingName;
	public String  NAVersion;
	public String  NAServiceMethod;
	public String  NAServiceUrl;
	/**
	 * getInt accepts a numeric string such as "5000". A missing or non-numeric value leaves 0.
	 */
	public int     NAServiceTimeout;
	
	public BootstrapNosUiAnalytics() {
	}
	
	public BootstrapNosUiAnalytics(JSONObject jsonObject) {
		try { Enabled       = jsonObject.getBoolean("enabled");       } catch ( JSONException e ) {}
		try { NAVersion     = jsonObject.getString("na.version");        } catch ( JSONException e ) {}
		try { NATrackingId  = jsonObject.getString("na.tracking.id");    } catch ( JSONException e ) {}
		try { NATrackingName= jsonObject.getString("na.tracking.name");  } catch ( JSONException e ) {}
		try { NAServiceMethod  = jsonObject.getString("na.service.method"); } catch (JSONException e)  {}
		try { NAServiceUrl  = jsonObject.getString("na.service.url");    } catch (JSONException e) {}
		try { NAServiceTimeout   = jsonObject.getInt("na.service.timeout");    } catch (JSONException e)  {}
	}
	
}
