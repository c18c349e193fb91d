/*
 * Reports facts about the running device: whether its screen size class counts as compatible, the
 * platform Android ID, a display name built from manufacturer and model, and the OS release with
 * its API level. deviceUniqueId reads the context held by Shared, so Shared.setContext must have
 * run first; isDeviceCompatible takes its own context and also stores its answer in a public
 * static flag.
 */
package pt.nos.flic.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

public class Device {

	/**
	 * Holds the answer of the most recent isDeviceCompatible call and stays false until that
	 * method runs.
	 */
	public static boolean IsDeviceCompatible = false;

	public static boolean isDeviceCompatible(Context context) {
		
		// Masking keeps only the size bits of screenLayout; small and normal screens are rejected,
		// while large, xlarge and undefined sizes all pass.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			 IsDeviceCompatible = false;
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			 IsDeviceCompatible = false;
		} else {
			 IsDeviceCompatible = true;
		}

		return IsDeviceCompatible;
	}
	
	public static String deviceUniqueId() {
		return Settings.Secure.getString(Shared.context().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String deviceDisplayInfo() {		
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		
		// Case-sensitive prefix check: manufacturer "samsung" with model "SM-G900F" gives "Samsung
		// SM-G900F", while a model that already starts with the manufacturer string is used alone.
		if (model.startsWith(manufacturer)) 
			return capitalize(model);
		else 
			return capitalize(manufacturer) + " " + model;
	}
	
	public static String deviceSystemVersion() {
		// For example release "4.4.2" on API 19 gives "4.4.2 (19)".
		return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
	}
	
	/**
	 * Uppercases only the first character; null or empty input gives "", and a string already
	 * starting in uppercase is returned as is.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) 
		    return "";
		
		char first = s.charAt(0);
		
		if (Character.isUpperCase(first)) 
		    return s;
		
		return Character.toUpperCase(first) + s.substring(1);
	}
	
}
