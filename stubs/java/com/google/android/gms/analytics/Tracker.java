// Stand-in for Google Analytics' Tracker: only the members the app calls; hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void setSessionTimeout(long seconds) {}

	public void enableAutoActivityTracking(boolean enabled) {}

	public void enableExceptionReporting(boolean enabled) {}

	public void setScreenName(String screenName) {}

	public void send(Map<String, String> hit) {}
}
