/*
 * Holds one analytics event as four public fields: category, action, label and an optional numeric
 * value. The two nested enums map each constant to the display text that the four-argument
 * constructor copies into Category and Action. The static label strings supply the Label text, and
 * some of them are templates with a %s placeholder. The no-argument constructor leaves every field
 * null for the caller to fill in.
 */
package pt.nos.flic.analytics;

public class IFGAEvent {

	/**
	 * These hold plain text rather than enum values. The constructor resolves the enums to strings
	 * once, so later changes to an enum's text do not alter events that were already built.
	 */
	public String Category, Action, Label;

	/**
	 * This is boxed so an event can carry no value; null is stored exactly as given.
	 */
	public Long Value;

	/**
	 * Each constant carries the category text reported for it, and that text, not the constant's
	 * name, is what ends up in Category.
	 */
	public enum IFGACategoryType {

		IFGA_CATEGORY_TOP_BAR("Top Bar"),
		IFGA_CATEGORY_MENU("Menu"),
		IFGA_CATEGORY_CATALOG("Catalog"),
		IFGA_CATEGORY_EPG_CARD("EPG Card"),
		IFGA_CATEGORY_VOD_CARD("VoD Card"),
		IFGA_CATEGORY_VIDEOCLUBE("Videoclube"),
		IFGA_CATEGORY_VOD_CATALOG_CARD("VoD Catalog Card"),
		IFGA_CATEGORY_GUIDE("Guide"),
		IFGA_CATEGORY_SYNC("Sync"),
		IFGA_CATEGORY_SEARCH("Search"),
		IFGA_CATEGORY_CONTENT_CARD("Content Card"),
		IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL("Content Card - EPG Detail"),
		IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL("Content Card - VoD Detail"),
		IFGA_CATEGORY_CONTENT_CARD_EPG_CAST("Content Card - EPG Cast"),
		IFGA_CATEGORY_CONTENT_CARD_VOD_CAST("Content Card - VoD Cast"),
		IFGA_CATEGORY_CONTENT_CARD_PHOTOS("Content Card - Photos"),
		IFGA_CATEGORY_CONTENT_CARD_VIDEOS("Content Card - Videos"),
		IFGA_CATEGORY_CONTENT_CARD_GENERIC_TAG("Content Card - Generic Tag"),
		IFGA_CATEGORY_CONTENT_CARD_MUSIC_TAG("Content Card - Music Tag"),
		IFGA_CATEGORY_MINI_BROWSER("Mini-Browser"),
		IFGA_CATEGORY_REMOTE("Remote"),
		IFGA_CATEGORY_SETTINGS("Settings"),
		IFGA_CATEGORY_ALERT("Alert"),
		IFGA_CATEGORY_SECRET_CONFIG("Secret Config"),
		IFGA_CATEGORY_LOGIN_LOGOUT_POPUP("Login/Logout Popup");

		/**
		 * The constructor sets this from the literal next to each constant.
		 */
		private String categoryType;

		private IFGACategoryType(String type) {

			categoryType = type;

		}

		/**
		 * An enum constant is a single shared instance, so replacing its text here affects every
		 * event built with that constant anywhere in the app from then on.
		 */
		public void setStringCategoryType(String type) {

			categoryType = type;

		}

		public String getStringCategoryType() {

			return categoryType;

		}

	}

	/**
	 * Each constant carries the action text reported for it, and the constructor copies that text
	 * into Action.
	 */
	public enum IFGAActionType {

