/*
 * Describes one endpoint as a method, URL and timeout read from a JSON object. A missing key
 * leaves null, or 0 for the timeout.
 */
package pt.nos.flic.bootstrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class BootstrapOauth2Method {
	
	public String Method;
	public String Url;
	public int Timeout;
	
	public BootstrapOauth2Method() {
	}
	
	public BootstrapOauth2Method(JSONObject jsonObject) {
		try { Method = jsonObject.getString("method"); } catch (JSONException e) {}
		try { Url = jsonObject.getString("url"); } catch (JSONException e) {}
		try { Timeout = jsonObject.getInt("timeout"); } catch (JSONException e) {}
	}

}
