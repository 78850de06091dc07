// Plain stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (the
// real map service needs Google Play services on a device).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
