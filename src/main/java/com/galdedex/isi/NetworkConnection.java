/*
 * Reports whether any network is active, using the activity's ConnectivityManager; true whenever
 * getActiveNetworkInfo returns a non-null NetworkInfo.
 */
package com.galdedex.isi;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection{
	Activity activity;
	
	public NetworkConnection(Activity activity) {
		this.activity=activity;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		
		if (networkinfo != null ){
			return true;
		} else {
			return false;
		}
		
	}
}
