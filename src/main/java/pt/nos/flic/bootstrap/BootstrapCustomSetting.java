package pt.nos.flic.bootstrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class BootstrapCustomSetting {
	
	public String Name;
	public String Value;
	
	public BootstrapCustomSetting() {
	}
	
	/**
	 * A missing name or value leaves that field null. The object is still added to the list.
	 */
	public BootstrapCustomSetting(JSONObject jsonObject) {
		try { Name  = jsonObject.getString("name");  } catch ( JSONException e ) {}
		try { Value = jsonObject.getString("value"); } catch ( JSONException e ) {}
	}

	/**
	 * Converts a JSONArray into a list of Custom Settings
	 * @param array 
	 * @return List<BootstrapCustomSetting> The list of Custom Settings
	 */
	public static List<BootstrapCustomSetting> getBootstrapCustomSettingList(JSONArray array) {
		// Never returns null: a null or empty array gives an empty list. Entries that are not JSON
		// objects are logged and skipped, so list positions may not match the array.
		List<BootstrapCustomSetting> customSettingList = new ArrayList<BootstrapCustomSetting>();
		if ( array != null && array.length() != 0 ) {
			for ( int i = 0; i < array.length(); i++ ) {
				try {
					BootstrapCustomSetting setting = new BootstrapCustomSetting(array.getJSONObject(i));
					customSettingList.add(setting);
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			}
		}
		return customSettingList;
	}
	
}
