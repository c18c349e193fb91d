package pt.nos.flic.bootstrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class BootstrapServiceSetting {
	
	public String Name;
	public String Value;
	
	public BootstrapServiceSetting() {
	}
	
	/**
	 * A missing name or value leaves that field null, and getServiceSettingValue then cannot match
	 * this entry by name.
	 */
	public BootstrapServiceSetting(JSONObject jsonObject) {
		try { Name  = jsonObject.getString("name");  } catch ( JSONException e ) {}
		try { Value = jsonObject.getString("value"); } catch ( JSONException e ) {}
	}

	/**
	 * Converts a JSONArray into a list of Service Settings
	 * @param array 
	 * @return List<BootstrapServiceSetting> The list of Service Settings
	 */
	public static List<BootstrapServiceSetting> getBootstrapServiceSettingList(JSONArray array) {
		// Never returns null: a null or empty array gives an empty list. Entries that are not JSON
		// objects are logged and skipped.
		List<BootstrapServiceSetting> serviceSettingList = new ArrayList<BootstrapServiceSetting>();
		if ( array != null && array.length() != 0 ) {
			for ( int i = 0; i < array.length(); i++ ) {
				try {
					BootstrapServiceSetting setting = new BootstrapServiceSetting(array.getJSONObject(i));
					serviceSettingList.add(setting);
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			}
		}
		return serviceSettingList;
	}
	
}
