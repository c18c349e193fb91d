/*
 * Models a content item and moves it between three forms: a JSON object, a lighter ContentItem,
 * and a row of the local "content" table keyed by content_id. Only part of the item reaches the
 * table: the ids, title, type, image, playability, channel identity, episode, season, event times
 * and the three user flags. Description, people, tags and the other details therefore come back
 * null after a save and reload. Every database and date step swallows its exceptions and falls
 * back to null, false, zero or an empty list instead of throwing.
 */
package pt.nos.flic.domain.entities;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.database.DatabaseHelper;
import pt.nos.flic.domain.complextypes.EpgEventData;
import pt.nos.flic.domain.complextypes.VodData;
import pt.nos.flic.domain.frontend.ContentItem;
import pt.nos.flic.utils.Shared;

public class Content implements Serializable {

	private static final long serialVersionUID = 102L;

	public String Id;
	public String Title;
	public String Type;
	public String ImageUrl;
	public boolean IsPlayable;
	public Channel Channel;
	public EpgEventData EpgEventData;

	public String AssetId;
	public String TopicId;
	public String Rating;
	public String Description;
	public VodData VodData;
	public String Subtype;
	public String ReleaseYear;
	public int NumberOfLikes;
	public int NumberOfDislikes;

	/**
	 * These lists are filled only from JSON arrays and are never written to the table.
	 */
	public List<ContentPerson> Actors;
	public List<ContentPerson> Directors;
	public List<ContentTag> Tags;

	// For User Info
	public boolean UserLikes;
	/**
	 * Each user flag is stored as 1 or 0 and read back as true only for exactly 1.
	 */
	public boolean UserDislikes;
	public boolean UserCollected;

	public Content () {

	}

	/**
	 * Each key is tried separately, so one missing or mistyped key leaves only its own field at
	 * the default. The nested EpgEventData, VodData and Channel are built only when their key
	 * holds an object. Directors, Actors and Tags are built only when their key holds an array; an
	 * empty array gives an empty list rather than null.
	 */
	public Content (JSONObject jsonObject) {

		try { this.Id = jsonObject.getString("Id"); } catch (JSONException ignore) { }
		try { this.AssetId = jsonObject.getString("AssetId"); } catch (JSONException ignore) { }
		try { this.Title = jsonObject.getString("Title"); } catch (JSONException ignore) { }
		try { this.Type = jsonObject.getString("Type"); } catch (JSONException ignore) { }
		try { this.Subtype = jsonObject.getString("Subtype"); } catch (JSONException ignore) { }
		try { this.Rating = jsonObject.getString("Rating"); } catch (JSONException ignore) { }
		try { this.Description = jsonObject.getString("Description"); } catch (JSONException ignore) { }
		try { this.ImageUrl = jsonObject.getString("ImageUrl"); } catch (JSONException ignore) { }
		try { this.ReleaseYear = jsonObject.getString("ReleaseYear"); } catch (JSONException ignore) { }
		try { this.IsPlayable = jsonObject.getBoolean("IsPlayable"); } catch (JSONException ignore) { }
		try { this.NumberOfLikes = jsonObject.getInt("NumberOfLikes"); } catch (JSONException ignore) { }
		try { this.NumberOfDislikes = jsonObject.getInt("NumberOfDislikes"); } catch (JSONException ignore) { }
		try { this.EpgEventData = new EpgEventData(jsonObject.getJSONObject("EpgEventData")); } catch (JSONException ignore) { }
		try { this.VodData = new VodData(jsonObject.getJSONObject("VodData")); } catch (JSONException ignore) { }
		try { this.TopicId = jsonObject.getString("TopicId"); } catch (JSONException ignore) { }
		try { this.Channel = new Channel(jsonObject.getJSONObject("Channel")); } catch (JSONException ignore) { }
		try { this.Directors = ContentPerson.getContentPersonList(jsonObject.getJSONArray("Directors")); } catch (JSONException ignore) { }
		try { this.Actors = ContentPerson.getContentPersonList(jsonObject.getJSONArray("Actors")); } catch (JSONException ignore) { }
		try { this.Tags = ContentTag.getContentTagList(jsonObject.getJSONArray("Tags")); } catch (JSONException ignore) { }

	}

	/**
	 * Copies the fields that ContentItem carries and wraps its nested event and channel. When
	 * either is null, the matching field stays null, and saveContent later writes that as null or
	 * 0 columns. IsCollected maps to UserCollected, while the like and dislike flags stay false.
	 */
	public Content (ContentItem minifiedContent) {
		this.Id = minifiedContent.Id;
		this.Title = minifiedContent.Title;
		this.Type = minifiedContent.Type;
		this.ImageUrl = minifiedContent.ImageUrl;
		this.IsPlayable = minifiedContent.IsPlayable;
		this.EpgEventData = minifiedContent.EpgEventData != null ? new EpgEventData(minifiedContent.EpgEventData) : null;
		this.Channel = minifiedContent.Channel != null ? new Channel(minifiedContent.Channel) : null;
		this.UserCollected = minifiedContent.IsCollected;
	}
	
