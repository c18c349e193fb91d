/*
 * Serializable snapshot of a set-top box connection and what it is playing, read from JSON.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTopBoxState implements Serializable {

    private static final long serialVersionUID = 209L;

    public boolean IsConnected;
    public String WatchingContentId;
    public String WatchingContentType;

    public SetTopBoxState() {
        // Nothing
    }

    /**
     * An absent IsConnected leaves it false, so missing data reads as disconnected; the content id
     * and type stay null.
     */
    public SetTopBoxState(JSONObject jsonObject) {
        try {
            IsConnected = jsonObject.getBoolean("IsConnected");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            WatchingContentId = jsonObject.getString("WatchingContentId");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            WatchingContentType = jsonObject.getString("WatchingContentType");
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}
