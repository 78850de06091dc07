// Plain stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (the real map service
// needs Google Play services on a device): holds nothing, as the stand-in map has no camera.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
