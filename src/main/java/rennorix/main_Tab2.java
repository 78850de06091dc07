/*
 * Shows a three-entry grid of services and, on a tap, opens that service's screen only when the
 * device is online and the user is logged in. Positions 0, 1 and 2 map to the VAS, SoftPins and
 * UtilityProviders activities. Each branch reads the stored login flag at tap time and checks
 * connectivity first. An offline tap shows an error dialog, and a missing login opens a Login
 * prompt tagged with the service name. Taps on any other position do nothing.
 */
package rennorix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdedex.isi.AlertDialog;
import com.galdedex.isi.CustomMainGrid2;
import com.galdedex.isi.Login;
import com.galdedex.isi.NetworkConnection;
import com.galdedex.isi.R;

import products.SoftPins;
import products.UtilityProviders;
import products.VAS;

public class main_Tab2 extends Fragment{
    /**
     * Reassigned on every tap rather than once, so each click sees the login flag as currently
     * stored, including a login completed after the view was built.
     */
    SharedPreferences spLogin;
    /**
     * Handed to Login so the prompt can work with the soft keyboard; fetched once per view
     * creation.
     */
    InputMethodManager imm;
    /**
     * Created in onCreateView before the click listener is attached, so the listener can always
     * rely on it being set.
     */
    NetworkConnection network;

    public main_Tab2() {
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_tab2, container, false);
        // network connection validation class
        network = new NetworkConnection(getActivity());
        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        GridView gridView = (GridView) rootView.findViewById(R.id.main_gridView2);
        // Instance of CustomMainGrid2 adapter
        gridView.setAdapter(new CustomMainGrid2(getActivity()));

        // The three branches differ only in the Login tag ("VAS", "SoftPins", "Utility") and the
        // target activity class.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                if (position == 0) {
                /*
                    request for vas code goes here
                     */
                    spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
                    // Only the exact string "1" counts as logged in; a missing key yields "", so a
                    // user who never logged in is sent to Login.
                    String retValue=spLogin.getString("spRetValue", "");

                    // network connectivity condition
                    if(!network.isNetworkConnected()) {
                        // Connectivity is checked before the login flag, so an offline user gets
                        // the error dialog and never a login prompt.
                        new AlertDialog(getActivity(), "error", "",
                                "Network Connection Error");
                    } else {
                        //check if login successfully
                        if(!retValue.equals("1")) {
                            // Login gets the service tag, so each entry asks for a login with its
                            // own tag while the same stored flag is checked.
                            new Login(getActivity(),imm,"VAS");
                        } else {
                            Intent intent = new Intent(getActivity(), VAS.class);
                            startActivity(intent);
                        }
                    }
                } else if (position == 1) {
                /*
                    request for softpins goes here
                     */
                    spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
                    String retValue=spLogin.getString("spRetValue", "");

                    // network connectivity condition
                    if(!network.isNetworkConnected()) {
                        new AlertDialog(getActivity(), "error", "",
                                "Network Connection Error");
                    } else {
                        //check if login successfully
                        if(!retValue.equals("1")) {
                            new Login(getActivity(),imm,"SoftPins");
                        } else {
                            Intent intent = new Intent(getActivity(), SoftPins.class);
                            startActivity(intent);
                        }
                    }
                } else if (position == 2){
                /*
                    request for utilities goes here
                    */
                    spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
                    String retValue=spLogin.getString("spRetValue", "");

                    // network connectivity condition
                    if(!network.isNetworkConnected()) {
                        new AlertDialog(getActivity(), "error", "",
                                "Network Connection Error");
                    } else {
                        //check if login successfully
                        if(!retValue.equals("1")) {
                            new Login(getActivity(),imm,"Utility");
                        } else {
                            Intent intent = new Intent(getActivity(), UtilityProviders.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        return rootView;
    }
}
