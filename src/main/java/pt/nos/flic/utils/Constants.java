/*
 * Holds the app-wide constants: build flags, a default bootstrap URL, system screen metrics,
 * activity request codes, alert and log tags, request names, catalog and content-card sizes, VOD,
 * search, filter and recording values, and set-top box key codes. Every pixel size goes through
 * dp(), which scales by the system density read when the class loads. That density field must
 * already be set when the sizes are computed, so their place in the file matters. Three switch
 * helpers map a CatalogType to its heading, its empty-list message and its /Users/me collection
 * name. The collection helper returns null for the types that have none.
 */
package pt.nos.flic.utils;

import android.content.res.Resources;

public class Constants {

	//
	//  APP
	//

	public static final boolean APP_DEBUG     = true;
	/**
	 * Both flags, like the other primitive and String constants with literal values here, are
	 * compile-time constants. Java inlines them into the classes that use them, so changing one
	 * needs those classes recompiled too.
	 */
	public static final boolean APP_ANALYTICS = true;
	/**
	 * Has the same text as LOG_TAG_SIDEKICK but is a separate constant, so either can change
	 * without the other.
	 */
	public static final String  APP_ID        = "Flic";

	/**
	 * The default bootstrap document; the bootstrap_url preference (Shared.setBootstrapUrl) overrides it.
	 */
	public static String getBootstrapUrl() {
		return "http://localhost:8480/bootstrap";
	}

	//
	//  DEVICE
	//

	public static final float DEVICE_SCREEN_DENSITY = Resources.getSystem().getDisplayMetrics().density;
	/**
	 * Width and height are read once, when the class loads, from the system display metrics in
	 * pixels. They keep the values of that moment for the life of the process.
	 */
	public static final int   DEVICE_SCREEN_WIDTH   = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static final int   DEVICE_SCREEN_HEIGHT  = Resources.getSystem().getDisplayMetrics().heightPixels;

	/**
	 * Scales density-independent pixels to pixels and truncates toward zero. For example, dp(20)
	 * at density 2.625 gives 52.5, stored as 52. The density field is declared above every dp()
	 * call, so it is set before they run. A field that called dp() before that declaration would
	 * see a density of 0.0 and get 0.
	 */
	private static int dp(int value) {
		return (int) (value * DEVICE_SCREEN_DENSITY);
	}

	//
	//  ACTIVITY CODES
	//

	public static final int ACTIVITY_CODE_TOP_BAR          = 100;
	/**
	 * The request codes run from 100 to 107 without gaps, and all are distinct. A new code must
	 * take a value outside this set so it can be told apart from the others.
	 */
	public static final int ACTIVITY_CODE_HELP             = 101;
	public static final int ACTIVITY_CODE_IF_ALERT         = 102;
	public static final int ACTIVITY_CODE_IF_SECRET_CONFIG = 103;
	public static final int ACTIVITY_CODE_SETTINGS         = 104;
	public static final int ACTIVITY_CODE_CONTENT_CARD     = 105;
	public static final int ACTIVITY_CODE_MINI_BROWSER     = 106;
	public static final int ACTIVITY_CODE_FULLSCREEN       = 107;

	//
	//  ALERT TAGS
	//

	public static final int IF_ALERT_TAG_BOOTSTRAP                   = 1;
	/**
	 * The alert tags run from 1 to 7 and are all distinct.
	 */
	public static final int IF_ALERT_TAG_LOGIN                       = 2;
	public static final int IF_ALERT_TAG_TOKEN_EXPIRED               = 3;
	public static final int IF_ALERT_TAG_ERROR_GETTING_SET_TOP_BOXES = 4;
	public static final int IF_ALERT_TAG_NO_STBS                     = 5;
	public static final int IF_ALERT_TAG_ERROR_GETTING_STB_STATE     = 6;
	public static final int IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB   = 7;

	//
	//  LOG TAGS
	//

