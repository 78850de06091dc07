// Plain stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (the real map
// service needs Google Play services on a device): names a marker icon's drawable resource.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