		IFGA_ACTION_MENU("Menu"),
		IFGA_ACTION_LOGO("Logo"),
		IFGA_ACTION_LOGIN("Login"),
		IFGA_ACTION_GUIDE("Guide"),
		IFGA_ACTION_SYNC("Sync"),
		IFGA_ACTION_REMOTE("Remote"),
		IFGA_ACTION_SEARCH("Search"),
		IFGA_ACTION_MAIN_CATALOGS("Main Catalogs"),
		IFGA_ACTION_TAGS("Tags"),
		IFGA_ACTION_VIDEOCLUBE("Videoclube"),
		IFGA_ACTION_SETTINGS("Settings"),
		IFGA_ACTION_FILTERS("Filters"),
		IFGA_ACTION_PLAYLIST("Playlist"),
		IFGA_ACTION_TAGS_COLLECTION("Tags Collection"),
		IFGA_ACTION_COLLECTED_TAG("Collected Tag"),
		IFGA_ACTION_BACK("Back"),
		IFGA_ACTION_CARD_SELECT("Card Select"),
		IFGA_ACTION_PLAY_CONTENT_ON_TV("Play Content on TV"),
		IFGA_ACTION_SHOW_DETAILS_ON_TV("Show Details on TV"),
		IFGA_ACTION_TOGGLE("Toggle"),
		IFGA_ACTION_CHANNELS("Channels"),
		IFGA_ACTION_GUIDE_TEXT_VIEW("Guide Text View"),
		IFGA_ACTION_SUGGESTIONS("Suggestions"),
		IFGA_ACTION_CLOSE("Close"),
		IFGA_ACTION_LIKE_DISLIKE("Like/Dislike"),
		IFGA_ACTION_RECORDING("Recording"),
		IFGA_ACTION_EXTERNAL_LINKS("External Links"),
		IFGA_ACTION_RELATED("Related"),
		IFGA_ACTION_CONTENT_PERSON("Content Person"),
		IFGA_ACTION_PHOTO_THUMBNAIL("Photo Thumbnail"),
		IFGA_ACTION_VIDEO_THUMBNAIL("Video Thumbnail"),
		IFGA_ACTION_MUSIC_TRACK("Music Track"),
		IFGA_ACTION_NAVIGATION("Navigation"),
		IFGA_ACTION_CONNECTION("Connection"),
		IFGA_ACTION_STB_LIST("STB List"),
		IFGA_ACTION_MAIN("Main"),
		IFGA_ACTION_TRACKPAD("Trackpad"),
		IFGA_ACTION_KEYBOARD("Keyboard"),
		IFGA_ACTION_VOLUME("Volume"),
		IFGA_ACTION_FAST_ZAPPING("Fast Zapping"),
		IFGA_ACTION_POWER("Power"),
		IFGA_ACTION_NOS_BOX("NOS BOX"),
		IFGA_ACTION_HELP("Help"),
		IFGA_ACTION_TOP_BAR("Top Bar"),
		IFGA_ACTION_BOOTSTRAP("Bootstrap"),
		IFGA_ACTION_LOGIN_LOGOUT("Login/Logout");

		private String actionType;

		private IFGAActionType(String type) {

			actionType = type;

		}

		/**
		 * The new text applies to all later events that use this constant app-wide, because every
		 * caller shares the same constant.
		 */
		public void setStringActionType(String type) {

			actionType = type;

		}

		public String getStringActionType() {

			return actionType;

		}

	}