	public static final String LOG_TAG_SIDEKICK  = "Flic";
	/**
	 * Every log tag starts with the text of LOG_TAG_SIDEKICK, so filtering the log on that prefix
	 * shows all of them.
	 */
	public static final String LOG_TAG_LOGIN     = "Flic.Login";
	public static final String LOG_TAG_DEVICE    = "Flic.Device";
	public static final String LOG_TAG_NETWORK   = "Flic.Network";
	public static final String LOG_TAG_EXCEPTION = "Flic.Exception";
	public static final String LOG_TAG_WARNING   = "Flic.Warning";
	public static final String LOG_TAG_REMOTE    = "Flic.Remote";

	//
	//  SESSION
	//

	/**
	 * Seconds before the token expires at which it is refreshed.
	 */
	public static final int REFRESH_SECURE_DELTA = 60;

	//
	//  REQUESTS
	//

	public static final String APIGEE_REQUEST_CONFIGURATION_SETTINGS       = "ConfigurationSettings";
	/**
	 * These are plain request-name strings. Code that keys anything on them compares the text, not
	 * the constant's name.
	 */
	public static final String APIGEE_REQUEST_TOKEN_INFO                   = "TokenInfo";
	public static final String APIGEE_REQUEST_REFRESH_TOKEN                = "RefreshToken";
	public static final String APIGEE_REQUEST_USER                         = "User";
	public static final String APIGEE_REQUEST_SET_TOP_BOXES                = "SetTopBoxes";
	public static final String APIGEE_REQUEST_SET_TOP_BOX_CURRENT_STATE    = "SetTopBoxCurrentState";
	public static final String APIGEE_REQUEST_SET_TOP_BOX_UPDATE           = "SetTopBoxUpdate";
	public static final String APIGEE_REQUEST_SET_TOP_BOX_PLAY_CONTENT     = "SetTopBoxPlayContent";
	public static final String APIGEE_REQUEST_SET_TOP_BOX_SHOW_DETAILS     = "SetTopBoxShowDetails";
	public static final String APIGEE_REQUEST_CONTENT_IDS                  = "ContentIds";
	public static final String APIGEE_REQUEST_RELATED_CONTENT_IDS          = "RelatedContentIds";
	public static final String APIGEE_REQUEST_CONTENTS                     = "Contents";
	public static final String APIGEE_REQUEST_CONTENT_DETAILS              = "ContentDetails";
	public static final String APIGEE_REQUEST_USER_LIKES_CONTENT           = "UserLikesContent";
	public static final String APIGEE_REQUEST_USER_DISLIKES_CONTENT        = "UserDislikesContent";
	public static final String APIGEE_REQUEST_RELATED_CONTENTS_PREVIEW     = "RelatedContentsPreview";
	/**
	 * Has the same value as APIGEE_REQUEST_BAG_TAG_RELATED_CONTENTS_PREVIEW below, so anything
	 * keyed by these strings treats the two as one.
	 */
	public static final String APIGEE_REQUEST_TAG_RELATED_CONTENTS_PREVIEW = "TagRelatedContentsPreview";
	public static final String APIGEE_REQUEST_LIKE_CONTENT                 = "LikeContent";
	public static final String APIGEE_REQUEST_CANCEL_LIKE_CONTENT          = "CancelLikeContent";
	public static final String APIGEE_REQUEST_DISLIKE_CONTENT              = "DislikeContent";
	public static final String APIGEE_REQUEST_CANCEL_DISLIKE_CONTENT       = "CancelDislikeContent";
	public static final String APIGEE_REQUEST_AVAILABLE_FILTERS            = "AvailableFilters";
	public static final String APIGEE_REQUEST_EXECUTE_FILTERS              = "ExecuteFilters";
	public static final String APIGEE_REQUEST_SUGGESTIONS                  = "Suggestions";
	public static final String APIGEE_REQUEST_SEARCH                       = "Search";
	public static final String APIGEE_REQUEST_COLLECTED_CONTENTS           = "CollectedContents";
	public static final String APIGEE_REQUEST_ADD_COLLECTED_CONTENT        = "AddCollectedContent";
	public static final String APIGEE_REQUEST_REMOVE_COLLECTED_CONTENT     = "RemoveCollectedContent";
	public static final String APIGEE_REQUEST_TOPIC_GROUPS                 = "TopicGroups";
	public static final String APIGEE_REQUEST_TOPIC_DETAILS                = "TopicDetails";
	public static final String APIGEE_REQUEST_COLLECTED_TAGS               = "CollectedTags";
	public static final String APIGEE_REQUEST_ADD_COLLECTED_TAG            = "AddCollectedTag";
	public static final String APIGEE_REQUEST_REMOVE_COLLECTED_TAG         = "RemoveCollectedTag";
	public static final String APIGEE_REQUEST_RECORDING_ORDERS             = "RecordingOrders";
	public static final String APIGEE_REQUEST_ADD_RECORDING_ORDER          = "AddRecordingOrder";
	public static final String APIGEE_REQUEST_REMOVE_RECORDING_ORDER       = "RemoveRecordingOrder";
	/**
	 * The names of these GET constants carry a GET_ prefix that their values do not.
	 */
	public static final String APIGEE_REQUEST_GET_VOD_ROOT_ITEMS           = "VodRootItems";
	public static final String APIGEE_REQUEST_GET_VOD_CATEGORY_ITEMS       = "VodCategoryItems";
	public static final String APIGEE_REQUEST_GET_VOD_PACKAGE_ITEMS        = "VodPackageItems";
	public static final String APIGEE_REQUEST_GET_CHANNEL_ITEMS            = "ChannelItems";
	public static final String APIGEE_REQUEST_GET_TV_CONTENTS              = "TvContents";
	public static final String APIGEE_REQUEST_GET_TV_CONTENTS_FOR_DATES    = "TvContentsForDates";
	public static final String APIGEE_REQUEST_SYNC                         = "Sync";
	public static final String APIGEE_REQUEST_RECORDING_ACTIONS            = "RecordingActions";
	public static final String APIGEE_REQUEST_USER_COLLECTED_TOPIC_GROUPS  = "UserCollectedTopicGroups";
	public static final String APIGEE_REQUEST_RESET_USER_COLLECTED_TOPIC_GROUP = "ResetUserCollectedTopicGroup";

