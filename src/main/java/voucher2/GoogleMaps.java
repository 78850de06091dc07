/*
 * Shows a map with one marker per "lat,lng" string in the gps extra, centred on the gpsPos extra.
 * Each marker's info window is filled from the parallel name, address, phone and email arrays.
 * onCreate parses the extras and requests the map once per gps entry. Each onMapReady callback
 * takes the next entry through markerCount, adds its marker, positions the camera according to the
 * type extra and installs a new info window adapter. That adapter turns a marker id into an index
 * into the four text arrays.
 */
package voucher2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdedex.isi.DateVerification;
import com.galdedex.isi.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMaps extends ActionBarActivity implements OnMapReadyCallback {

    String str_gpsPos;
    String[] str_gps;
    String[] str_name;
    String[] str_address;
    String[] str_phone;
    String[] str_email;
    String mapType;
    LatLng locationMain, location;
    /**
     * Float keeps about seven significant digits, so coordinate digits beyond that are rounded
     * when parsed.
     */
    Float latitude, longitude, latitudeMain, longitudeMain;
    Button btnBack;
    /**
     * Index of the next gps entry for onMapReady. It starts at 0 and grows by one per callback.
     */
    int markerCount;

    TextView txtName, txtAddress, txtPhone, txtEmail;

    String TAG = GoogleMaps.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_maps);

        new DateVerification(GoogleMaps.this);

        btnBack = (Button)findViewById(R.id.btnBack);

        //Check if is mainMap or subMap
        Intent intent_map = getIntent();
        mapType = intent_map.getStringExtra("type");
        // gpsPos and gps must both be present and hold "lat,lng" text, since they are split and
        // parsed without null checks.
        str_gpsPos = intent_map.getStringExtra("gpsPos");
        str_gps = intent_map.getStringArrayExtra("gps");
        str_name = intent_map.getStringArrayExtra("name");
        str_address = intent_map.getStringArrayExtra("address");
        str_phone = intent_map.getStringArrayExtra("phone");
        str_email = intent_map.getStringArrayExtra("email");

        //* Main Map *//
        String[] main_latLng = str_gpsPos.split(",");
        latitudeMain = Float.parseFloat(main_latLng[0]);
        longitudeMain = Float.parseFloat(main_latLng[1]);
        locationMain = new LatLng(latitudeMain, longitudeMain);

        //* Markers *//
        for(int count=0; count<str_gps.length; count++){
            Log.d(TAG, String.valueOf(str_gps.length));
            // The location parsed here is overwritten on each pass. The markers themselves come
            // from onMapReady, which parses str_gps again.
            String[] latLng = str_gps[count].split(",");
            latitude = Float.parseFloat(latLng[0]);
            longitude = Float.parseFloat(latLng[1]);
            location = new LatLng(latitude, longitude);

            MapFragment map_Fragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.mapView);
            // Called once per entry, so a list of three positions leads to three onMapReady calls
            // on the same map.
            map_Fragment.getMapAsync(this);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whichever screen started this one.
                GoogleMaps.this.finish();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // create marker for the next gps entry (callbacks come in the order getMapAsync was called)
        String[] latLng = str_gps[markerCount++].split(",");
        location = new LatLng(Float.parseFloat(latLng[0]), Float.parseFloat(latLng[1]));
        // draggable(true) lets the user long-press the marker and move it.
        MarkerOptions marker = new MarkerOptions().position(location).draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pointer));

        // adding marker
        map.addMarker(marker);
        // mapType must be non-null, since equals is called on it. Any type other than the two
        // below leaves the camera where the map opened.
        if(mapType.equals("mainMap")) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationMain, 10));
        } else if(mapType.equals("subMap")){
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationMain, 15));
            map.animateCamera(CameraUpdateFactory.zoomTo(15f), 500, null);
        }


        // A new adapter, with its own inflated view, replaces the previous one on each callback.
        map.setInfoWindowAdapter(new MyInfoWindowAdapter());
    }

    public void drawMarker(LatLng point){

    }

    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
        private final View myContentsView;

        MyInfoWindowAdapter(){
            // The content view is inflated once per adapter and refilled for every marker whose
            // window opens.
            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // marker ids carry the index of the entry they belong to
            String marker_id = marker.getId().toString();
            // Every non-digit character is dropped and the remaining digits are parsed as index m.
            // The four text arrays must each have an element at m.
            String id = marker_id.replaceAll("\\D+","");
            int m = Integer.parseInt(id);

            txtName = (TextView)myContentsView.findViewById(R.id.info_Name);
            txtAddress = (TextView)myContentsView.findViewById(R.id.info_Address);
            txtPhone = (TextView)myContentsView.findViewById(R.id.info_phone);
            txtEmail = (TextView)myContentsView.findViewById(R.id.info_email);

            txtName.setText(str_name[m]);
            txtAddress.setText(str_address[m]);
            txtPhone.setText(str_phone[m]);
            txtEmail.setText(str_email[m]);

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map draw its default window frame around the view from
            // getInfoContents.
            return null;
        }
    }
}