	/**
	 * Renders a date in the zero-padded 24-hour pattern that the table stores, using the default
	 * locale and time zone. A null date throws inside the try, so the method returns null.
	 */
	public static String getDateTime (Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String retVal = null;
		try {
			retVal = dateFormat.format(date);
		} catch (Exception ignored) { }
		return retVal;
	}
	
	/**
	 * The inverse of getDateTime(Date) with the same pattern, so text written by saveContent
	 * parses back to the same instant while the default time zone is unchanged. Null input, or
	 * text that does not match the pattern, yields null.
	 */
	public static Date getDateTime (String dateString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date retVal = null;
		try {
			retVal = dateFormat.parse(dateString);
		} catch (Exception ignored) { }
		return retVal;
	}

	/**
	 * Upserts this item: it asks isContentSaved whether a row with this Id exists, then updates
	 * that row by content_id or inserts a new one. A failed lookup reports false, so the insert
	 * path is taken. Any other exception is swallowed and the save is silently dropped.
	 */
	public void saveContent () {
		try {
			ContentValues cv = new ContentValues();
			cv.put("content_id", this.Id);
			cv.put("asset_id", this.AssetId);
			cv.put("epg_channel_id", this.Channel != null ? this.Channel.Id : null);
			cv.put("epg_channel_image_url", this.Channel != null ? this.Channel.ImageUrl : null);
			cv.put("epg_channel_name", this.Channel != null ? this.Channel.Name : null);
			// Without a channel or event, the numeric columns get 0 and the text columns get null.
			// A reloaded item then shows position, episode and season as 0.
			cv.put("epg_channel_position", this.Channel != null ? this.Channel.Position : 0);
			cv.put("epg_event_episode", this.EpgEventData != null ? this.EpgEventData.Episode : 0);
			cv.put("epg_event_season", this.EpgEventData != null ? this.EpgEventData.Season : 0);
			// Event times are stored as pattern text through getDateTime(Date). They are null when
			// there is no event or the time itself is null.
			cv.put("epg_event_start_date", this.EpgEventData != null ? Content.getDateTime(this.EpgEventData.UtcDateTimeStart) : null);
			cv.put("epg_event_end_date", this.EpgEventData != null ? Content.getDateTime(this.EpgEventData.UtcDateTimeEnd) : null);
			cv.put("image_url", this.ImageUrl);
			cv.put("is_playable", this.IsPlayable ? 1 : 0);
			cv.put("title", this.Title);
			cv.put("type", this.Type);
			cv.put("user_collected", this.UserCollected ? 1 : 0);
			cv.put("user_dislikes", this.UserDislikes ? 1 : 0);
			cv.put("user_likes", this.UserLikes ? 1 : 0);
			
			if (Content.isContentSaved(this.Id)) {
				Shared.databaseManager().updateEntry("content", cv, "content_id", this.Id);
			} else {
				Shared.databaseManager().saveEntry("content", cv);
			}
		} catch (Exception ignored) { }
	}
	
	/**
	 * Overwrites only the three user flags from the stored row for this Id and leaves every other
	 * field untouched. With no matching row, the flags keep their current values; if several rows
	 * match, the last one read wins.
	 */
	public void fillWithUserInfo () {
		try {
			Cursor cursor = Shared.databaseManager().getEntry("content", DatabaseHelper.CONTENT_ALL_COLUMNS, "content_id", this.Id);

			// The cursor starts before the first row
			while (cursor.moveToNext()) {
				// A row whose columns cannot be read is skipped without ending the loop.
				try {
					this.UserCollected = cursor.getInt(cursor.getColumnIndex("user_collected")) == 1;
					this.UserDislikes = cursor.getInt(cursor.getColumnIndex("user_dislikes")) == 1;
					this.UserLikes = cursor.getInt(cursor.getColumnIndex("user_likes")) == 1;
				} catch (Exception ignored) { }
			}
			cursor.close();
		} catch (Exception ignored) { }
	}
	
	/**
	 * Returns false both when no row exists and when the lookup throws, so callers cannot tell the
	 * two cases apart.
	 */
	public static boolean isContentSaved (String contentId) {
		boolean retVal = false;
		try {
			retVal = Shared.databaseManager().entryExists("content", "content_id", contentId);
		} catch (Exception ignored) { }
		return retVal;
	}
	
