// Plain stand-in for Google Maps' com.google.android.gms.maps.model.LatLng (the real map service
// needs Google Play services on a device): a latitude/longitude pair.
package com.google.android.gms.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
