/*
 * Names the analytics screens as string constants and maps each handled catalog type to the
 * matching catalog screen name.
 */
package pt.nos.flic.analytics;

import pt.nos.flic.utils.Constants;

public class IFGAScreen {

	/**
	 * Entries with %s are templates that the caller fills in; for example,
	 * String.format(IFGA_ALERT, "Timeout") gives "Alert - Timeout". The fields are static and not
	 * final, so reassigning one changes it everywhere.
	 */
	public static String
			IFGA_TUTORIAL = "Tutorial",
			IFGA_LOGIN = "Login",
			IFGA_LOGOUT_POPUP = "Logout Popup",
			IFGA_MENU = "Menu",
			IFGA_CATALOG_RECOMMENDATIONS = "Recommendations Catalog",
			IFGA_CATALOG_MOST_POPULAR = "Most Popular Catalog",
			IFGA_CATALOG_PLAYLIST = "Playlist Catalog",
			IFGA_CATALOG_LIKES = "Likes Catalog",
			IFGA_CATALOG_EMPTY_TAGS = "Empty Tags Catalog",
			IFGA_CATALOG_RELATED = "Related Catalog",
			IFGA_CATALOG_SEARCH_RESULTS = "Search Results Catalog",
			IFGA_CATALOG_TOPIC_GROUP = "Topic Group Catalog",
			IFGA_CATALOG_COLLECTED_TAG = "Collected Tag Catalog",
			IFGA_VIDEOCLUBE_CATEGORY = "Videoclube - %s",
			IFGA_GUIDE_TEXT_VIEW = "Guide Text View - %s",
			IFGA_GUIDE_IMAGES_VIEW = "Guide Images View - %s",
			IFGA_SYNC = "Sync",
			IFGA_SEARCH = "Search",
			IFGA_CONTENT_CARD_EPG_DETAIL = "Content Card - EPG Detail",
			IFGA_CONTENT_CARD_VOD_DETAIL = "Content Card - VoD Detail",
			IFGA_CONTENT_CARD_EPG_CAST = "Content Card - EPG Cast",
			IFGA_CONTENT_CARD_VOD_CAST = "Content Card - VoD Cast",
			IFGA_CONTENT_CARD_EPG_PHOTOS = "Content Card - EPG Photos",
			IFGA_CONTENT_CARD_VOD_PHOTOS = "Content Card - VoD Photos",
			IFGA_CONTENT_CARD_EPG_VIDEOS = "Content Card - EPG Videos",
			IFGA_CONTENT_CARD_VOD_VIDEOS = "Content Card - VoD Videos",
			IFGA_CONTENT_CARD_TAG_GENERIC = "Content Card - Tag Generic",
			IFGA_CONTENT_CARD_TAG_MUSIC = "Content Card - Tag Music",
			IFGA_CONTENT_CARD_TAG_PHOTOS = "Content Card - Tag Photos",
			IFGA_CONTENT_CARD_TAG_VIDEOS = "Content Card - Tag Videos",
			IFGA_CONTENT_CARD_PHOTOS_FULLSCREEN = "Content Card - Photos Fullscreen",
			IFGA_MINI_BROWSER = "Mini-Browser",
			IFGA_REMOTE_CONNECTION = "Remote - Connection",
			IFGA_REMOTE_STB_LIST = "Remote - STB List",
			IFGA_REMOTE_TRACKPAD = "Remote - Trackpad",
			IFGA_REMOTE_KEYBOARD = "Remote - Keyboard",
			IFGA_REMOTE_VOLUME = "Remote - Volume",
			IFGA_REMOTE_FAST_ZAPPING = "Remote - Fast Zapping",
			IFGA_REMOTE_POWER = "Remote - Power",
			IFGA_SETTINGS_NOS_BOX = "Settings - NOS BOX",
			IFGA_SETTINGS_NOS_BOX_EDIT = "Settings - NOS BOX Edit",
			IFGA_SETTINGS_HELP = "Settings - HELP",
			IFGA_SETTINGS_HELP_FAQS = "Settings - HELP FAQs",
			IFGA_ALERT = "Alert - %s",
			IFGA_SECRET_CONFIG = "Secret Config";

	/**
	 * Returns a screen name for each of the nine handled catalog types. Any CatalogType without a
	 * case leaves screenName null, so the result can be null. A null catalogType throws
	 * NullPointerException at the switch.
	 */
	public static String screenNameForCatalogType(Constants.CatalogType catalogType) {

		String screenName = null;

		switch (catalogType) {

			case RECOMMENDATIONS_TYPE:
				screenName = IFGA_CATALOG_RECOMMENDATIONS;
				break;

			// Trending catalogs are reported under the Most Popular screen name.
			case TRENDINGS_TYPE:
				screenName = IFGA_CATALOG_MOST_POPULAR;
				break;

			case PLAYLIST_TYPE:
				screenName = IFGA_CATALOG_PLAYLIST;
				break;

			case LIKES_TYPE:
				screenName = IFGA_CATALOG_LIKES;
				break;

			case SEARCH_TYPE:
				screenName = IFGA_CATALOG_SEARCH_RESULTS;
				break;

			case TAGS_EMPTY_TYPE:
				screenName = IFGA_CATALOG_EMPTY_TAGS;
				break;

			// A tag group is reported as the Topic Group screen, while a single tag below maps to
			// the Collected Tag screen.
			case TAG_GROUP_TYPE:
				screenName = IFGA_CATALOG_TOPIC_GROUP;
				break;

			case TAG_TYPE:
				screenName = IFGA_CATALOG_COLLECTED_TAG;
				break;

			case RELATED_TYPE:
				screenName = IFGA_CATALOG_RELATED;
				break;

		}

		return screenName;

	}

}
