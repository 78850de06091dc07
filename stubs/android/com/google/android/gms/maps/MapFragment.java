// Plain stand-in for Google Maps' com.google.android.gms.maps.MapFragment (the real map service and
// renderer need Google Play services on a device). Its view is a plain coloured panel holding a
// small view per marker and the shown info window, one under another; getMapAsync posts the
// callback on the main looper with this fragment's map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout mapView = new LinearLayout(inflater.getContext());
		mapView.setOrientation(LinearLayout.VERTICAL);
		mapView.setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC8));
		map = new GoogleMap(mapView);
		return mapView;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	/** The map, once the view exists: ContactUs and m_Voucher2 take their GoogleMap from it. */
	public GoogleMap getMap() {
		return map;
	}
}
