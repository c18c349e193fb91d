/*
 * Box endpoint data read from JSON: its URL, poll URL and host, with a MAC address taken from the
 * URL.
 */
package pt.nos.flic.domain.remote;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteStb implements Serializable{
	private static final long serialVersionUID = 303L;
	public String StbUrl;
	public String Mac;
	public String PollUrl;
	public String Host;
	
	public RemoteStb() {
		
	}
	
	public RemoteStb(JSONObject jsonObject) {
		try {
			StbUrl = jsonObject.getString("stbUrl");
			String[] stbUrlSplits = StbUrl.split("/");
			Mac = stbUrlSplits[stbUrlSplits.length - 1];
		}
		catch (JSONException e) {
		}
		try {
			PollUrl = jsonObject.getString("pollUrl");
		}
		catch (JSONException e) {
		}
		try {
			Host = jsonObject.getString("host");
		}
		catch (JSONException e) {
		}
	}
}
