// Plain stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (the real map
// service needs Google Play services on a device).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
