/*
 * Recording quota figures and an enabled flag read from JSON; unlike its sibling types it is not
 * Serializable.
 */
package pt.nos.flic.domain.complextypes;

import org.json.JSONException;
import org.json.JSONObject;

public class NPVRData {

    public boolean IsEnabled;
    public int NPVRQuota;
    public int NPVRUsedQuota;
    public int NPVRProtectedQuota;
    public int NPVRProtectedUsedQuota;

    /**
     * Defaults to enabled, matching the JSON constructor, which also treats a missing flag as
     * enabled.
     */
    public NPVRData() {
        this.IsEnabled = true;
    }

    public NPVRData(JSONObject  jsonObject) {
        try {
            IsEnabled = jsonObject.getBoolean("IsEnabled");
        }
        catch (JSONException e) {
            // A missing or non-boolean IsEnabled counts as enabled, while missing quotas stay 0.
            IsEnabled = true;
        }
        try {
            NPVRQuota = jsonObject.getInt("NPVRQuota");
        }
        catch (JSONException e) {
			/* Nothing */
        }
        try {
            NPVRUsedQuota = jsonObject.getInt("NPVRUsedQuota");
        }
        catch (JSONException e) {
			/* Nothing */
        }
        try {
            NPVRProtectedQuota = jsonObject.getInt("NPVRProtectedQuota");
        }
        catch (JSONException e) {
			/* Nothing */
        }
        try {
            NPVRProtectedUsedQuota = jsonObject.getInt("NPVRProtectedUsedQuota");
        }
        catch (JSONException e) {
			/* Nothing */
        }
    }
}
