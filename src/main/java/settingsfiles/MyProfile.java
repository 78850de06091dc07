/*
 * Displays the logged-in user's phone number and fetches their ISI balance and email from a web
 * API, saving both back into the "MyLogin" preferences. onCreate reads the stored credentials,
 * shows a loading dialog, and sends the first request. onRestart sends it again. The URL is built
 * from the stored apiSign and phone. Without a network connection, a blocking dialog offers RETRY,
 * which repeats the request, or CANCEL, which closes the screen. The menu and back keys open and
 * close the sliding menu.
 */
package settingsfiles;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdedex.isi.AlertDialog;
import com.galdedex.isi.DateVerification;
import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;

import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

public class MyProfile extends ActionBarActivity {
	Button btnChangePin;
	TextView txtUserID, txtIsi;
	ProgressDialog pDialog;
	SharedPreferences spLogin;
	SharedPreferences.Editor editor;
	/**
	 * retValue, apiSign and phone are read only in onCreate, so later requests, including those
	 * from onRestart, reuse those values. isi, email, value and msg hold the fields of the latest
	 * response.
	 */
	String retValue,apiSign,apiUser="android",phone,isi,email,value,msg;
	/**
	 * A base address that isiJsonObjectRequest extends with path segments and then resets; being
	 * static, it is shared by every instance of this activity.
	 */
	private static String urlIsiEmail = "https://www.store.example/storeapi/api/GetISIEmail/";
	private String TAG = MyProfile.class.getSimpleName();
	SlidingMenuMain slidingMenuMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		// instantiate date verification
		new DateVerification(this);

		//network connection monitoring
		isNetworkConnected();

		// The loading dialog stays up until the balance response or a request error dismisses it.
		showpDialog();
		// actionbar
		slidingMenuMain = new SlidingMenuMain(this, "profile");
		//---------------------------------------------------------------------
		spLogin = getSharedPreferences("MyLogin", MODE_PRIVATE);
		// Kept as a field so the response listener can later write spIsi and spEmail through it.
		editor = spLogin.edit();
		retValue=spLogin.getString("spRetValue", "");
		apiSign=spLogin.getString("spApiSign","");
		phone=spLogin.getString("spPhone","");

		btnChangePin = (Button) findViewById(R.id.btn_myChangePin);
		txtUserID = (TextView) findViewById(R.id.txt_userID);
		txtIsi = (TextView) findViewById(R.id.txt_IsiBalance);

		//set phone number
		txtUserID.setText(phone);

		btnChangePin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyProfile.this, ChangeSecurityPin.class);
				startActivity(intent);

			}
		});

		isiJsonObjectRequest();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the balance when the user comes back, for example from ChangeSecurityPin.
		isiJsonObjectRequest();
	}

	public void isiJsonObjectRequest() {

		if (spLogin != null) {
			// Nothing is sent unless the stored login flag is exactly "1".
			if (retValue.equals("1")){
				// With apiSign "abc" and phone "0800", the suffix "/android/abc/0800" is appended
				// to the base address.
				urlIsiEmail += "/" + apiUser + "/" + apiSign + "/" + phone;

				JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlIsiEmail, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									isi = response.getString("ISI");
									email = response.getString("Email");
									value = response.getString("RetValue");
									msg = response.getString("ResString");
									// A server RetValue of "1" means success. For example, an ISI
									// of "1234.5" is shown as "1234.50".
									if (value.equals("1")){
										Double isiValue = Double.parseDouble(isi);
										txtIsi.setText(String.format("%.2f", isiValue));

										// commit writes synchronously, so the saved balance and
										// email are on disk before the dialog closes.
										editor.putString("spIsi",isi);
										editor.putString("spEmail",email);
										editor.commit();

										hidepDialog();
									}else {
										// On a non-success RetValue, the server's ResString is
										// shown as the error text.
										new AlertDialog(MyProfile.this, "error", "ISI Error", msg);
										hidepDialog();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Any of the four keys missing from the response lands here
									// and is reported in a toast.
									Toast.makeText(getApplicationContext(),
											"Error: " + e.getMessage(),
											Toast.LENGTH_LONG).show();
									hidepDialog();
								}catch (NullPointerException ex){
									new AlertDialog(MyProfile.this, "reload", "", "Low Internet Connectivity");
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						// hide the progress dialog
						hidepDialog();
					}
				});

				// The request runs asynchronously on the app-wide queue, and the listeners above
				// are called on a later callback.
				AppController.getInstance().addToRequestQueue(req);
				// Restores the base address so the next call appends the path once, not on top of
				// the previous suffix.
				urlIsiEmail = "https://www.store.example/storeapi/api/GetISIEmail/";
			}
		}

	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null active network is taken as offline.
		if (cm.getActiveNetworkInfo() == null) {
			// not connected to the internet
			networkDialog();
			return false;
		}

		return true;
	}

	private void networkDialog() {
		// The dialog cannot be dismissed by touching outside it or pressing back, so the user must
		// choose RETRY or CANCEL.
		final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_DARK);

		alertDialogBuilder
				.setCancelable(false)
				.setMessage("Network Connection Error")
				.setPositiveButton("RETRY",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						// RETRY checks connectivity again and resends the balance request only
						// once a network is available.
						if (!isNetworkConnected()){
							networkDialog();
						}else {
							alertDialogBuilder.create().hide();
							isiJsonObjectRequest();
						}
					}
				})
				.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						finish();
					}

				});
		android.app.AlertDialog alertDialog = alertDialogBuilder.create();
		// show alert
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key toggles the sliding menu. Back closes the menu if it is open and otherwise
		// finishes the activity. Other keys are reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slidingMenuMain.toggleMenu();
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(slidingMenuMain.menuShow()){
				slidingMenuMain.toggleMenu();
			}else {
				finish();
			}
			return true;
		}
		else
			return (false);
	}

	private void showpDialog() {
		// The null check keeps repeated calls from stacking dialogs. hidepDialog clears the field,
		// so a later call builds a fresh dialog.
		if (pDialog == null) {
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();

		}
	}

	private void hidepDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
