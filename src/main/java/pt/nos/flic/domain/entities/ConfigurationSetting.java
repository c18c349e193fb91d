/*
 * A name and value pair of configuration text, set directly or read from a JSON object with the
 * keys Name and Value.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationSetting implements Serializable {

	private static final long serialVersionUID = 101L;

	public String Name;
	public String Value;
	
	public ConfigurationSetting () {
		
	}
	
	public ConfigurationSetting (String mName, String mValue) {
		this.Name = mName;
		this.Value = mValue;
	}
	
	/**
	 * Either key may be absent, which leaves that field null.
	 */
	public ConfigurationSetting (JSONObject jsonObject) {

		try { this.Name = jsonObject.getString("Name"); } catch (JSONException ignore) { }
		try { this.Value = jsonObject.getString("Value"); } catch (JSONException ignore) { }
		
	}

}
