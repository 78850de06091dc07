/*
 * Shows a map with one marker at the fixed coordinate string in gps. Once the map is obtained,
 * tapping it opens the GoogleMaps screen. onCreate parses gps into lat and lng before
 * createMapView runs, because createMapView builds the marker position from them. The tap listener
 * is attached only when createMapView left a map in googleMap. The extras sent to GoogleMaps are
 * one-element arrays, which fits its lookup of name, address, phone and email by marker index.
 */
package voucher2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Toast;

import com.galdedex.isi.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ContactUs extends ActionBarActivity {

    /**
     * Holds "latitude,longitude". onCreate takes element 0 as latitude and element 1 as longitude,
     * and the same string is sent as both the map centre and the only marker position.
     */
    String gps = "3.04228,101.61905999";
    GoogleMap googleMap;
    Double lat;
    Double lng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        String latLng[] = gps.split(",");
        lat = Double.parseDouble(latLng[0]);
        lng = Double.parseDouble(latLng[1]);
        createMapView();
        // A null map means createMapView could not obtain one, for instance when the
        // NullPointerException was caught, so no click listener is attached.
        if (null == googleMap) {
            return;
        }

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                Intent intent_map = new Intent(ContactUs.this, GoogleMaps.class);
                // "mainMap" makes GoogleMaps open at zoom 10 around gpsPos instead of 15.
                intent_map.putExtra("type", "mainMap");
                intent_map.putExtra("gpsPos", gps);
                intent_map.putExtra("gps", new String[] {gps});
                intent_map.putExtra("name", new String[] {"Demo Outlet"});
                intent_map.putExtra("address", new String[] {getString(R.string.str_contactUs_address)});
                intent_map.putExtra("phone", new String[] {getString(R.string.str_contactUs_phone)});
                intent_map.putExtra("email", new String[] {getString(R.string.str_contactUs_email)});
                startActivity(intent_map);
            }
        });
    }

    private void createMapView() {
        LatLng location_main = new LatLng(lat, lng);
        try {
            if(null == googleMap){
                // Only looked up while googleMap is null. getMap() returns the map directly, so
                // the marker and camera calls below act on it at once.
                googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapView)).getMap();
                MarkerOptions markerOption = new MarkerOptions().position(location_main).title("Demo Outlet")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pointer));
                // showInfoWindow opens the marker's title bubble without waiting for a tap.
                googleMap.addMarker(markerOption).showInfoWindow();
                // moveCamera jumps to the outlet at zoom 15, and animateCamera then re-applies
                // zoom 15 over 500 milliseconds.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location_main, 15f));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15f), 500, null);

                if(null == googleMap) {
                    Toast.makeText(getApplicationContext(), "Error creating map", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NullPointerException exception) {
            // A NullPointerException from the map calls is logged under "mapApp" and shown as an
            // error instead of ending the activity.
            Log.e("mapApp", exception.toString());
            Toast.makeText(getApplicationContext(), "Error creating map", Toast.LENGTH_SHORT).show();
        }
    }

}