	/**
	 * The BAG_ group is a second set of request names, separate from the one above.
	 */
	public static final String APIGEE_REQUEST_BAG_SET_TOP_BOXES_SYNC                = "SetTopBoxesSync";
	public static final String APIGEE_REQUEST_BAG_SET_TOP_BOXES_GUIDE               = "SetTopBoxesGuide";
	public static final String APIGEE_REQUEST_BAG_SET_TOP_BOXES_SETTINGS            = "SetTopBoxesSettings";
	public static final String APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT        = "SetTopBoxesPlayContent";
	public static final String APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS        = "SetTopBoxesShowDetails";
	public static final String APIGEE_REQUEST_BAG_SET_TOP_BOXES_ADD_RECORDING_ORDER = "SetTopBoxesAddRecordingOrder";
	public static final String APIGEE_REQUEST_BAG_TAG_GROUP_CONTENTS                = "TagGroupContents";
	public static final String APIGEE_REQUEST_BAG_TAG_RELATED_CONTENTS_PREVIEW      = "TagRelatedContentsPreview";

	//
	//  CATALOG
	//

	public enum CatalogType { RECOMMENDATIONS_TYPE, TRENDINGS_TYPE, PLAYLIST_TYPE, LIKES_TYPE, SEARCH_TYPE, TAGS_EMPTY_TYPE, TAG_GROUP_TYPE, TAG_TYPE, RELATED_TYPE }

	/**
	 * CatalogMode has two values, while CatalogType has nine.
	 */
	public enum CatalogMode { NORMAL_MODE, FILTER_MODE }

