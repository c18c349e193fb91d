/*
 * Reads the maintenance flag, the upgrade-required flag and the upgrade URL from a JSON object.
 * Each key is read in its own try, so a missing or mistyped key leaves only that field at its
 * default (false or null) and the other keys are still read.
 */
package pt.nos.flic.bootstrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class BootstrapAppState {
	
	public boolean AppMaintenanceMode;
	public boolean AppUpgradeRequired;
	public String AppUpgradeUrl;
	
	public BootstrapAppState() {
	}
	
	public BootstrapAppState(JSONObject jsonObject) {
		try { AppMaintenanceMode = jsonObject.getBoolean("app.maintenance.mode"); } catch (JSONException e) {}
		try { AppUpgradeRequired = jsonObject.getBoolean("app.upgrade.required"); } catch (JSONException e) {}
		try { AppUpgradeUrl      = jsonObject.getString("app.upgrade.url");       } catch (JSONException e) {}
	}
	
}
