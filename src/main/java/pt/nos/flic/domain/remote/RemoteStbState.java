/*
 * Serializable pair of event number and modal state, each read from its JSON key in a separate
 * try, so a missing key just leaves that field at 0.
 */
package pt.nos.flic.domain.remote;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteStbState implements Serializable{
	private static final long serialVersionUID = 304L;
	public int EventNumber;
	public int ModalState;
	
	public RemoteStbState() {	
	}
	
	public RemoteStbState(JSONObject jsonObject) {
		try {
			EventNumber = jsonObject.getInt("eventNumber");
		}
		catch (JSONException e) {
			
		}
		try {
			ModalState = jsonObject.getInt("modalState");
		}
		catch (JSONException e) {
			
		}
	}
	
}
