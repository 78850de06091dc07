/*
 * Lists completed transactions from a remote JSON API for a chosen 7-day or 30-day period and
 * opens a receipt screen for a tapped row. onCreateView reads the saved phone and pin, computes
 * the md5 signatures, and registers two listeners: the radio group starts
 * successfulTransJsonArrayRequest, and a list tap passes that row's fields to ReceiptPage. The
 * request method extends url, clears tab3List, queues a Volley request and resets url; the
 * response listener refills tab3List and binds it through CustomTab3List. The tap handler depends
 * on tab3List positions lining up with the rows on screen.
 */
package report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class Tab3 extends Fragment{
    LoadingDialog dialog;
    ListView listView;
    private CustomTab3List adapter;
    /**
     * Base endpoint; each request appends its own path to it and then restores it.
     */
    private String url = "https://www.shop.example/shopapi/api/GetSuccessTrans/";
    private String userName = "android";
    private String appPassword = "APP_PASSWORD";
    private String TAG = Tab3.class.getSimpleName();
    /**
     * Rows behind the list view and also the lookup table for taps, indexed by list position.
     */
    private List<Tab3List> tab3List = new ArrayList<Tab3List>();

    SharedPreferences spLogin;
    RadioGroup radioGroup;
    RadioButton rdb_7Days;
    RadioButton rdb_30Days;
    private String senderPhone, senderPin;
    private String userSign,senderSign;


    public Tab3() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_3, container, false);
        dialog = new LoadingDialog(getActivity());
        md5 md5 = new md5();
        // Login values default to empty strings when missing; the signatures below are built from
        // whatever is read here.
        spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
        senderPhone  = spLogin.getString("spPhone", "");
        senderPin    = spLogin.getString("spPin", "");
        // userSign covers the app password plus the phone, and senderSign covers the phone plus
        // the pin, each through md5.md5.
        userSign = md5.md5(appPassword+senderPhone);
        senderSign = md5.md5(senderPhone+senderPin);

        listView = (ListView) view.findViewById(R.id.lv_SuccessfulTran_History);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_SuccessfulTrans);
        rdb_7Days = (RadioButton) view.findViewById(R.id.radioBtn_SuccessfulTran_7Days);
        rdb_30Days = (RadioButton) view.findViewById(R.id.radioBtn_SuccessfulTran_30Days);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The 30-day button maps to period "2" and the 7-day button to "1"; other ids do
                // nothing.
                switch (checkedId){
                    case R.id.radioBtn_SuccessfulTran_30Days:
                        successfulTransJsonArrayRequest("2");
                        break;

                    case R.id.radioBtn_SuccessfulTran_7Days:
                        successfulTransJsonArrayRequest("1");
                        break;
                }
            }
        });

        // Opens a receipt for the tapped row, built from that row's stored values plus the
        // logged-in phone.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into tab3List, so the list must still hold
                // the rows that were shown when the tap happened.
                Tab3List tab = tab3List.get(position);
                Intent intent1 = new Intent(getActivity(), ReceiptPage.class);
                intent1.putExtra("dateTime", tab.getSuccessTrans_Date());
                intent1.putExtra("product", tab.getSuccessTrans_Product());
                intent1.putExtra("amount", tab.getSuccessTrans_Amount());
                intent1.putExtra("transID", tab.getSuccessTrans_TransID());
                // The phone comes from the saved login rather than from the row.
                intent1.putExtra("phone", senderPhone);
                // The receipt's remarks field carries the row's Receiver value.
                intent1.putExtra("remarks", tab.getSuccessTrans_Receiver());
                startActivity(intent1);
            }
        });

        return view;
    }
    private void successfulTransJsonArrayRequest(String period){
        dialog.showpDialog();
        // For period "1": base + "android/" + userSign + "/" + phone + "/" + senderSign + "/1".
        url = url + userName + "/" + userSign + "/" + senderPhone + "/" + senderSign + "/" + period;
        tab3List.clear();
        JsonArrayRequest reqSuccessfulJsonArray = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                // No rows counts as a failure: an alert explains it, and a bound adapter is
                // refreshed over the emptied list.
                if (response.length()<1){
                    dialog.hidepDialog();
                    new AlertDialog(getActivity(), "reportError", "", "We are not able to retrieve your report. Either you have not done any transaction or please log out and log in again.");
                    if (adapter!=null){
                        tab3List.clear();
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    tab3List.clear();
                    for(int i = 0; i < response.length(); i++) {
                        try {
                            // All nine keys must be present; getString throws on the first missing
                            // one, and that row is left out while later rows are still parsed.
                            JSONObject obj = response.getJSONObject(i);
                            Tab3List successTrans = new Tab3List();
                            successTrans.setSuccessTrans_Date(obj.getString("Date"));
                            successTrans.setSuccessTrans_Product(obj.getString("Product"));
                            successTrans.setSuccessTrans_Amount(obj.getString("Amount"));
                            successTrans.setSuccessTrans_Receiver(obj.getString("Receiver"));
                            successTrans.setSuccessTrans_Status(obj.getString("Status"));
                            successTrans.setSuccessTrans_ContactNo(obj.getString("ContactNo"));
                            successTrans.setSuccessTrans_Details(obj.getString("Details"));
                            successTrans.setSuccessTrans_Method(obj.getString("Method"));
                            successTrans.setSuccessTrans_TransID(obj.getString("TransID"));

                            tab3List.add(successTrans);

                            // Rebinding after each row means the view ends up on an adapter over
                            // every row that parsed; if none parsed, any earlier adapter stays
                            // bound.
                            adapter = new CustomTab3List(getActivity(), tab3List);
                            listView.setAdapter(adapter);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    // The dialog is hidden only after the loop, whatever the number of rows that
                    // parsed.
                    dialog.hidepDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and a connection alert shows; tab3List is already
                // empty from when the request was built.
                VolleyLog.d(TAG,"Error:"+error.getMessage());
                dialog.hidepDialog();
                new AlertDialog(getActivity(), "reportError", "", "Network Connection Error.");
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(reqSuccessfulJsonArray);

        // Restores the base so the next period choice builds its path from scratch.
        url = "https://www.shop.example/shopapi/api/GetSuccessTrans/";
    }

}
