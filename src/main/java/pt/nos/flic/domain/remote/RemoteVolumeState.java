/*
 * Volume level and mute flag decoded from JSON; a missing key leaves its field at 0 or false.
 */
package pt.nos.flic.domain.remote;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteVolumeState implements Serializable{
	private static final long serialVersionUID = 305L;
	public int Level;
	public boolean IsMuted;
	
	public RemoteVolumeState() {
		
	}
	
	public RemoteVolumeState(JSONObject jsonObject) {
		try {
			Level = jsonObject.getInt("level");
		}
		catch (JSONException e) {
			
		}
		try {
			// Only an integer exactly equal to 1 counts as muted; 0, 2 or any other value give
			// false.
			IsMuted = (jsonObject.getInt("isMuted") == 1) ? true : false;
		}
		catch (JSONException e) {
			
		}		
	}	
}