	/**
	 * These are the texts passed as the label argument. The constructor stores a label unchanged,
	 * so any entry with %s must be formatted by the caller first. For example,
	 * String.format(IFGA_LABEL_CONTENT_PRESSED, "X") gives "Content pressed (X)", and the search
	 * and title-suggestion entries wrap the value in double quotes. The fields are static and not
	 * final, so assigning one changes it for every later user.
	 */
	public static String IFGA_LABEL_MENU_PRESSED = "Menu pressed",
		IFGA_LABEL_LOGO_PRESSED = "Logo pressed",
		IFGA_LABEL_LOGIN_PRESSED = "Login pressed",
		IFGA_LABEL_GUIDE_PRESSED = "Guide pressed",
		IFGA_LABEL_SYNC_PRESSED = "Sync pressed",
		IFGA_LABEL_SYNC_CONTENT = "Sync content (%s)",
		IFGA_LABEL_REMOTE_PRESSED = "Remote pressed",
		IFGA_LABEL_SEARCH_PRESSED = "Search pressed",
		IFGA_LABEL_RECOMMENDATIONS_PRESSED = "Recommendations pressed",
		IFGA_LABEL_MOST_POPULAR_PRESSED = "Most Popular pressed",
		IFGA_LABEL_PLAYLIST_PRESSED = "Playlist pressed",
		IFGA_LABEL_LIKES_PRESSED = "Likes pressed",
		IFGA_LABEL_FOLLOWING_PRESSED = "Following pressed",
		IFGA_LABEL_TOPIC_GROUP_PRESSED = "Topic Group pressed - %s",
		IFGA_LABEL_VIDEOCLUBE_PRESSED = "Videoclube pressed",
		IFGA_LABEL_ROOT_CATEGORY_PRESSED = "Root category pressed - %s",
		IFGA_LABEL_SETTINGS_PRESSED = "Settings pressed",
		IFGA_LABEL_FILTERS_BUTTON_PRESSED = "Filters button pressed",
		IFGA_LABEL_FILTER_OPTION_PRESSED = "Filter option pressed (%s)",
		IFGA_LABEL_PLAYLIST_BUTTON_PRESSED = "Playlist button pressed",
		IFGA_LABEL_TAG_BUTTON_PRESSED = "Tag button pressed (%s)",
		IFGA_LABEL_TOPIC_GROUP_TAG_PRESSED = "Topic Group collected tag pressed (%s)",
		IFGA_LABEL_CONTENT_PRESSED = "Content pressed (%s)",
		IFGA_LABEL_PACK_PRESSED = "Pack pressed (%s)",
		IFGA_LABEL_CATEGORY_PRESSED = "Category pressed (%s)",
		IFGA_LABEL_MORE_PRESSED = "More pressed (%s)",
		IFGA_LABEL_CONTENT_PLAYLIST_PRESSED = "Content playlist pressed (%s)",
		IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON = "Play content on TV by button (%s)",
		IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC = "Play content on TV by flic movement (%s)",
		IFGA_LABEL_SHOW_DETAILS_ON_TV = "Show details on TV pressed (%s)",
		IFGA_LABEL_GUIDE_TOGGLE_VIEW_PRESSED = "Guide toggle view pressed - %s",
		IFGA_LABEL_GUIDE_CHANNEL_PRESSED = "Guide channel pressed - %s",
		IFGA_LABEL_PERFORM_SEARCH_PRESSED = "Perform search pressed (\"%s\")",
		IFGA_LABEL_TITLE_SUGGESTION_PRESSED = "Title suggestion pressed (\"%s\")",
		IFGA_LABEL_TAG_SUGGESTION_PRESSED = "Tag suggestion pressed (%s)",
		IFGA_LABEL_DETAIL_TAB_PRESSED = "Detail tab pressed (%s)",
		IFGA_LABEL_CAST_TAB_PRESSED = "Cast tab pressed (%s)",
		IFGA_LABEL_PHOTOS_TAB_PRESSED = "Photos tab pressed (%s)",
		IFGA_LABEL_VIDEOS_TAB_PRESSED = "Videos tab pressed (%s)",
		IFGA_LABEL_CLOSE_BUTTON_PRESSED = "Close button pressed (%s)",
		IFGA_LABEL_BACK_CLOSE_ALL_PRESSED = "Background close all pressed",
		IFGA_LABEL_LIKE_PRESSED = "Like pressed (%s)",
		IFGA_LABEL_DISLIKE_PRESSED = "Dislike pressed (%s)",
		IFGA_LABEL_RECORDING_ORDER_PRESSED = "Recording order pressed (%s)",
		IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED = "Recording order season pressed (%s)",
		IFGA_LABEL_IMDB_PRESSED = "IMDB pressed (%s)",
		IFGA_LABEL_WIKIPEDIA_PRESSED = "Wikipedia pressed (%s)",
		IFGA_LABEL_GOOGLE_MAPS_PRESSED = "Google Maps pressed (%s)",
		IFGA_LABEL_SEE_ALL_RELATED_PRESSED = "See all related pressed (%s)",
		IFGA_LABEL_CONTENT_TAG_PRESSED = "Content tag pressed (%s)",
		IFGA_LABEL_CONTENT_PERSON_PRESSED = "Content person pressed (%s)",
		IFGA_LABEL_PHOTO_THUMBNAIL_PRESSED = "Photo thumbnail pressed (%s)",
		IFGA_LABEL_VIDEO_THUMBNAIL_PRESSED = "Video thumbnail pressed (%s)",
		IFGA_LABEL_MUSIC_TRACK_PRESSED = "Music track pressed (%s)",
		IFGA_LABEL_BACK_PRESSED = "Back pressed",
		IFGA_LABEL_FORWARD_PRESSED = "Forward pressed",
		IFGA_LABEL_REFRESH_PRESSED = "Refresh pressed",
		IFGA_LABEL_RETRY_PRESSED = "Retry pressed",
		IFGA_LABEL_STB_PRESSED = "STB pressed",
		IFGA_LABEL_VOLUME_TAB_PRESSED = "Volume tab pressed",
		IFGA_LABEL_TRACKPAD_TAB_PRESSED = "Trackpad tab pressed",
		IFGA_LABEL_KEYBOARD_TAB_PRESSED = "Keyboard tab pressed",
		IFGA_LABEL_FAST_ZAPPING_TAB_PRESSED = "Fast Zapping tab pressed",
		IFGA_LABEL_RECORD_PRESSED = "Record pressed",
		IFGA_LABEL_FAVOURITES_PRESSED = "Favourites pressed",
		IFGA_LABEL_OK_PRESSED = "OK pressed",
		IFGA_LABEL_DIRECTION_SWIPED = "Direction swiped",
		IFGA_LABEL_DIRECTION_PRESSED = "Direction pressed",
		IFGA_LABEL_DIGIT_PRESSED = "Digit pressed",
		IFGA_LABEL_VOLUME_CHANGED = "Volume changed",
		IFGA_LABEL_CHANNEL_PRESSED = "Channel pressed - %s",
		IFGA_LABEL_POWER_ACTION_SENT = "Power action sent",
		IFGA_LABEL_NOS_BOX_TAB_PRESSED = "NOS BOX tab pressed",
		IFGA_LABEL_HELP_TAB_PRESSED = "Help tab pressed",
		IFGA_LABEL_NOS_BOX_PRESSED = "NOS BOX pressed",
		IFGA_LABEL_NOS_BOX_RENAMED = "NOS BOX renamed",
		IFGA_LABEL_TUTORIAL_PRESSED = "Tutorial pressed",
		IFGA_LABEL_FAQS_PRESSED = "FAQs pressed",
		IFGA_LABEL_RETRY_BOOTSTRAP = "Retry bootstrap",
		IFGA_LABEL_RETRY_LOGIN = "Retry login",
		IFGA_LABEL_TOKEN_EXPIRED = "Token expired",
		IFGA_LABEL_RETRY_GET_STBS = "Retry get STBs",
		IFGA_LABEL_RETRY_SYNC = "Retry sync",
		IFGA_LABEL_RETRY_PLAY_CONTENT_ON_TV = "Retry play content on TV (%s)",
		IFGA_LABEL_RETRY_SHOW_DETAILS_ON_TV = "Retry show details on TV (%s)",
		IFGA_LABEL_NEW_BOOTSRAP = "Define new bootstrap URL",
		IFGA_LABEL_LOGIN_LOGOUT_BUTTON_PRESSED = "Login/Logout button pressed";

	/**
	 * Leaves Category, Action, Label and Value null, so whoever uses this form must assign the
	 * public fields.
	 */
	public IFGAEvent() {

		super();

	}

	/**
	 * Reads both enums' current text at construction. A null category or action throws
	 * NullPointerException when its getter is called, while label and value may be null and are
	 * kept as given.
	 */
	public IFGAEvent(IFGACategoryType category, IFGAActionType action, String label, Long value) {

		super();

		Category = category.getStringCategoryType();

		Action = action.getStringActionType();

		Label = label;

		Value = value;

	}

}
