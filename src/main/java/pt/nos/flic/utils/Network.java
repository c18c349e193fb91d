/*
 * Describes the current connection as human-readable text. networkReachability asks
 * ConnectivityManager for the active network and, when it is Wi-Fi, appends the name from
 * networkSSID; both read the context held by Shared, which must be set beforehand.
 */
package pt.nos.flic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Network {
	
	public static void setNetworkReachability(Context context) {
	}
	
	public static String networkSSID() {
		WifiManager wifiManager = (WifiManager) Shared.context().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}
	
	public static String networkReachability() {
        ConnectivityManager cm = (ConnectivityManager) Shared.context().getSystemService(Context.CONNECTIVITY_SERVICE);        
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();        
        // A null active network means no connection at all; a network that is still connecting is
        // treated as connected here.
        boolean isConnected = (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting());

        if (isConnected) {
            int networkType = activeNetwork.getType();
            
            // Only TYPE_WIFI gets its own message; every other type, Ethernet included, falls into
            // the mobile-data text.
            switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
            	return "Connected to Wi-Fi network (SSID: " + Network.networkSSID() + ")";
            default:
            	return "Connected to WWLAN/3G/4G";
            }
        } else {
        	return "Not connected to Wi-Fi or WWLAN/3G/4G";
        }
	}

}
