/*
 * Describes a TV channel, built in one of two ways. The first reads a full JSON object, trying
 * each key independently. The second copies from a lighter ChannelItem, which supplies only the
 * id, name, image and position. Content uses both paths when it nests a channel in itself.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.domain.frontend.ChannelItem;

public class Channel implements Serializable {

	private static final long serialVersionUID = 105L;

	public String Id;
	public String Name;
	public int Position;
	public String ImageUrl;

	public String ChannelId;
	public String Description;
	public String Type;
	public String Rating;
	public String DvbLocator;

	public Channel () {
		
	}

	/**
	 * Each failed read is swallowed, so that field keeps its default: null, or 0 for Position.
	 */
	public Channel (JSONObject jsonObject) {

		try { this.Id = jsonObject.getString("Id"); } catch (JSONException ignore) { }
		try { this.Name = jsonObject.getString("Name"); } catch (JSONException ignore) { }
		try { this.ChannelId = jsonObject.getString("ChannelId"); } catch (JSONException ignore) { }
		try { this.Description = jsonObject.getString("Description"); } catch (JSONException ignore) { }
		try { this.ImageUrl = jsonObject.getString("ImageUrl"); } catch (JSONException ignore) { }
		try { this.Position = jsonObject.getInt("Position"); } catch (JSONException ignore) { }
		try { this.Type = jsonObject.getString("Type"); } catch (JSONException ignore) { }
		try { this.Rating = jsonObject.getString("Rating"); } catch (JSONException ignore) { }
		try { this.DvbLocator = jsonObject.getString("DvbLocator"); } catch (JSONException ignore) { }

	}

	/**
	 * ChannelId, Description, Type, Rating and DvbLocator stay null on this path. The argument
	 * must not be null.
	 */
	public Channel (ChannelItem minifiedChannel) {
		this.Id = minifiedChannel.Id;
		this.Name = minifiedChannel.Name;
		this.ImageUrl = minifiedChannel.ImageUrl;
		this.Position = minifiedChannel.Position;
	}

}