	/**
	 * All four catalog paddings are the same 20dp. At density 2.0 each is 40 px.
	 */
	public static final int CATALOG_LEFT_PADDING     = dp(20);
	public static final int CATALOG_TOP_PADDING      = dp(20);
	public static final int CATALOG_RIGHT_PADDING    = dp(20);
	public static final int CATALOG_BOTTOM_PADDING   = dp(20);
	public static final int CATALOG_CONTENT_WIDTH    = dp(280);
	/**
	 * CATALOG_CONTENT_HEIGHT_VOD is derived from this height and the bottom padding. At density
	 * 2.0 this height is 400 px and the padding is 40 px, so a VOD cover is 400 * 2 + 40 = 840 px.
	 */
	public static final int CATALOG_CONTENT_HEIGHT   = dp(200);
	// A VOD cover stands two rows high.
	public static final int CATALOG_CONTENT_HEIGHT_VOD = CATALOG_CONTENT_HEIGHT * 2 + CATALOG_BOTTOM_PADDING;
	/**
	 * The page size is a plain count and is not scaled by dp().
	 */
	public static final int CATALOG_PAGE_SIZE        = 20;

	/**
	 * Only six types have their own heading. TAGS_EMPTY_TYPE, TAG_GROUP_TYPE and TAG_TYPE fall to
	 * the default. A null argument makes the enum switch throw NullPointerException, as in the two
	 * helpers below.
	 */
	public static String catalogText(CatalogType catalogType) {
		switch (catalogType) {
			case RECOMMENDATIONS_TYPE: return "RECOMENDAÇÕES";
			case TRENDINGS_TYPE:       return "MAIS POPULARES";
			case PLAYLIST_TYPE:        return "A MINHA LISTA";
			case LIKES_TYPE:           return "GOSTOS";
			case SEARCH_TYPE:          return "PESQUISA";
			case RELATED_TYPE:         return "RELACIONADOS";
			default:                   return "A SEGUIR";
		}
	}

	/**
	 * The three tag types fall through to a single message. RECOMMENDATIONS_TYPE, TRENDINGS_TYPE
	 * and RELATED_TYPE take the default text.
	 */
	public static String catalogEmptyText(CatalogType catalogType) {
		switch (catalogType) {
			case PLAYLIST_TYPE:   return "Ainda não adicionou conteúdos à sua lista.";
			case LIKES_TYPE:      return "Ainda não gostou de nenhum conteúdo.";
			case TAGS_EMPTY_TYPE:
			case TAG_GROUP_TYPE:
			case TAG_TYPE:        return "Ainda não segue nenhuma tag.";
			case SEARCH_TYPE:     return "A pesquisa não encontrou resultados.";
			default:              return "Não há conteúdos para mostrar.";
		}
	}

	/**
	 * The /Users/me collection that lists the ids of a menu catalog.
	 */
	public static String catalogCollection(CatalogType catalogType) {
		// Only RECOMMENDATIONS_TYPE, TRENDINGS_TYPE, PLAYLIST_TYPE and LIKES_TYPE have a
		// collection. Every other type returns null, so callers must check for null before
		// building a path from the result.
		switch (catalogType) {
			case RECOMMENDATIONS_TYPE: return "Recommendations";
			case TRENDINGS_TYPE:       return "Trendings";
			case PLAYLIST_TYPE:        return "CollectedContents";
			case LIKES_TYPE:           return "Likes";
			default:                   return null;
		}
	}

	//
	//  CONTENT CARD MEDIA
	//

	public static final int MEDIA_LEFT_PADDING   = dp(20);
	/**
	 * The card's media paddings match the catalog ones at 20dp each.
	 */
	public static final int MEDIA_TOP_PADDING    = dp(20);
	public static final int MEDIA_RIGHT_PADDING  = dp(20);
	public static final int MEDIA_BOTTOM_PADDING = dp(20);
	/**
	 * Photo and video thumbnails share a 260dp width. The video height of 146dp is 260 * 9 / 16 =
	 * 146.25 truncated, a 16:9 frame, while the photo is taller at 170dp.
	 */
	public static final int THUMB_PHOTO_WIDTH    = dp(260);
	public static final int THUMB_PHOTO_HEIGHT   = dp(170);
	public static final int THUMB_VIDEO_WIDTH    = dp(260);
	public static final int THUMB_VIDEO_HEIGHT   = dp(146);

