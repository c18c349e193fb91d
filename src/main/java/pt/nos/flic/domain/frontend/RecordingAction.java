/*
 * Parses a recording option from JSON, mapping the Action string onto one of five enum constants
 * and building SubActions recursively into more RecordingAction objects, so a response can
 * describe a tree of options. getRecordingActionList handles both a top-level array and each
 * nested SubActions array.
 */
package pt.nos.flic.domain.frontend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* RecordingAction
*
* Action, ActionText, IsActive, SubActions
*/
public class RecordingAction {

    public RecordingAction() {}

    public RecordingAction(JSONObject jsonObject) {

        try {

            String action = jsonObject.getString("Action");

            // Case is ignored, so "recording_future" selects RECORDING_ACTION_FUTURE; an unknown
            // string leaves Action null without an error.
            if (action.equalsIgnoreCase(RecordingActionType.RECORDING_ACTION_EPISODE.getStringActionType())) {
                this.Action = RecordingActionType.RECORDING_ACTION_EPISODE;
            } else if (action.equalsIgnoreCase(RecordingActionType.RECORDING_ACTION_SEASON.getStringActionType())) {
                this.Action = RecordingActionType.RECORDING_ACTION_SEASON;
            } else if (action.equalsIgnoreCase(RecordingActionType.RECORDING_ACTION_FUTURE.getStringActionType())) {
                this.Action = RecordingActionType.RECORDING_ACTION_FUTURE;
            } else if (action.equalsIgnoreCase(RecordingActionType.RECORDING_ACTION_ALL.getStringActionType())) {
                this.Action = RecordingActionType.RECORDING_ACTION_ALL;
            } else if (action.equalsIgnoreCase(RecordingActionType.RECORDING_ACTION_CANCEL.getStringActionType())) {
                this.Action = RecordingActionType.RECORDING_ACTION_CANCEL;
            }

        } catch (JSONException e) {
            // Action doesn't exist
        }

        try {
            this.ActionText = jsonObject.getString("ActionText");
        } catch (JSONException e) {
            // ActionText doesn't exist
        }

        try {
            this.IsActive = jsonObject.getBoolean("IsActive");
        } catch (JSONException e) {
            // IsActive doesn't exist
        }

        try {
            // A missing SubActions key leaves the field null, whereas an empty array gives an
            // empty list, so callers must handle both cases. The recursion goes as deep as the
            // nesting in the JSON.
            this.SubActions = getRecordingActionList(jsonObject.getJSONArray("SubActions"));
        } catch (JSONException e) {
            // SubActions doesn't exist
        }

    }

    /**
     * Returns an empty list for a null or empty array, never null; elements that are not JSON
     * objects are logged and skipped, and the rest keep their order.
     */
    public static List<RecordingAction> getRecordingActionList(JSONArray jsonArray) {

        List<RecordingAction> recordingActionList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    RecordingAction recordingAction = new RecordingAction(jsonArray.getJSONObject(i));
                    recordingActionList.add(recordingAction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return recordingActionList;
    }

    public enum RecordingActionType {

        RECORDING_ACTION_EPISODE("Recording_Episode"),
        RECORDING_ACTION_SEASON("Recording_Season"),
        RECORDING_ACTION_FUTURE("Recording_Future"),
        RECORDING_ACTION_ALL("Recording_All"),
        RECORDING_ACTION_CANCEL("Recording_Cancel");

        private String actionType;

        RecordingActionType(String id) {
            this.actionType = id;
        }

        /**
         * Rewrites the text of a shared enum constant, which changes what every later constructor
         * matches for that action.
         */
        public void setStringActionType(String id) {
            this.actionType = id;
        }

        public String getStringActionType() {
            return this.actionType;
        }
    }

    //Result contents
    public RecordingActionType Action;
    public List<RecordingAction> SubActions;

    public String ActionText;
    public boolean IsActive;
}
