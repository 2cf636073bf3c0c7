/*
 * Reports whether the device has a connected mobile or Wi-Fi network, by checking the state of
 * each through ConnectivityManager.
 */
package com.net.tomo.brojila;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetChecker {
	public static boolean isNetworkAvaliable(Context ctx ) {
		boolean connected = false;
	    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getNetworkInfo returns null on devices without that network type, so each type is
	    // null-checked before its state is read; other network types count as not connected.
	    connected = (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && 
	    		connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
				(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null &&
				connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
	    return connected;
	}
}
