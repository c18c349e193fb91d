/*
 * Describes one named service with its URL, timeout and settings list, and turns a JSON array of
 * service objects into a list. getBootstrapServiceList builds each entry through the JSONObject
 * constructor, which in turn builds the settings through BootstrapServiceSetting.
 */
package pt.nos.flic.bootstrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class BootstrapService {
	
	public String Name;
	public String Url;
	public int    Timeout;
	public List<BootstrapServiceSetting> Settings;
	
	public BootstrapService() {
	}
	
	public BootstrapService(JSONObject jsonObject) {
		try { Name  = jsonObject.getString("name"); } catch ( JSONException e ) {}
		try { Url   = jsonObject.getString("url");  } catch ( JSONException e ) {}
		try { Timeout   = jsonObject.getInt("timeout");  } catch ( JSONException e ) {}
		// If the settings key is missing or is not an array, Settings stays null instead of
		// becoming an empty list.
		try { Settings = BootstrapServiceSetting.getBootstrapServiceSettingList(jsonObject.getJSONArray("settings")); } catch ( JSONException e ) {}
	}

	/**
	 * Converts a JSONArray into a list of Services
	 * @param servicesArray 
	 * @return List<BootstrapService> The list of Services
	 */
	public static List<BootstrapService> getBootstrapServiceList(JSONArray servicesArray) {
		List<BootstrapService> serviceList = new ArrayList<BootstrapService>();
		// A null or empty array gives an empty list, never null.
		if ( servicesArray != null && servicesArray.length() != 0 ) {
			for ( int i = 0; i < servicesArray.length(); i++ ) {
				try {
					BootstrapService bs = new BootstrapService(servicesArray.getJSONObject(i));
					serviceList.add(bs);
				} catch ( JSONException e ) {
					// An element that is not an object is skipped after its stack trace is
					// printed, so the list can be shorter than the array.
					e.printStackTrace();
				}
			}
		}
		return serviceList;
	}
}
