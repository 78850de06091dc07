/*
 * Fetches and lists rows for the second report from a remote JSON API, once per period chosen in a
 * radio group. onCreateView loads the saved phone and pin, derives the two md5 signatures and
 * hooks the radio buttons to transJsonArrayRequest. That method builds the request path on the url
 * field, clears tab2Lists, queues the Volley request and restores url. The response listener maps
 * each JSON row to a Tab2List and binds the list through CustomTab2List, and the loading dialog
 * closes on every outcome.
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

public class Tab2 extends Fragment{
    LoadingDialog dialog;
    ListView listView;
    private CustomTab2List adapter;
    /**
     * Shared between the request method and its callbacks; it is cleared when a request is built
     * and filled when the response arrives.
     */
    private List<Tab2List> tab2Lists = new ArrayList<Tab2List>();

    SharedPreferences spLogin;
    RadioButton rdb_7Days, rdb_30Days;

    /**
     * Holds only the base between calls; transJsonArrayRequest appends the path for one request
     * and then resets it.
     */
    private String url = "https://www.shop.example/shopapi/api/OGetGLEntry/";
    private String userName = "android";
    private String appPassword = "APP_PASSWORD";
    private String TAG = Tab2.class.getSimpleName();
    private String senderPhone, senderPin;
    private String userSign,senderSign;

    public Tab2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tab_2, container, false);

        dialog = new LoadingDialog(getActivity());
        md5 md5 = new md5();
        // Absent login values read as empty strings, and the signatures are then computed over
        // them as they are.
        spLogin = getActivity().getSharedPreferences("MyLogin",Context.MODE_PRIVATE);
        senderPhone = spLogin.getString("spPhone","");
        senderPin = spLogin.getString("spPin","");
        // The two signatures are computed once per view creation, so a login change takes effect
        // only after the view is created again.
        userSign = md5.md5(appPassword+senderPhone);
        senderSign = md5.md5(senderPhone+senderPin);

        listView = (ListView) view.findViewById(R.id.lv_tranHistory);
        rdb_7Days = (RadioButton) view.findViewById(R.id.radioBtn_Tran_7Days);
        rdb_30Days = (RadioButton) view.findViewById(R.id.radioBtn_Tran_30Days);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_Trans);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The 7-day button sends period "1" and the 30-day button sends "2"; no request
                // runs until one of them is checked.
                switch (checkedId){
                    case R.id.radioBtn_Tran_7Days:
                        transJsonArrayRequest("1");
                        break;
                    case R.id.radioBtn_Tran_30Days:
                        transJsonArrayRequest("2");
                        break;
                }
            }
        });


        return view;
    }

    private void transJsonArrayRequest(String period){
        dialog.showpDialog();

        // Example for the 30-day choice: base + "android/" + userSign + "/" + phone + "/" +
        // senderSign + "/2".
        url = url + userName + "/" + userSign + "/" + senderPhone + "/" + senderSign + "/" + period;
        tab2Lists.clear();

        JsonArrayRequest req_jsonArray = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                // An empty array is reported to the user as a failed report, not shown as an empty
                // list, and any existing adapter is refreshed to show no rows.
                if (response.length()<1){
                    dialog.hidepDialog();
                    new AlertDialog(getActivity(), "reportError", "", "We are not able to retrieve your report. Either you have not done any transaction or please log out and log in again.");
                    if(adapter!=null){
                        tab2Lists.clear();
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    tab2Lists.clear();
                    for(int i = 0; i < response.length(); i++) {
                        try {
                            // Each row needs the keys Date, TransID, Item, Description, Amount and
                            // EA; if getString finds one missing it throws, and that row is
                            // skipped without stopping the loop.
                            JSONObject obj = response.getJSONObject(i);
                            Tab2List tran = new Tab2List();
                            tran.setTransDate(obj.getString("Date"));
                            tran.setTransTransID(obj.getString("TransID"));
                            tran.setTransItem(obj.getString("Item"));
                            tran.setTransDesc(obj.getString("Description"));
                            tran.setTransAmount(obj.getString("Amount"));
                            // The balance comes from the JSON key EA.
                            tran.setTransBalance(obj.getString("EA"));

                            tab2Lists.add(tran);
                            // A fresh adapter is bound after each parsed row, so the view always
                            // reflects the rows added so far.
                            adapter = new CustomTab2List(getActivity(), tab2Lists);
                            listView.setAdapter(adapter);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    // The dialog closes after parsing, whether or not any row made it into the
                    // list.
                    dialog.hidepDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure path: the error message is logged, the dialog closes, and a connection
                // alert is shown.
                VolleyLog.d(TAG,"Error:" +error.getMessage());
                dialog.hidepDialog();
                new AlertDialog(getActivity(), "reportError", "", "Network Connection Error.");
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(req_jsonArray);

        // Resets the path base; the queued request already holds the full URL built above.
        url = "https://www.shop.example/shopapi/api/OGetGLEntry/";
    }

}
