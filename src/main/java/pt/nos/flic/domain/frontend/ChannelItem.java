package pt.nos.flic.domain.frontend;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
* ChannelItem
*
* Id, Name, ImageUrl and Position
*/
public class ChannelItem implements Serializable {

    private static final long serialVersionUID = 401L;

    public ChannelItem() {}

    /**
     * Missing keys leave the strings null and Position at 0. A Position of 0 cannot be told apart
     * from a missing one.
     */
    public ChannelItem(JSONObject jsonObject) {

        try {
            this.Id = jsonObject.getString("Id");
        } catch (JSONException e) {
            // Id doesn't exist
        }

        try {
            this.Name = jsonObject.getString("Name");
        } catch (JSONException e) {
            // Name doesn't exist
        }

        try {
            this.ImageUrl = jsonObject.getString("ImageUrl");
        } catch (JSONException e) {
            // ImageUrl doesn't exist
        }

        try {
            this.Position = jsonObject.getInt("Position");
        } catch (JSONException e) {
            // Position Doesn't Exist
        }

    }

    //Result contents
    public String Id, Name, ImageUrl;
    public int Position;
}
