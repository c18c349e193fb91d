package pt.nos.flic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Common {

	// APPLICATION METHODS

	/**
	 * Get application display version based on package manager information.
	 * 
	 * @return formatted string containing the application display version.
	 */
	public static String appDisplayVersion() {
		String appVersion = Constants.APP_ID;
		try {
			PackageInfo pInfo = Shared.context().getPackageManager().getPackageInfo(Shared.context().getPackageName(), 0);
			// For example, "<APP_ID> 2.1.b45 DEV". If the package lookup fails, only the version
			// part is omitted and the DEV/PRD suffix is still added.
			appVersion += " " + pInfo.versionName + ".b" + pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		appVersion += " " + (Constants.APP_DEBUG ? "DEV" : "PRD");
		return appVersion;
	}
	
	/**
	 * Get application user agent based on package manager information.
	 * 
	 * @return formatted string containing the application user agent.
	 */
	public static String appUserAgent() {
		String userAgent = "NOS Iris Flic";
		try {
			PackageInfo pInfo = Shared.context().getPackageManager().getPackageInfo(Shared.context().getPackageName(), 0);
			// For example, "NOS Iris Flic 2.1 (45); <device> Android <release>". The device part
			// is appended even if the package lookup fails.
			userAgent += " " + pInfo.versionName + " (" + pInfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {}
		userAgent += "; " + Device.deviceDisplayInfo() + " Android " + Device.deviceSystemVersion();
		return userAgent;
	}
	
	/**
	 * Set application runtime status for logging purpose.
	 */
	public static void setRuntimeStatus() {
		log(Calendar.getInstance().getTime().toString(), Constants.LOG_TAG_SIDEKICK);
		log(Device.deviceDisplayInfo() + " @ Android " + Device.deviceSystemVersion(), Constants.LOG_TAG_DEVICE);
		// Pixels are divided by density and truncated to whole dp. For example, 1080 px at density
		// 3.0 gives 360 dp.
		log("Device width: " + (int) (Constants.DEVICE_SCREEN_WIDTH / Constants.DEVICE_SCREEN_DENSITY) + " dp / " + Constants.DEVICE_SCREEN_WIDTH + " px", Constants.LOG_TAG_DEVICE);
		log("Device height: " + (int) (Constants.DEVICE_SCREEN_HEIGHT / Constants.DEVICE_SCREEN_DENSITY) + " dp / " + Constants.DEVICE_SCREEN_HEIGHT + " px", Constants.LOG_TAG_DEVICE);
		log("Device density: " + Constants.DEVICE_SCREEN_DENSITY, Constants.LOG_TAG_DEVICE);
		log(Network.networkReachability(), Constants.LOG_TAG_NETWORK);
	}
	
	/**
	 * Print a DEBUG LOG message with a tag representing the application feature to be debugged
	 * 
	 * @param logMessage
	 * 		  message to be debugged
	 * @param logTag 
	 * 		  tag representing a specific feature to debug
	 */
	public static void log(String logMessage, String logTag) {
		// This only logs when APP_DEBUG is set. Each message ends with the "[!#]" marker.
		if (Constants.APP_DEBUG) Log.v("flic", "[" + logTag + "] " + logMessage + "[!#]");
	}

	/**
	 * Get AzoWeb font based on input parameter.
	 * 
	 * @param context
	 * @param typeface
	 * @return a Typeface object, or null
	 */
	public static Typeface getFont(Context context, AzoWebFont typeface) {
		Typeface font = null;
		// Every constant is handled, so a non-null argument never yields null. A failed asset load
		// falls back to Typeface.DEFAULT.
		switch (typeface) {
			case AZO_WEB_REGULAR: 
				try { font = Typeface.createFromAsset(context.getAssets(), "fonts/AzoWeb-Regular.ttf"); } catch (Exception e) { font = Typeface.DEFAULT; }
				break;
			case AZO_WEB_MEDIUM: 
				try { font = Typeface.createFromAsset(context.getAssets(), "fonts/AzoWeb-Medium.ttf"); } catch (Exception e) { font = Typeface.DEFAULT; }
				break;
			case AZO_WEB_BOLD: 
				try { font = Typeface.createFromAsset(context.getAssets(), "fonts/AzoWeb-Bold.ttf"); } catch (Exception e) { font = Typeface.DEFAULT; }
				break;
		}
		return font;
	}
	
	/**
	 * Measure given text width using paint object.
	 * 
	 * @param text String text input
	 * @param textsize float textsize input
	 * @param font Typeface font input
	 * @return float text width
	 */
	public static float measureText(String text, float textSize, Typeface font) {
		// A new Paint is built on each call. The text must be non-null.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setTextSize(textSize);
		paint.setTypeface(font);
		return paint.measureText(text, 0, text.length());
	}
	
	/**
	 * Convert an HTML input string to a plain text formatted string.
	 * 
	 * @param htmlString
	 *            the HTML string to be converted
	 * @return plain text formatted string
	 */
	public static String convertHtml2String(String htmlString) {
		// Strips U+202A (left-to-right embedding) and U+202C (pop directional formatting) before
		// HTML parsing, so they never reach the plain text.
		return Html.fromHtml(htmlString.replaceAll("[\\u202C\\u202A]", "")).toString();
	}

	/**
	 * Methods to call aide when copying streams to some place
	 */
	public static void copyStream(InputStream input, OutputStream output) {
		try {
			byte[] buffer = new byte[1024];
			int n = 0;
			while (( n = input.read(buffer, 0, buffer.length)) != -1) output.write(buffer, 0, n);
		} catch (Exception e) {}
	}
	
	/**
	 * Methods to call when converting from json array to string array
	 */
	public static List<String> getStringListFromJsonArray(JSONArray inputJsonArray) {
		List<String> outputStringList = new ArrayList<String>();
		
		if ((inputJsonArray == null) || (inputJsonArray.length() == 0)) return outputStringList;
		
		// An element that getString rejects is skipped, so the list can be shorter than the array.
		// A null or empty array gives an empty, non-null list.
		for(int i = 0; i < inputJsonArray.length(); i++) {
			try {
				String genre = inputJsonArray.getString(i);
				outputStringList.add(genre);
			} catch (JSONException e) {}
		}
			
		return outputStringList;
	}
	
	/**
	 * Substring the given title if it exceeds the given number of characters
	 * @param catalogTitle
	 * @return
	 */
	public static String substringCatalogTitle(String catalogTitle, int counter) {
		if(catalogTitle == null || catalogTitle.length() == 0) return "";
		// The result keeps counter - 1 characters and then the dots. For example, "abcdef" with
		// counter 4 gives "abc...".
		return catalogTitle.length() > counter ? catalogTitle.substring(0, counter - 1) + "..." : catalogTitle;
	}
	
	/**
	 * Substring the given title based on the given lengh, removing it if necessary and adding the "..." at the end
	 * @param originalTitle
	 * @param fontsize
	 * @param typeface
	 * @param maxlenght
	 * @return A new title with "..." at the end in case the original title was larger than the desired lenght
	 */
	public static String substringCatalogTitle(String originalTitle, float fontsize, Typeface typeface, float maxlenght ) {
		float newSpaceDotsSpaceTitleLenght = 0;
		// Initialize original title
		String newSpaceDotsTitle = "";
		
		if (originalTitle == null || originalTitle.length() == 0) return newSpaceDotsTitle;
			
		int catalogTitleLenght = originalTitle.length();
		char[] catalogTitleArray = originalTitle.toCharArray();	
		char letterToAdd;

		// Iterate all characters
		for (int i = 0 ; i < catalogTitleLenght ; i++) {
			// Get a letter from original title
			letterToAdd = catalogTitleArray[i];
			// Add this letter to the original title
			String tempTitle = newSpaceDotsTitle.concat(String.valueOf(letterToAdd));
			// calculate the measure of this title on the screen
			newSpaceDotsSpaceTitleLenght = measureText(tempTitle, fontsize, typeface);
			
			// Check if new title exceeds maximum lenght allowed
			// If it does exceed, stop iterating and return title
			if (newSpaceDotsSpaceTitleLenght > maxlenght) {
				// If its the last character, just return it since all the title is already displayed
				if (i < catalogTitleLenght -1) newSpaceDotsTitle = newSpaceDotsTitle.substring(0, newSpaceDotsTitle.length()-2).concat("...");
				else newSpaceDotsTitle = originalTitle;
				return newSpaceDotsTitle;
			}
			// If not, continue iterating by saving this title
			newSpaceDotsTitle = tempTitle;				
		}
		
		return newSpaceDotsTitle;
	}
	
	// MAGE URL METHODS
	
	/**
	 * Get mage URL based on given image URL.
	 * 
	 * @param imageUrl source image URL
	 * @return mage URL for the given input
	 */
	public static String mage(String imageUrl) {
		String mage = null;
		try {
			// Any exception in building the URL, such as a missing "mage" service, makes this
			// return null.
			String mageUrl = Shared.bootstrap().getService("mage").Url;
			// The second argument of Uri.encode lists characters to leave unescaped. Letters,
			// digits and '-' are already left as they are.
			String sourceUri = Uri.encode(imageUrl, "UTF-8");
			mage = mageUrl + "/Images?sourceUri=" + sourceUri + "&client_id=" + Shared.bootstrap().AppClientId + "&access_token=" + Shared.accessToken();
		} catch (Exception e) {}
		return mage;
	}

	public static String mageFormatPng(String imageUrl) {
		String mage = null;
		try {
			String mageUrl = Shared.bootstrap().getService("mage").Url;
			String sourceUri = Uri.encode(imageUrl, "UTF-8");
			// Same as mage() but asks for PNG output. The '/' in the format value is pre-escaped
			// as %2F.
			mage = mageUrl + "/Images?sourceUri=" + sourceUri + "&format=image%2Fpng&client_id=" + Shared.bootstrap().AppClientId + "&access_token=" + Shared.accessToken();
		} catch (Exception e) {}
		return mage;
	}
	
	/**
	 * Get mage URL based on given image URL and specified output dimensions.
	 * 
	 * @param imageUrl source image URL
	 * @param targetWidth image width
	 * @param targetHeight image height
	 */
	public static String mageResize(String imageUrl, int targetWidth, int targetHeight) {
		String mage = null;
		try {
			String mageUrl = Shared.bootstrap().getService("mage").Url;
			// A negative size becomes 10000. With keep-ratio set, the other dimension then bounds
			// the output.
			targetWidth = (targetWidth < 0) ? 10000 : targetWidth;
			targetHeight = (targetHeight < 0) ? 10000 : targetHeight;
			String sourceUri = Uri.encode(imageUrl, "UTF-8");
			// The size goes in as "WIDTHxHEIGHT". The whole JSON is URL-encoded before it is
			// appended as the json parameter.
			String targetJson = "{\"Effects\":[{\"Parameters\":{\"size\":\"" + targetWidth + "x" + targetHeight + "\",\"keep-ratio\":true,\"quality\":\"crisp\"},\"TransformIndex\":4,\"MacroId\":\"Mage.Macros.ResizeMacro\"}]}";
			String jsonUrl = Uri.encode(targetJson, "UTF-8");
			mage = mageUrl + "/Images?sourceUri=" + sourceUri + "&json=" + jsonUrl + "&client_id=" + Shared.bootstrap().AppClientId + "&access_token=" + Shared.accessToken();
		} catch (Exception e) {}
		return mage;
	}
	
	public static String mageResizeFormatPng(String imageUrl, int targetWidth, int targetHeight) {
		String mage = null;
		try {
			String mageUrl = Shared.bootstrap().getService("mage").Url;
			targetWidth = (targetWidth < 0) ? 10000 : targetWidth;
			targetHeight = (targetHeight < 0) ? 10000 : targetHeight;
			String sourceUri = Uri.encode(imageUrl, "UTF-8");
			String targetJson = "{\"Effects\":[{\"Parameters\":{\"size\":\"" + targetWidth + "x" + targetHeight + "\",\"keep-ratio\":true,\"quality\":\"crisp\"},\"TransformIndex\":4,\"MacroId\":\"Mage.Macros.ResizeMacro\"}]}";
			String jsonUrl = Uri.encode(targetJson, "UTF-8");
			mage = mageUrl + "/Images?sourceUri=" + sourceUri + "&json=" + jsonUrl + "&format=image%2Fpng&client_id=" + Shared.bootstrap().AppClientId + "&access_token=" + Shared.accessToken();
		} catch (Exception e) {}
		return mage;
	}
	
	public static String mageEpgCover(String imageUrl, int targetWidth, int targetHeight, String channelLogoUrl, String channelName) {
		String mage = null;
		try {
			String mageUrl = Shared.bootstrap().getService("mage").Url;
			String profile = Uri.encode("sidekick-epg", "UTF-8");
			String sourceUri = Uri.encode(imageUrl, "UTF-8");
			// The logo overlay uses TransformIndex 3 and the resize uses 4. Width and height are
			// passed as given, with no negative substitution.
			String targetJson = 
					"{\"Effects\":[" +
						"{\"Id\":\"overlay-logo\",\"Parameters\":{\"source-uri\":\"" + channelLogoUrl + "\"},\"TransformIndex\":3,\"FallbackEffects\":[" +
							"{\"Id\":\"default-text\",\"Parameters\":{\"" + channelName + "\":\"name\"},\"MacroId\":\"Mage.Macros.TextMacro\"}" +
						"]}," +
						"{\"Parameters\":{\"size\":\"" + targetWidth + "x" + targetHeight + "\",\"keep-ratio\":true,\"quality\":\"crisp\"},\"TransformIndex\":4,\"MacroId\":\"Mage.Macros.ResizeMacro\"}" +
					"]}";
			String jsonUrl = Uri.encode(targetJson, "UTF-8");
			mage = mageUrl + "/Images?profile=" + profile + "&sourceUri=" + sourceUri + "&json=" + jsonUrl + "&client_id=" + Shared.bootstrap().AppClientId + "&access_token=" + Shared.accessToken();
		} catch (Exception e) {}
		return mage;
	}
	
	public static String mageVodCover(String imageUrl, int targetWidth, int targetHeight, boolean trailer) {
		String mage = null;
		try {
			String mageUrl = Shared.bootstrap().getService("mage").Url;
			// A trailer switches the profile to "sidekick-vod-trailer".
			String profile = Uri.encode("sidekick-vod" + (trailer ? "-trailer" : ""), "UTF-8");
			String sourceUri = Uri.encode(imageUrl, "UTF-8");
			String targetJson = "{\"Effects\":[{\"Parameters\":{\"size\":\"" + targetWidth + "x" + targetHeight + "\",\"keep-ratio\":true,\"quality\":\"crisp\"},\"TransformIndex\":4,\"MacroId\":\"Mage.Macros.ResizeMacro\"}]}";
			String jsonUrl = Uri.encode(targetJson, "UTF-8");
			mage = mageUrl + "/Images?profile=" + profile + "&sourceUri=" + sourceUri + "&json=" + jsonUrl + "&client_id=" + Shared.bootstrap().AppClientId + "&access_token=" + Shared.accessToken();
		} catch (Exception e) {}
		return mage;
	}
	
	public static String mageResizeInvertedLogo(String imageUrl, int targetWidth, int targetHeight) {
		String mage = null;
		try {
			String mageUrl = Shared.bootstrap().getService("mage").Url;
			targetWidth = (targetWidth < 0) ? 10000 : targetWidth;
			targetHeight = (targetHeight < 0) ? 10000 : targetHeight;
			String profile = "sidekick-logo-invert";
			String sourceUri = Uri.encode(imageUrl, "UTF-8");
			String targetJson = "{\"Effects\":[{\"Parameters\":{\"size\":\"" + targetWidth + "x" + targetHeight + "\",\"keep-ratio\":true,\"quality\":\"crisp\"},\"TransformIndex\":4,\"MacroId\":\"Mage.Macros.ResizeMacro\"}]}";
			String jsonUrl = Uri.encode(targetJson, "UTF-8");
			// The profile literal has no reserved characters, so it is appended without encoding.
			// The output is always PNG.
			mage = mageUrl + "/Images?profile=" + profile + "&sourceUri=" + sourceUri + "&format=image%2Fpng&json=" + jsonUrl + "&client_id=" + Shared.bootstrap().AppClientId + "&access_token=" + Shared.accessToken();
		} catch (Exception e) {}
		return mage;
	}

	// TIME AND DATES METHODS

	public static String displayWeekday(Calendar calendar) {
		String weekdayDisplay = "";
		// Returns short Portuguese weekday names, starting from Sunday in Calendar order.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY: weekdayDisplay = "domingo"; break;
			case Calendar.MONDAY: weekdayDisplay = "segunda"; break;
			case Calendar.TUESDAY: weekdayDisplay = "ter\u00e7a"; break;
			case Calendar.WEDNESDAY: weekdayDisplay = "quarta"; break;
			case Calendar.THURSDAY: weekdayDisplay = "quinta"; break;
			case Calendar.FRIDAY: weekdayDisplay = "sexta"; break;
			case Calendar.SATURDAY: weekdayDisplay = "s\u00e1bado"; break;
		}
		return weekdayDisplay;
	}
	
	/**
	 * Get formatted season and episode description.
	 * 
	 * @param season
	 * @param episode
	 * @return
	 */
	public static String epgDisplaySeasonAndEpisode(int season, int episode) {
		String displaySeasonAndEpisode = "";
		// Nothing is shown without a positive season. For example, (2, 5) gives "T2 EP5", (2, 0)
		// gives "T2", and (0, 5) gives "".
		if (season > 0) {
			displaySeasonAndEpisode = "T" + season;
			if (episode > 0) displaySeasonAndEpisode += " EP" + episode;
		}
		return displaySeasonAndEpisode;
	}
	
	/**
	 * Get formatted season and episode description along with episode title.
	 * 
	 * @param season
	 * @param episode
	 * @param title
	 * @return
	 */
	public static String epgDisplaySeasonAndEpisodeWithTitle(int season, int episode, String title) {
		String displaySeasonAndEpisode = "";
		if (season > 0) {
			displaySeasonAndEpisode = "T" + season;
			if (episode > 0) {
				displaySeasonAndEpisode += " EP" + episode;
				// The title is only added after both season and episode are positive. The literal
				// text "null" counts as no title.
				if (title != null && !title.equals("null") && title.length() > 0) displaySeasonAndEpisode += " " + title;
			}
		}
		return displaySeasonAndEpisode;
	}
	
	/**
	 * Get formatted date time description.
	 * 
	 * @param dateTime
	 * @return
	 */
	public static String epgDisplayDate(Date dateTime) {
		String displayDate = "";
		if (dateTime == null) return displayDate;
		
		Calendar respectiveCalendar = GregorianCalendar.getInstance();
		respectiveCalendar.setTime(dateTime);

		Calendar todayCalendar = GregorianCalendar.getInstance();
		
		Calendar yesterdayCalendar = GregorianCalendar.getInstance();
		yesterdayCalendar.add(Calendar.DATE, -1);
		
		Calendar tomorrowCalendar = GregorianCalendar.getInstance();
		tomorrowCalendar.add(Calendar.DATE, +1);
		
		SimpleDateFormat dateFormat = null;
		// Integer division truncates toward zero, so 36 hours ahead gives 1 and 30 hours back
		// gives -1. The branches below therefore cover 1 to 7 days either way, after today,
		// yesterday and tomorrow are matched by calendar day.
		long diffInDays = (respectiveCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis()) / 86400000;
		
		if (respectiveCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && respectiveCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
			displayDate = "Hoje";
		} else if (respectiveCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR) && respectiveCalendar.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
			displayDate = "Ontem";
		} else if (respectiveCalendar.get(Calendar.YEAR) == tomorrowCalendar.get(Calendar.YEAR) && respectiveCalendar.get(Calendar.DAY_OF_YEAR) == tomorrowCalendar.get(Calendar.DAY_OF_YEAR)) {
			displayDate = "Amanh\u00e3";
		} else if (diffInDays < 0 && diffInDays > -8) {
			// Sábado and domingo take the masculine "Último" or "Próximo"; the other weekdays take
			// the feminine form.
			displayDate = (respectiveCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || respectiveCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) ?
					"\u00daltimo " + displayWeekday(respectiveCalendar).toLowerCase() : "\u00daltima " + displayWeekday(respectiveCalendar).toLowerCase(); 
		} else if (diffInDays > 0 && diffInDays < 8) {
			displayDate = (respectiveCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || respectiveCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) ?
					"Pr\u00f3ximo " + displayWeekday(respectiveCalendar).toLowerCase() : "Pr\u00f3xima " + displayWeekday(respectiveCalendar).toLowerCase(); 
		} else {
			dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			displayDate = dateFormat.format(respectiveCalendar.getTime());
		}
		
		// Hour 1 takes the singular "à" and every other hour takes "às". For example, "Hoje, às
		// 21h30" or "Ontem, à 01h05".
		String displayHour =  (respectiveCalendar.get(Calendar.HOUR_OF_DAY) == 1) ? "\u00e0" : "\u00e0s";

		// The label is quoted as literal text in the pattern, so it must never contain an
		// apostrophe. None of the labels built above do.
		dateFormat = new SimpleDateFormat("'" + displayDate + ", " + displayHour + " 'HH'h'mm");
		displayDate = dateFormat.format(respectiveCalendar.getTime());
		
		return displayDate;
	}
	
	/**
	 * Get formatted misc. details description.
	 * 
	 * @param date
	 * @param runtime
	 * @param flagHD
	 * @param rating
	 * @return
	 */
	public static String vodDisplayMiscDetails(String date, String runtime, boolean flagHD, String rating) {
		String displayMisc = "";
		
		// First, add the release year as given
		if (date != null && !date.equals("null")) displayMisc += date;
		
		// Then, convert runtime string in format HH:mm:ss to number of minutes
		if (runtime != null && !runtime.equals("null")) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			try {
			    // If the runtime does not parse, it is left out with no separator, and the HD/SD
			    // part still follows.
			    Date dateRuntime = dateFormat.parse(runtime);
			    Calendar calRuntime = GregorianCalendar.getInstance();
			    calRuntime.setTime(dateRuntime);
			    int hours = calRuntime.get(Calendar.HOUR);
			    int minutes = calRuntime.get(Calendar.MINUTE);
			    int seconds = calRuntime.get(Calendar.SECOND);
			    if (displayMisc.length() > 0) displayMisc += " - ";
			    // Convert runtime
			    int minutesTotal = (hours * 60);
			    minutesTotal += minutes;
			    // Seconds round to the nearest minute. For example, "01:20:45" gives 60 + 20 + 1 =
			    // 81, written as "81M".
			    minutesTotal += (seconds >= 30) ? 1 : 0;
			    
			    displayMisc += minutesTotal + "M"; 
			} catch (ParseException e) {}
		} 
		
		if (displayMisc.length() > 0) displayMisc += " - ";
		// HD or SD is always present, so the result is never empty. For example, "2014 - 81M - HD
		// - M/12".
		displayMisc += (flagHD) ? "HD" : "SD";
		
		// Finally, add rating if possible
		if (rating != null && !rating.equals("null")) {
			if (displayMisc.length() > 0) displayMisc += " - ";
			displayMisc += rating;
		}
		
		return displayMisc;
	}
	
	/**
	 * Get formatted release date description.
	 * 
	 * @param dateRelease
	 * @return
	 */
	public static String musicDisplayReleaseDate(Date dateRelease) {
		String displayReleaseDate = "";
		if (dateRelease == null) {
			// A null date shows "N/A". Otherwise the month name comes from the default locale, as
			// in "05 mar 2014".
			displayReleaseDate = "N/A";
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
			displayReleaseDate = dateFormat.format(dateRelease);
		}
		return displayReleaseDate;
	}
	
	/**
	 * Get comma separated artists description.
	 * 
	 * @param artistsGroups
	 * @return
	 */
	public static String musicDisplayArtists(List<String> artistsGroups) {
		String displayArtists = "";
		if (artistsGroups == null || artistsGroups.size() == 0) {
			displayArtists = "N/A";
		} else {
			int artistIndex = 0;
			for (String artistName : artistsGroups) {
				displayArtists += artistName;
				// The comma goes only between names. For example, ["A", "B"] gives "A, B", and an
				// empty or null list gives "N/A".
				displayArtists += (artistIndex < (artistsGroups.size() - 1)) ? ", " : "";
				artistIndex++;
			}
		}
		return displayArtists;
	}

	/**
	 * Get formatted weekday description based on given date time.
	 * 
	 * @param weekdayDateTime
	 * @param nowDateTime
	 * @return
	 */
	public static String guideWeekdayDisplay(Date weekdayDateTime, Date nowDateTime) {
		String displayWeekday = "";
		// If either date is null, this returns an empty string. The labels match epgDisplayDate,
		// but no hour is added.
		if (weekdayDateTime == null || nowDateTime == null) return displayWeekday;
		Calendar respectiveCalendar = GregorianCalendar.getInstance();
		respectiveCalendar.setTime(weekdayDateTime);
		Calendar todayCalendar = GregorianCalendar.getInstance();
		todayCalendar.setTime(nowDateTime);
		Calendar yesterdayCalendar = GregorianCalendar.getInstance();
		yesterdayCalendar.add(Calendar.DATE, -1);
		Calendar tomorrowCalendar = GregorianCalendar.getInstance();
		tomorrowCalendar.add(Calendar.DATE, +1);
		SimpleDateFormat dateFormat = null;
		long diffInDays = (respectiveCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis()) / 86400000;
		if (respectiveCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && respectiveCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
			displayWeekday = "Hoje";
		} else if (respectiveCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR) && respectiveCalendar.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
			displayWeekday = "Ontem";
		} else if (respectiveCalendar.get(Calendar.YEAR) == tomorrowCalendar.get(Calendar.YEAR) && respectiveCalendar.get(Calendar.DAY_OF_YEAR) == tomorrowCalendar.get(Calendar.DAY_OF_YEAR)) {
			displayWeekday = "Amanh\u00e3";
		} else if (diffInDays < 0 && diffInDays > -8) {
			displayWeekday = (respectiveCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || respectiveCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) ?
					"\u00daltimo " + displayWeekday(respectiveCalendar).toLowerCase() : "\u00daltima " + displayWeekday(respectiveCalendar).toLowerCase(); 
		} else if (diffInDays > 0 && diffInDays < 8) {
			displayWeekday = (respectiveCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || respectiveCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) ?
					"Pr\u00f3ximo " + displayWeekday(respectiveCalendar).toLowerCase() : "Pr\u00f3xima " + displayWeekday(respectiveCalendar).toLowerCase(); 
		} else {
			dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			displayWeekday = dateFormat.format(respectiveCalendar.getTime());
		}
		return displayWeekday;
	}

	/**
	 * Get formatted hour description based on given date time.
	 * 
	 * @param dateTime
	 * @return
	 */
	public static String guideDisplayHour(Date dateTime) {
		String displayDate = "";
		if (dateTime == null) return displayDate;
		SimpleDateFormat dateFormat = null;
		// Always uses the 24-hour clock. For example, 21:05 rather than 9:05.
		dateFormat = new SimpleDateFormat("HH:mm");
		displayDate = dateFormat.format(dateTime);
		return displayDate;
	}
	
	/**
	 * Available AzoWeb font weights.
	 */
	public enum AzoWebFont {
		AZO_WEB_REGULAR,
		AZO_WEB_MEDIUM,
		AZO_WEB_BOLD
	}
}