	/**
	 * Rebuilds every stored row into a Content. A row that fails to read is dropped while the rest
	 * are kept. A wider failure returns whatever was collected so far, which may be an empty list
	 * but never null.
	 */
	public static List<Content> getAllContents () {
		List<Content> retVal = new ArrayList<>();
		try {
			Cursor cursor = Shared.databaseManager().getAllEntries("content", DatabaseHelper.CONTENT_ALL_COLUMNS);

			// The cursor starts before the first row
			while (cursor.moveToNext()) {
				try {
					Content content = new Content();
					content.Id = cursor.getString(cursor.getColumnIndex("content_id"));
					content.AssetId = cursor.getString(cursor.getColumnIndex("asset_id"));
					// Channel and EpgEventData are always created here, even for rows saved
					// without them, so loaded items never have these null. Their saved nulls and
					// zeros come back as null text and 0 numbers.
					content.Channel = new Channel();
					content.Channel.Id = cursor.getString(cursor.getColumnIndex("epg_channel_id"));
					content.Channel.ImageUrl = cursor.getString(cursor.getColumnIndex("epg_channel_image_url"));
					content.Channel.Name = cursor.getString(cursor.getColumnIndex("epg_channel_name"));
					content.Channel.Position = cursor.getInt(cursor.getColumnIndex("epg_channel_position"));
					content.EpgEventData = new EpgEventData();
					content.EpgEventData.Episode = cursor.getInt(cursor.getColumnIndex("epg_event_episode"));
					content.EpgEventData.Season = cursor.getInt(cursor.getColumnIndex("epg_event_season"));
					// Dates go back through getDateTime(String). Text that fails to parse gives
					// null rather than dropping the row.
					content.EpgEventData.UtcDateTimeStart = Content.getDateTime(cursor.getString(cursor.getColumnIndex("epg_event_start_date")));
					content.EpgEventData.UtcDateTimeEnd = Content.getDateTime(cursor.getString(cursor.getColumnIndex("epg_event_end_date")));
					content.ImageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
					content.IsPlayable = cursor.getInt(cursor.getColumnIndex("is_playable")) == 1;
					content.Title = cursor.getString(cursor.getColumnIndex("title"));
					content.Type = cursor.getString(cursor.getColumnIndex("type"));
					content.UserCollected = cursor.getInt(cursor.getColumnIndex("user_collected")) == 1;
					content.UserDislikes = cursor.getInt(cursor.getColumnIndex("user_dislikes")) == 1;
					content.UserLikes = cursor.getInt(cursor.getColumnIndex("user_likes")) == 1;
					retVal.add (content);
				} catch (Exception ignored) { }
			}
			cursor.close();
		} catch (Exception ignored) { }
		return retVal;
	}
	
	/**
	 * Returns null when no row matches or the query throws; otherwise it reads only the first row.
	 * If a column read fails midway, the partly filled object is still returned, with the later
	 * fields left at their defaults.
	 */
	public static Content getContentById (String contentId) {
		Content retVal = null;
		try {
			Cursor cursor = Shared.databaseManager().getEntry("content", DatabaseHelper.CONTENT_ALL_COLUMNS, "content_id", contentId);
			
			if (cursor.getCount() == 0) {
				// The cursor is closed here as well, because this early return skips the close
				// further down.
				cursor.close();
				return null;
			}

			cursor.moveToFirst();
			
			retVal = new Content();
			try {
				retVal.Id = cursor.getString(cursor.getColumnIndex("content_id"));
				retVal.AssetId = cursor.getString(cursor.getColumnIndex("asset_id"));
				retVal.Channel = new Channel();
				retVal.Channel.Id = cursor.getString(cursor.getColumnIndex("epg_channel_id"));
				retVal.Channel.ImageUrl = cursor.getString(cursor.getColumnIndex("epg_channel_image_url"));
				retVal.Channel.Name = cursor.getString(cursor.getColumnIndex("epg_channel_name"));
				retVal.Channel.Position = cursor.getInt(cursor.getColumnIndex("epg_channel_position"));
				// As in getAllContents, the nested objects are always created, whatever was saved.
				retVal.EpgEventData = new EpgEventData();
				retVal.EpgEventData.Episode = cursor.getInt(cursor.getColumnIndex("epg_event_episode"));
				retVal.EpgEventData.Season = cursor.getInt(cursor.getColumnIndex("epg_event_season"));
				retVal.EpgEventData.UtcDateTimeStart = Content.getDateTime(cursor.getString(cursor.getColumnIndex("epg_event_start_date")));
				retVal.EpgEventData.UtcDateTimeEnd = Content.getDateTime(cursor.getString(cursor.getColumnIndex("epg_event_end_date")));
				retVal.ImageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
				retVal.IsPlayable = cursor.getInt(cursor.getColumnIndex("is_playable")) == 1;
				retVal.Title = cursor.getString(cursor.getColumnIndex("title"));
				retVal.Type = cursor.getString(cursor.getColumnIndex("type"));
				retVal.UserCollected = cursor.getInt(cursor.getColumnIndex("user_collected")) == 1;
				retVal.UserDislikes = cursor.getInt(cursor.getColumnIndex("user_dislikes")) == 1;
				retVal.UserLikes = cursor.getInt(cursor.getColumnIndex("user_likes")) == 1;
			} catch (Exception ignored) { }
			cursor.close();
		} catch (Exception ignored) { }
		return retVal;
	}
}
