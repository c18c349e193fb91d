/*
 * Serializable snapshot of a selected-channel event read from JSON: event number, channel list id,
 * locator and channel number.
 */
package pt.nos.flic.domain.remote;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteSelectedChannel implements Serializable{
	private static final long serialVersionUID = 302L;
	public int EventNumber;
	public String ChannelListId;
	public String Locator;
	public int ChannelNumber;
	
	public RemoteSelectedChannel() {
		
	}
	
	/**
	 * Fields are parsed independently; an absent or non-numeric key leaves its field null or 0
	 * without stopping the rest.
	 */
	public RemoteSelectedChannel(JSONObject jsonObject) {
		try {
			EventNumber = jsonObject.getInt("eventNumber");
		}
		catch (JSONException e) {
		}
		try {
			ChannelListId = jsonObject.getString("channelListId");
		}
		catch (JSONException e) {
		}
		try {
			Locator = jsonObject.getString("locator");
		}
		catch(JSONException e) {
		}
		try {
			ChannelNumber = jsonObject.getInt("channelNumber");
		}
		catch(JSONException e) {
			
		}
	}
}
