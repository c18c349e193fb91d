/*
 * Describes a set-top box with its identifier, display name, default flag and current state,
 * parsed from a JSON object key by key.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.domain.complextypes.SetTopBoxState;

public class SetTopBox implements Serializable {

	private static final long serialVersionUID = 108L;

	public String MacId;
	public String FriendlyName;
	public boolean IsDefault;
	public SetTopBoxState CurrentState;

	public SetTopBox () {

	}

	public SetTopBox (JSONObject jsonObject) {

		try { this.MacId = jsonObject.getString("MacId"); } catch (JSONException ignore) { }
		try { this.FriendlyName = jsonObject.getString("FriendlyName"); } catch (JSONException ignore) { }
		try { this.IsDefault = jsonObject.getBoolean("IsDefault"); } catch (JSONException ignore) { }
		// CurrentState is built only when the key holds an object and otherwise stays null.
		// IsDefault falls back to false when its key is missing.
		try { this.CurrentState = new SetTopBoxState(jsonObject.getJSONObject("CurrentState")); } catch (JSONException ignore) { }

	}

}
