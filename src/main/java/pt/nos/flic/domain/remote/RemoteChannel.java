/*
 * Channel record built from a JSON object, plus a lookup that finds a channel in a list by its
 * locator string.
 */
package pt.nos.flic.domain.remote;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.utils.Common;

public class RemoteChannel implements Serializable{
	private static final long serialVersionUID = 301L;
	public String Locator;
	public int Number;
	public String Name;
	public String LogoUri;
	
	public RemoteChannel() {
		
	}
	
	/**
	 * Each key is read in its own try, so a missing or mistyped key leaves only that field at its
	 * default (null or 0) while the others still load; the name goes through the HTML-to-text
	 * helper.
	 */
	public RemoteChannel(JSONObject jsonObject) {
		try {
			Locator = jsonObject.getString("locator");
		}
		catch (JSONException e) {
		}
		try {
			Number = jsonObject.getInt("number");
		}
		catch (JSONException e) {
		}
		try {
			Name = Common.convertHtml2String(jsonObject.getString("name"));
		}
		catch (JSONException e) {
		}
		try {
			LogoUri = jsonObject.getString("logoURI");
		}
		catch (JSONException e) {			
		}
	}	
	
	/**
	 * Linear scan that returns the first channel whose locator equals the argument, or null when
	 * none match; entries with a null locator are skipped.
	 */
	public static RemoteChannel getChannelByLocator(String locator, List<RemoteChannel> channels) {
		for (RemoteChannel channel : channels) {
			if (channel.Locator != null && channel.Locator.equals(locator)) {
				return channel;
			}
		}
		return null;
	}
}
