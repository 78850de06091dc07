// Plain stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (the real map service
// needs Google Play services on a device): a new camera target (or none) and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
