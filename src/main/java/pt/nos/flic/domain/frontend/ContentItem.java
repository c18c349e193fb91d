/*
 * Turns a JSON content entry into a serializable item with plain fields and three nested parts,
 * each parsed by its own key-by-key constructor. getContentItemList applies the same constructor
 * to every element of an array, and SyncItem uses it to build its content list.
 */
package pt.nos.flic.domain.frontend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* ContentItem
*
* Id, Title, Type, ImageUrl, IsPlayable, IsCollected, EpgEventData, Channel, VodData
*/
public class ContentItem implements Serializable {

    private static final long serialVersionUID = 402L;

    public ContentItem() {}

    public ContentItem(JSONObject jsonObject) {

        try {
            this.Id = jsonObject.getString("Id");
        } catch (JSONException e) {
            // Id doesn't exist
        }

        try {
            this.Title = jsonObject.getString("Title");
        } catch (JSONException e) {
            // Title doesn't exist
        }

        try {
            this.Type = jsonObject.getString("Type");
        } catch (JSONException e) {
            // Type doesn't exist
        }

        try {
            this.ImageUrl = jsonObject.getString("ImageUrl");
        } catch (JSONException e) {
            // ImageUrl doesn't exist
        }

        // Booleans default to false when the key is absent, so a missing IsPlayable or IsCollected
        // reads the same as an explicit false.
        try {
            this.IsPlayable = jsonObject.getBoolean("IsPlayable");
        } catch (JSONException e) {
            // IsPlayable doesn't exist
        }

        try {
            this.IsCollected = jsonObject.getBoolean("IsCollected");
        } catch (JSONException e) {
            // IsCollected doesn't exist
        }

        try {
            this.EpgEventData = new EpgEventItemData(jsonObject.getJSONObject("EpgEventData"));
        } catch (JSONException e) {
            // EpgEventData doesn't exist
        }

        try {
            this.Channel = new ChannelItem(jsonObject.getJSONObject("Channel"));
        } catch (JSONException e) {
            // Channel doesn't exist
        }

        try {
            this.VodData = new VodItemData(jsonObject.getJSONObject("VodData"));
        } catch (JSONException e) {
            // VodData doesn't exist
        }

    }

    /**
     * Always returns a list, never null: a null or empty array gives an empty list, and an element
     * that getJSONObject rejects is logged and skipped, so an array of an object, a string and an
     * object yields two items in their original order.
     */
    public static List<ContentItem> getContentItemList(JSONArray jsonArray) {

        List<ContentItem> contentitemlist = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ContentItem contentItem = new ContentItem(jsonArray.getJSONObject(i));
                    contentitemlist.add(contentItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return contentitemlist;
    }


    //Result contents
    public String Id, Title, Type, ImageUrl;
    public boolean IsPlayable, IsCollected;
    public EpgEventItemData EpgEventData;
    public ChannelItem Channel;
    public VodItemData VodData;
}
