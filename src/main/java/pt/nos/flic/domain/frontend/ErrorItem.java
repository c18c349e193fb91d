/*
 * Decodes an error payload from JSON. The level and type strings are matched, ignoring case,
 * against the texts held by two nested enums, and the code and message are copied as they are.
 * Each key is read in its own try block, so a missing key only leaves that field unset. Unlike the
 * other item classes here, this class is not Serializable.
 */
package pt.nos.flic.domain.frontend;

import org.json.JSONException;
import org.json.JSONObject;

/*
* ErrorItem
*
* ErrorLevel, ErrorCode, ErrorType, ErrorMessage
*/
public class ErrorItem {

    public ErrorItem() {}

    public ErrorItem(JSONObject jsonObject) {

        try {

            String level = jsonObject.getString("ErrorLevel");
            // Case is ignored, so "warn" and "Warn" both give ERROR_LEVEL_WARN; a string matching
            // none of the three texts raises no error and leaves ErrorLevel null.
            if (level.equalsIgnoreCase(ErrorLevelType.ERROR_LEVEL_WARN.getStringErrorLevel())) {
                this.ErrorLevel = ErrorLevelType.ERROR_LEVEL_WARN;
            } else if (level.equalsIgnoreCase(ErrorLevelType.ERROR_LEVEL_ERROR.getStringErrorLevel())) {
                this.ErrorLevel = ErrorLevelType.ERROR_LEVEL_ERROR;
            } else if (level.equalsIgnoreCase(ErrorLevelType.ERROR_LEVEL_FATAL.getStringErrorLevel())) {
                this.ErrorLevel = ErrorLevelType.ERROR_LEVEL_FATAL;
            }

        } catch (JSONException e) {
            // ErrorLevel doesn't exist
        }

        try {
            // When ErrorCode is absent the field stays 0, which callers cannot tell apart from a
            // real code of 0.
            this.ErrorCode = jsonObject.getInt("ErrorCode");
        } catch (JSONException e) {
            // ErrorCode doesn't exist
        }

        try {

            String type = jsonObject.getString("ErrorType");

            if (type.equalsIgnoreCase(ErrorTypeType.ERROR_TYPE_DISPLAY.getStringErrorType())) {
                this.ErrorType = ErrorTypeType.ERROR_TYPE_DISPLAY;
            } else if (type.equalsIgnoreCase(ErrorTypeType.ERROR_TYPE_TECHNICAL.getStringErrorType())) {
                this.ErrorType = ErrorTypeType.ERROR_TYPE_TECHNICAL;
            } else if (type.equalsIgnoreCase(ErrorTypeType.ERROR_TYPE_UNKNOWN.getStringErrorType())) {
                this.ErrorType = ErrorTypeType.ERROR_TYPE_UNKNOWN;
            }

        } catch (JSONException e) {
            // ErrorType doesn't exist
        }

        try {
            this.ErrorMessage = jsonObject.getString("ErrorMessage");
        } catch (JSONException e) {
            // ErrorMessage doesn't exist
        }

    }

    public enum ErrorLevelType {

        ERROR_LEVEL_WARN("WARN"),
        ERROR_LEVEL_ERROR("ERROR"),
        ERROR_LEVEL_FATAL("FATAL");

        private String errorLevel;

        ErrorLevelType(String id) {
            this.errorLevel = id;
        }

        /**
         * Changes the text of a shared enum constant, so every later ErrorItem compares incoming
         * levels against the new text.
         */
        public void setStringErrorLevel(String id) {
            this.errorLevel = id;
        }

        public String getStringErrorLevel() {
            return this.errorLevel;
        }
    }

    public enum ErrorTypeType {

        ERROR_TYPE_DISPLAY("DISPLAY"),
        ERROR_TYPE_TECHNICAL("TECHNICAL"),
        ERROR_TYPE_UNKNOWN("UNKNOWN");

        private String errorType;

        ErrorTypeType(String id) {
            this.errorType = id;
        }

        /**
         * Same effect as for levels: the new text applies to all later ErrorType matching.
         */
        public void setStringErrorType(String id) {
            this.errorType = id;
        }

        public String getStringErrorType() {
            return this.errorType;
        }
    }

    //Result contents
    public ErrorLevelType ErrorLevel;
    public ErrorTypeType ErrorType;
    public int ErrorCode;
    public String ErrorMessage;
}
