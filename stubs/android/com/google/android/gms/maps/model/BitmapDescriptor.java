// Plain stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (the real map
// service needs Google Play services on a device): a marker icon, which the stand-in map does not
// draw.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
