// Plain stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (the real map
// service needs Google Play services on a device): the position and title a new marker is made
// from (the stand-in map draws no icon and drags nothing, so draggable and icon keep nothing).
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