	//
	//  VOD
	//

	public static final String VOD_ROOT_CATALOG_ID       = "root";
	/**
	 * This is the name shown for the root catalog; VOD_ROOT_CATALOG_ID above is its id.
	 */
	public static final String VOD_ROOT_CATALOG_NAME     = "VIDEOCLUBE";
	/**
	 * Both VOD limits are plain counts and are not scaled by dp().
	 */
	public static final int    VOD_MAX_ROW_ITEMS         = 5;
	public static final int    VOD_MAX_SHORTCUT_POSITION = 10;

	//
	//  SEARCH, FILTERS, TOPICS, RECORDINGS
	//

	public static final String SEARCH_CRITERIA_ALL       = "all";
	/**
	 * The search criteria values are lowercase, while the filter keys below start with a capital
	 * letter. Each must be passed exactly as written.
	 */
	public static final String SEARCH_CRITERIA_TAG       = "tag";
	public static final String SEARCH_CRITERIA_TITLE     = "title";
	public static final String SEARCH_CRITERIA_TAG_NAMES = "tagnames";

	public static final String FILTERS_GENRE    = "Genre";
	public static final String FILTERS_SUBGENRE = "Subgenre";
	public static final String FILTERS_CHANNEL  = "Channel";
	public static final String FILTERS_DATE     = "Date";
	public static final String FILTERS_TYPE     = "ContentType";
	/**
	 * This limit allows one selection.
	 */
	public static final int    MAX_FILTERS_SELECTION = 1;

	public static final String TOPIC_TEMPLATE_MUSIC = "Music";

	/**
	 * The constant names and their values differ: for example, SEASON_EPISODES carries "Season"
	 * and SEASON_FUTURE_EPISODES carries "Future".
	 */
	public static final String RECORDING_ORDER_EPISODE                = "Episode";
	public static final String RECORDING_ORDER_SEASON_EPISODES        = "Season";
	public static final String RECORDING_ORDER_SEASON_FUTURE_EPISODES = "Future";
	public static final String RECORDING_ORDER_ALL_SEASON_EPISODES    = "All";

	//
	//  SET-TOP BOX KEYS
	//

	public static final int KEYCODE_STANDBY = 0;
	/**
	 * The key codes run from 0 to 19 without gaps. They are not android.view.KeyEvent values; for
	 * example, KeyEvent.KEYCODE_BACK is 4, while KEYCODE_BACK here is 1. The two sets cannot be
	 * mixed.
	 */
	public static final int KEYCODE_BACK    = 1;
	public static final int KEYCODE_RECORD  = 2;
	public static final int KEYCODE_RATING  = 3;
	public static final int KEYCODE_MENU    = 4;
	public static final int KEYCODE_UP      = 5;
	public static final int KEYCODE_DOWN    = 6;
	public static final int KEYCODE_LEFT    = 7;
	public static final int KEYCODE_RIGHT   = 8;
	public static final int KEYCODE_OK      = 9;
	/**
	 * A digit d maps to 10 + d, so KEYCODE_FIVE is 10 + 5 = 15.
	 */
	public static final int KEYCODE_ZERO    = 10;
	public static final int KEYCODE_ONE     = 11;
	public static final int KEYCODE_TWO     = 12;
	public static final int KEYCODE_THREE   = 13;
	public static final int KEYCODE_FOUR    = 14;
	public static final int KEYCODE_FIVE    = 15;
	public static final int KEYCODE_SIX     = 16;
	public static final int KEYCODE_SEVEN   = 17;
	public static final int KEYCODE_EIGHT   = 18;
	public static final int KEYCODE_NINE    = 19;

}
