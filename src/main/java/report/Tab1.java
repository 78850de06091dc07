/*
 * Shows one report list, fetched from a remote JSON API as an array of rows and refetched each
 * time the user picks a 7-day or 30-day period. onCreateView reads the saved phone and pin, builds
 * two md5 signatures and wires the radio group. Each check change calls logJsonArrayRequest, which
 * appends the credentials and period to url, queues a Volley request through AppController and
 * then restores url. The response listener rebuilds tab1Lists from the array and binds it through
 * CustomTab1List, and the loading dialog stays up for the whole round trip. Nothing is fetched
 * until a radio button is checked.
 */
package report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdedex.isi.AlertDialog;
import com.galdedex.isi.LoadingDialog;
import com.galdedex.isi.R;
import com.galdedex.isi.md5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

public class Tab1 extends Fragment{
    LoadingDialog dialog;
    /**
     * Backing rows for the list view; emptied before every request and refilled by the response
     * listener.
     */
    private List<Tab1List> tab1Lists = new ArrayList<Tab1List>();
    ListView listView;
    CustomTab1List adapter;

    SharedPreferences spLogin;

    RadioGroup radioGroup;
    RadioButton rdb_7Days;
    RadioButton rdb_30Days;

    /**
     * Base endpoint. logJsonArrayRequest extends it for one call and then puts it back, so between
     * calls it holds only the base.
     */
    private String url = "https://www.shop.example/shopapi/api/OGetAppTrans/";
    private String TAG = Tab1.class.getSimpleName();
    //API Sign
    private String userName = "android";
    private String appPassword = "APP_PASSWORD";
    private String senderPhone, senderPin;
    private String userSign,senderSign;

    public Tab1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v= inflater.inflate(R.layout.tab_1, container, false);
        // Missing keys fall back to the empty string, so without saved login data the signatures
        // are still built, over an empty phone and pin.
        spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
        senderPhone  = spLogin.getString("spPhone", "");
        senderPin    = spLogin.getString("spPin", "");
        md5 md5 = new md5();
        // userSign hashes the app password followed by the phone, and senderSign hashes the phone
        // followed by the pin; both stay fixed while this view exists.
        userSign = md5.md5(appPassword+senderPhone);
        senderSign = md5.md5(senderPhone+senderPin);

        listView = (ListView) v.findViewById(R.id.lv_trailLogs);
        radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup_Logs);
        rdb_7Days = (RadioButton) v.findViewById(R.id.radioBtn_Logs_7Days);
        rdb_30Days = (RadioButton) v.findViewById(R.id.radioBtn_Logs_30Days);

        dialog = new LoadingDialog(getActivity());

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Period codes sent to the API: "1" for the 7-day button and "2" for the 30-day
                // button; any other id sends nothing.
                switch (checkedId){
                    case R.id.radioBtn_Logs_7Days:
                        logJsonArrayRequest("1");

                        break;
                    case R.id.radioBtn_Logs_30Days:
                        logJsonArrayRequest("2");

                        break;
                }
            }
        });

        return v;
    }
    private void logJsonArrayRequest(String period){
        dialog.showpDialog();

        // For period "1" the path becomes base + "android/" + userSign + "/" + phone + "/" +
        // senderSign + "/1".
        url = url + userName + "/" + userSign + "/" + senderPhone + "/" + senderSign + "/" + period;
        Log.d(TAG, "Requesting logs for period " + period);

        tab1Lists.clear();
        JsonArrayRequest req_logJsonArray = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // An empty array counts as a failure: the dialog closes, an alert appears,
                        // and an adapter that already exists is told its rows are gone.
                        if (response.length()<1){
                            dialog.hidepDialog();
                            new AlertDialog(getActivity(), "reportError", "", "We are not able to retrieve your report. Either you have not done any transaction or please log out and log in again.");
                            if(adapter!=null) {
                                tab1Lists.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            tab1Lists.clear();
                            for(int i = 0; i < response.length(); i++) {
                                try {
                                    // getString throws JSONException when a key is missing, so a
                                    // row lacking any of the five keys is dropped and the loop
                                    // moves on to the next one.
                                    JSONObject obj = response.getJSONObject(i);

                                    Tab1List log = new Tab1List();
                                    log.setLogDate(obj.getString("Date"));
                                    log.setLogDetails(obj.getString("Param"));
                                    log.setLogStatus(obj.getString("Status"));
                                    log.setLogTransID(obj.getString("TransID"));
                                    log.setLogWebService(obj.getString("WS"));

                                    tab1Lists.add(log);


                                    // The adapter is rebuilt and rebound after every added row, so
                                    // the view ends up bound to an adapter over all rows that
                                    // parsed.
                                    adapter = new CustomTab1List(getActivity(), tab1Lists);
                                    listView.setAdapter(adapter);
                                    dialog.hidepDialog();
                                }catch (JSONException e){
                                    e.printStackTrace();

                                }
                            }
                            // Closes the dialog even when no row parsed and no adapter was created
                            // in this pass.
                            dialog.hidepDialog();
                            if(adapter!=null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the dialog closes and an alert shows; tab1Lists was
                // already cleared when the request was built.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.hidepDialog();
                new AlertDialog(getActivity(), "reportError", "", "Network Connection Error.");
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }

            }
        });
        AppController.getInstance().addToRequestQueue(req_logJsonArray);

        // Restoring the base keeps the next call from appending onto this call's path; the request
        // already took its URL string when it was built.
        url = "https://www.shop.example/shopapi/api/OGetAppTrans/";
    }
}
