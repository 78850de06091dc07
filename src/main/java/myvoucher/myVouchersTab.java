/*
 * Lists one tab's vouchers. On creation it builds a request address from the login values saved in
 * shared preferences and the tab's "types" argument. It then fetches a JSON array with Volley and
 * turns each object into a myVoucherList row. A blocking progress dialog covers the load. Tapping
 * a row opens MyVouchers2 with the row index, the same address and the type, so the detail screen
 * fetches the list again and picks that index.
 */
package myvoucher;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdedex.isi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

public class myVouchersTab extends ListFragment {
	
	/**
	 * Base address. Both this field and urlGetVoucher get the same suffix in onCreate, and this
	 * one keeps it for the detail screen.
	 */
	String getUrl = "https://www.voucher-shop.example/shopapi/api/GetSearchVoucher/";
	String urlGetVoucher = getUrl;
	
	String apiUser = "android";
	String apiSign;
	String phone;
	
	SharedPreferences spLogin;
	
	String types;
	int fragNum;
	
	private static final String TAG = myVouchersTab.class.getSimpleName();
    ProgressDialog pDialog;
    CustomMyVoucher myAdapter;
    /**
     * Shared with the adapter by reference, so items added here appear after notifyDataSetChanged.
     */
    private List<myVoucherList> myVoucherList = new ArrayList<myVoucherList>();
    
	/**
	 * Makes a new tab carrying a "val" argument, which onCreate reads into fragNum.
	 * SectionsPagerAdapter builds its tabs without it.
	 */
	myVouchersTab init(int val) {
		myVouchersTab fragment = new myVouchersTab();
		Bundle args = new Bundle();
		args.putInt("val", val);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Shows the empty-text view while the list has no adapter or no rows, as before the
	    // response arrives or when it is empty.
	    View emptyList1 = getView().findViewById(R.id.txt_myVoucherEmpty);
	    getListView().setEmptyView(emptyList1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shown before the request. It is hidden on the first parsed item, on an empty response,
		// on an error, or when the tab is destroyed.
		showPDialog();
		
		// Defaults to 1 when no arguments are set. When arguments exist but lack "val", getInt
		// gives 0.
		fragNum = getArguments() != null ? getArguments().getInt("val") : 1;
		
		spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
		// Missing login values become empty strings, which still go into the address as empty path
		// parts.
		apiSign = spLogin.getString("spApiSign", "");
		phone = spLogin.getString("spPhone", "");
		
        Bundle bundle1 = this.getArguments();
        if (bundle1 != null) {
        	types = bundle1.getString("types", null);
        }
		
		// Example: sign "s", phone "p" and types "2" append "android/s/p/2" to the base. Without
		// arguments, types is null and the text "null" is appended.
		urlGetVoucher +=  apiUser + "/" + apiSign + "/" + phone + "/" + types;
		getUrl +=  apiUser + "/" + apiSign + "/" + phone + "/" + types;
		
        myAdapter = new CustomMyVoucher(getActivity(), myVoucherList);  
						
		JsonArrayRequest voucherReq = new JsonArrayRequest(urlGetVoucher,	
				
				// Takes the response from the JSON request
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d(TAG, response.toString());
						
						// An empty array would otherwise leave the dialog showing, since the loop
						// below never runs.
						if(response.toString().equals("[]")){
							hidePDialog();
						}
						
						// Parsing json
						for (int i = 0; i < response.length(); i++) {
							try {
								JSONObject obj = response.getJSONObject(i);
								myVoucherList m = new myVoucherList();
								
								m.setGiftName(obj.getString("GiftName"));
								m.setGiftPhone(obj.getString("GiftPhone"));
								String uri = obj.getString("JPEGLink");
								// Spaces in the image address become %20 so Volley can load it.
								uri = uri.replace(" ", "%20");
								m.setJpegLink(uri);
								m.setLocation(obj.getString("Location"));
								m.setPromoExpiry(obj.getString("PromoExpiry"));
								m.setPurchaseDate(obj.getString("PurchaseDate"));
								m.setRedeemDate(obj.getString("RedeemDate"));
								m.setStatus(obj.getString("Status"));
								m.setMyTitle(obj.getString("Title"));
								m.setTransID(obj.getString("TransID"));
								m.setUrl(obj.getString("URL"));
								
								myVoucherList.add(m);	
								// The adapter is attached on the first parsed item. Repeating the
								// call for later items sets the same adapter again.
								setListAdapter(myAdapter);
								
								// The first parsed item closes the dialog. hidePDialog nulls the
								// field, so later calls do nothing.
								hidePDialog();
								
							} catch (JSONException e) {
								// A malformed object is logged and skipped, and the loop goes on
								// with the next index. After a skip, row positions no longer match
								// the array indexes the detail screen uses.
								e.printStackTrace();
							}
							
						}
						
                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        myAdapter.notifyDataSetChanged();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						hidePDialog();
					}

				});
  
			AppController.getInstance().addToRequestQueue(voucherReq);							

			// The request already holds its address, so this field goes back to the bare base;
			// getUrl keeps the full one.
			urlGetVoucher = "https://www.voucher-shop.example/shopapi/api/GetSearchVoucher/";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.myvouchers_tab, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
	
	@Override
	public void onDestroy() {
		// The loading dialog is closed with the screen, whether or not the answer came.
		hidePDialog();
		super.onDestroy();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		Intent intent = new Intent(getActivity(), MyVouchers2.class);
		intent.putExtra("position", position);
		// Uses getUrl, not urlGetVoucher, since the latter was reset after queueing.
		intent.putExtra("url", getUrl);
		intent.putExtra("types", types);
		startActivity(intent);
		
	}
	
    private void showPDialog() {
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.show();
	}
	
	/**
	 * Can be called repeatedly: after the first dismiss the field is null and later calls do
	 * nothing.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
