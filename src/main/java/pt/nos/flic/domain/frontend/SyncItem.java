/*
 * Captures a sync state from JSON: a connection flag, what is being watched, when watching started
 * and at what offset, and a list of content items built by ContentItem.getContentItemList. Each
 * key is optional; a missing one leaves its own field null, 0 or false.
 */
package pt.nos.flic.domain.frontend;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* SyncItem
*
* List and IsConnected
*/
public class SyncItem implements Serializable {

    private static final long serialVersionUID = 404L;

    public SyncItem() {}

    public SyncItem(JSONObject jsonObject) {

        try {
            this.IsConnected = jsonObject.getBoolean("IsConnected");
        } catch (JSONException e) {
            // IsConnected doesn't exist
        }

        try {
            this.WatchingChannelId = jsonObject.getString("WatchingChannelId");
        } catch (JSONException e) {
            // WatchingChannelId doesn't exist
        }

        try {
            this.WatchingContentId = jsonObject.getString("WatchingContentId");
        } catch (JSONException e) {
            // WatchingContentId doesn't exist
        }

        try {
            this.WatchingContentType = jsonObject.getString("WatchingContentType");
        } catch (JSONException e) {
            // WatchingContentType doesn't exist
        }

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            // Same conversion as in EpgEventItemData: the trailing Z is rewritten as GMT+00:00 so
            // the Z pattern letter reads it as UTC. A failed parse leaves StartWatching null.
            String finalStartDate = jsonObject.getString("StartWatching").replace("Z", "GMT+00:00");
            this.StartWatching = dateFormat.parse(finalStartDate);
        } catch (JSONException | ParseException e) {
            // StartWatching doesn't exist or can't be parsed
        }

        try {
            this.StartOffset = jsonObject.getInt("StartOffset");
        } catch (JSONException e) {
            // StartOffset doesn't exist
        }

        try {
            // An absent Contents key leaves the field null; a present but empty array gives an
            // empty list.
            this.Contents = ContentItem.getContentItemList(jsonObject.getJSONArray("Contents"));
        } catch (JSONException e) {
            // Contents doesn't exist
        }

    }

    //Result contents
    public String WatchingChannelId, WatchingContentId, WatchingContentType;
    public Date StartWatching;
    public int StartOffset;
    public boolean IsConnected;
    public List<ContentItem> Contents;

}
