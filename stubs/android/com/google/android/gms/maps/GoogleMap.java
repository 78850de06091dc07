// Plain stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (the real map service and
// renderer need Google Play services on a device). Kept minimal: each added marker (ids "m0", "m1",
// ... in the order added) is a small plain view on the map panel, its position as "lat,lng" in its
// content description; a tap on it shows that marker's info window on the panel, as does
// Marker.showInfoWindow. A tap on the panel reaches the OnMapClickListener (with no point: the
// panel has no map coordinates). The camera calls move nothing.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final ViewGroup mapView;
	private int markerCount;
	private InfoWindowAdapter infoWindowAdapter;
	private View infoWindow;

	GoogleMap(ViewGroup mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("m" + markerCount++, options, this);
		View pin = new View(mapView.getContext());
		pin.setBackgroundColor(Color.RED);
		pin.setContentDescription(options.getPosition().latitude + "," + options.getPosition().longitude);
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marker.showInfoWindow();
			}
		});
		mapView.addView(pin, new ViewGroup.LayoutParams(24, 24));
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
	}

	/** The callback, if any, is told the move finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(final OnMapClickListener listener) {
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMapClick(null);
			}
		});
	}

	/** Builds the marker's info window through the adapter and shows it on the map view. */
	public void showInfoWindow(Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			TextView title = new TextView(mapView.getContext());
			title.setText(marker.getTitle());
			title.setBackgroundColor(0xFFFFFFFF);
			title.setTextColor(0xFF000000);
			view = title;
		}
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		infoWindow = view;
		mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
