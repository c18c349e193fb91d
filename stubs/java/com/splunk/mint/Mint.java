// Stand-in for Splunk Mint crash reporting (com.splunk.mint), which no registry serves: only the members the
// app calls; sessions are not reported anywhere.
package com.splunk.mint;

import android.content.Context;

public class Mint {

	public static void initAndStartSession(Context context, String apiKey) {}

	public static void closeSession(Context context) {}
}
