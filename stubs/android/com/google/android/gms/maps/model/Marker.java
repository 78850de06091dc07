// Plain stand-in for Google Maps' com.google.android.gms.maps.model.Marker (the real map service
// needs Google Play services on a device). showInfoWindow hands the marker to the map that made it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

	private final String id;
	private final MarkerOptions options;
	private final GoogleMap map;

	public Marker(String id, MarkerOptions options, GoogleMap map) {
		this.id = id;
		this.options = options;
		this.map = map;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return options.title;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
