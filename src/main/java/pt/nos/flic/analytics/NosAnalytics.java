/*
 * Wraps crash reporting and analytics hit sending behind static methods that share one tracker.
 * setGoogleAnalyticsKey must run before setupGoogleAnalytics. Setup builds the tracker only when
 * the app-wide analytics flag and the bootstrap's enabled flag are both true. The screen, session
 * and event methods re-check both flags and a non-null tracker before sending, so they do nothing
 * until setup succeeds. Any exception while sending a hit is swallowed.
 */
package pt.nos.flic.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.splunk.mint.Mint;

import pt.nos.flic.domain.entities.User;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;

public class NosAnalytics {

	//
	//  MEMBERS
	//
	
	private static String kSplunkMintApiKey   = "YOUR_SPLUNK_MINT_API_KEY";
	/**
	 * Stays null until setGoogleAnalyticsKey runs, and setupGoogleAnalytics will not build a
	 * tracker while it is null.
	 */
	private static String kGoogleAnalyticsKey = null;
	/**
	 * Session timeout given to the tracker, in seconds, so 300 means five minutes.
	 */
	private static int    kGoogleAnalyticsSessionTimeout = 300;
	
	private static GoogleAnalytics gaInstance;
	/**
	 * All hit methods use this tracker. While it is null, setup has not succeeded and every hit is
	 * skipped.
	 */
	private static Tracker         gaTracker;
	
	
	//
	//  SPLUNK MINT SERVICE
	//

	public static void startSplunkMintSession(Context context) {
		Mint.initAndStartSession(context, kSplunkMintApiKey);
	}

	public static void closeSplunkMintSession(Context context) {
		Mint.closeSession(context);
	}
	
	
	//
	//  GOOGLE ANALYTICS SERVICE
	//
	
	public static void setGoogleAnalyticsKey(String mGoogleAnalyticsKey) {
		kGoogleAnalyticsKey = mGoogleAnalyticsKey;
	}
 
	public static void setupGoogleAnalytics(Context context) {
		if ( Constants.APP_ANALYTICS && Shared.bootstrap().GoogleAnalytics.Enabled ) {
			if ( kGoogleAnalyticsKey == null ) {
				Common.log("No Google Analytics API Key present in Bootstrap", Constants.LOG_TAG_WARNING);
				return;
			}

	    	gaInstance = GoogleAnalytics.getInstance(context);
	    	gaTracker  = gaInstance.newTracker(kGoogleAnalyticsKey);
			gaTracker.setSessionTimeout(kGoogleAnalyticsSessionTimeout);
			// Automatic activity tracking is off, so screens are recorded only through
			// createScreenView and startGoogleAnalyticsSession.
			gaTracker.enableAutoActivityTracking(false);
			gaTracker.enableExceptionReporting(true);
		}	
	}
	
	public static void startGoogleAnalyticsSession(String screenName) {
		try {
			if ( Constants.APP_ANALYTICS && Shared.bootstrap().GoogleAnalytics.Enabled && gaTracker != null ) {
				gaTracker.setScreenName(screenName);
				// setNewSession makes this hit open a new session instead of continuing the
				// current one.
				gaTracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
			}
		}
		catch (Exception e) {}
	}
	
	public static void createScreenView(String screenName) {
		try {
			if ( Constants.APP_ANALYTICS && Shared.bootstrap().GoogleAnalytics.Enabled && gaTracker != null ) {
				if ( screenName == null || screenName.length() == 0 )
					return;
				gaTracker.setScreenName(screenName);
				gaTracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
		catch (Exception e) {}
	}
	
	public static void createEvent(IFGAEvent.IFGACategoryType category, IFGAEvent.IFGAActionType action, String label) {
		try {
			if ( Constants.APP_ANALYTICS && Shared.bootstrap().GoogleAnalytics.Enabled && gaTracker != null ) {
				IFGAEvent event = new IFGAEvent(category, action, label, null);
				gaTracker.send(new HitBuilders.EventBuilder().setCategory(event.Category).setAction(event.Action).setLabel(event.Label).build());
			}
		}
		catch (Exception e) {}
	}
	
	public static Long eventValue() {
		User user = Shared.user();
		// The literal text "null" counts as absent, the same as a null or empty account.
		if ( user == null || user.ServiceAccount == null || user.ServiceAccount.length() == 0 || user.ServiceAccount.equals("null") )
			return null;
		try {
			// S, M and A in either case become 1, 2 and 3, and any other character that is not a
			// digit or a dot becomes 9. For example, "S12ab" gives "11239". A dot left in the
			// text, or a number too big for a long, makes parseLong throw, and the result is null.
			return Long.parseLong(user.ServiceAccount.replace("S", "1").replace("s", "1").replace("M", "2").replace("m", "2").replace("A", "3").replace("a", "3").replaceAll("[^\\d.]", "9"));
		}
		catch (NumberFormatException e) {
			return null;
		}
	}
	
}
