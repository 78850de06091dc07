/*
 * Runs the voucher purchase screen. It shows a voucher read from shared preferences, prices the
 * chosen quantity against the stored ISI balance, requests a TAC code, and takes optional gift
 * recipient details. Confirm validates the input, then a Yes in the confirmation dialog fetches a
 * key with Volley, derives two MD5 signatures from it and starts the purchase AsyncTask, which may
 * post an email update before posting the purchase. The steps share activity fields (total, isi,
 * key, apiSignKey, phoneSign, the get* snapshots), so the spinner must have set total and isi
 * before confirm, and the key response must arrive before the task runs.
 */
package voucher3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.galdedex.isi.DateVerification;
import com.galdedex.isi.ForceLogout;
import com.galdedex.isi.R;
import com.galdedex.isi.m_Voucher4;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import settingsfiles.More_Intent;

import voucher1.AppController;

public class m_Voucher3 extends ActionBarActivity {
	
	/**
	 * Tag for the Volley and Log debug output in the request callbacks.
	 */
	private static String TAG = m_Voucher3.class.getSimpleName();
	SharedPreferences spLogin, spVoucher;
	Button btnConfirm, btnCancel, btnPurchaseGift, btnDoneGift;
	TextView txtTitle, txtPromoExpiry, txtTotal, txtGenerate, txtContent, txtMoreTnC;
	NetworkImageView imageUrl;
	Spinner spinnerQty;
	EditText edtAgentEmail, edtTacCode, edtCustName, edtCustPhone;
	/**
	 * apiSign goes into the GetKey path and the email-update body, apiSignPin into the TAC path,
	 * and securityPin only into the phoneSign hash.
	 */
	String apiSign, apiSignPin, phone, isiAmount, email, securityPin, title, promoExpiry, price, image, offerId;
	String urlUpdateEmail = "https://api.voucher-shop.example/api/UpdateEmail/";
	/**
	 * The base URLs end in a slash so path segments can be appended; each GET handler appends,
	 * enqueues, then restores the base, so a second tap does not append twice.
	 */
	String urlTac = "https://api.voucher-shop.example/api/GetTACv2/";
	String urlGetKey = "https://api.voucher-shop.example/api/GetKey/";
	String urlPurchase = "https://api.voucher-shop.example/api/PurchaseV2/";
	/**
	 * apiUser is the first path segment and the ApiUser body field of every request; apiPassword
	 * is only used inside the apiSignKey hash.
	 */
	String apiUser = "android", apiPassword = "API_PASSWORD_PLACEHOLDER";
	/**
	 * Copies of the form input, taken on the main thread in onPreExecute so doInBackground never
	 * reads views.
	 */
	String getAgentEmail, getTaCode, getSpinnerQty, getCustName, getCustPhone;
	/**
	 * RetValue/ResString pairs from each endpoint; key comes from GetKey and is sent with the
	 * purchase and mixed into both signatures.
	 */
	String emailValue, emailString, tacString, tacValue, keyString, keyValue, key, purString, purValue;
	String apiSignKey, phoneSign;
	Double isi, qty, total;
	/**
	 * Counts purchase replies flagged as a wrong security PIN in this activity instance; once it
	 * reaches 2, the next reply with RetValue "0" shows the forced-logout dialog.
	 */
	int invalidPinCount = 0;
	Dialog dialogGift;
	ProgressDialog pDialog;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	ForceLogout forceLogout = new ForceLogout();
	DateVerification dateVerification;
	/**
	 * Day-only pattern, so formatting and re-parsing a date drops its time of day.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Date currentDate = null, validateDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_voucher3);
		// Built here rather than at field initialisation because it needs the activity as context;
		// used by the confirm button's clock check.
		dateVerification = new DateVerification(m_Voucher3.this);

		// The offline dialog does not stop onCreate: the views and listeners are still set up
		// behind it.
		if(!isNetworkConnected()) {
			networkDialog("main");
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //prevent keyboard popup when open this page

		spLogin = getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
		spVoucher = getSharedPreferences("MyVoucher", Context.MODE_PRIVATE);
		// Every preference read falls back to an empty string; isiAmount and price are later
		// parsed as doubles by the spinner listener.
		apiSign = spLogin.getString("spApiSign", "");
		apiSignPin = spLogin.getString("spPhoneSign", "");
		phone = spLogin.getString("spPhone", "");
		isiAmount = spLogin.getString("spIsi", "");
		email = spLogin.getString("spEmail", "");
		securityPin = spLogin.getString("spPin", "");
		title = spVoucher.getString("vTitle", "");
		image = spVoucher.getString("vImage", "");
		price = spVoucher.getString("vCustPrice", "");
		offerId = spVoucher.getString("vOfferId", "");
		promoExpiry = spVoucher.getString("vPromoExpiry", "");

		txtMoreTnC = (TextView) findViewById(R.id.txt_moreTnC);

		txtTitle = (TextView) findViewById(R.id.v3_title);
		imageUrl = (NetworkImageView) findViewById(R.id.v3_image);
		txtTotal = (TextView) findViewById(R.id.v3_txtTotalAmount);
		txtGenerate = (TextView) findViewById(R.id.v3_txtGenerate);
		txtContent = (TextView) findViewById(R.id.v3_txtContent);
		txtPromoExpiry = (TextView) findViewById(R.id.v3_promoExpiry);
		spinnerQty = (Spinner) findViewById(R.id.v3_spQuantity);
		edtAgentEmail = (EditText) findViewById(R.id.v3_edtAgentEmail);
		edtTacCode = (EditText) findViewById(R.id.v3_edtTacCode);
		btnConfirm = (Button) findViewById(R.id.v3_btnConfirm);
		btnCancel = (Button) findViewById(R.id.v3_btnCancel);
		btnPurchaseGift = (Button) findViewById(R.id.btn_purchase_gift);

		//set TextView txtTitle to the voucher title
		txtTitle.setText(title);
		txtPromoExpiry.setText(promoExpiry);

		//Insert image into Layout
		if(imageLoader == null) {
			imageLoader = AppController.getInstance().getImageLoader();
		}
		// The field initialiser already fetched the loader; the null check above re-fetches it
		// only if that returned null.
		imageUrl.setImageUrl(image, imageLoader);

		//Implement the Spinner Quantity
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.quantity_array, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerQty.setAdapter(adapter);

		//Spinner Quantity, when get selected, parse the spinner values into double
		//and get the value from spinner one by one after each selection
		//multiple with price, to get the total value after quantity selection
		//check total, to check have enough ISI to purchase with current ISI
		spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Worked example: price "12.50" and quantity "3" give 37.50, shown as "RM37.50".
				// With isiAmount "30", 30 < 37.5 shows the alert and turns the total red. isi and
				// total are kept in fields for the confirm button.
				total = Double.parseDouble(price);
				qty = Double.parseDouble(spinnerQty.getSelectedItem().toString());
				total *= qty;
				txtTotal.setText("RM" + String.format("%.2f", total));

				//check total value have enough isi for current user
				isi = Double.parseDouble(isiAmount);
				if (isi < total) {
					Dialog("alert", "Insufficient ISI", "Please top up ISI to proceed.");
					txtTotal.setTextColor(Color.RED); //change txtTotal to red color to alert user

				} else { //restore txtTotal color to show user can purchase
					txtTotal.setTextColor(getResources().getColor(R.color.voucher3_inputText));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//Insert default email value
		edtAgentEmail.setText(spLogin.getString("spEmail", ""));

		//Request the TAC code to the customer
		txtGenerate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isNetworkConnected()) { //check network connection on 'Request TAC' clicked
					Toast.makeText(m_Voucher3.this, "Network Connection Error.", Toast.LENGTH_LONG).show();

				} else {
					showpDialog();

					// Appends apiUser, apiSignPin and phone as path segments. The request keeps
					// its own URL string, so the reset after enqueueing does not affect it.
					urlTac += apiUser + "/" + apiSignPin + "/" + phone;

					// Creating volley request obj
					JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
							urlTac, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									try {
										tacValue = response.getString("RetValue");
										tacString = response.getString("ResString");

										// RetValue "0" marks a failed TAC request and shows an
										// alert; any other value shows ResString as information.
										if(tacValue.equals("0")) {
											Dialog("alert", "TAC Code Error", tacString);
										} else {
											Dialog("info", "TAC Code Request", tacString);
										}
										// hide the progress dialog
										hidepDialog();
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(getApplicationContext(),
												"Error: " + e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
									// Runs after the try as well, so the progress dialog closes
									// even when the reply lacks a field; the second call does
									// nothing because hidepDialog checks isShowing.
									hidepDialog();
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: " + error.getMessage());
							Toast.makeText(getApplicationContext(),
									error.getMessage(), Toast.LENGTH_SHORT).show();
							// hide the progress dialog
							hidepDialog();
						}
					});
					// Adding request to request queue
					AppController.getInstance().addToRequestQueue(jsonObjReq);
					urlTac = "https://api.voucher-shop.example/api/GetTACv2/";
				}
			}
		});

		//Confirm Purchase
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Formatting today's date and parsing it back truncates it to midnight, so the
					// comparison below is by calendar day only.
					currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis())));
					validateDate = simpleDateFormat.parse("2014-11-12");
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// A device date earlier than the fixed cutoff shows the clock dialog instead of
				// proceeding.
				if(currentDate.compareTo(validateDate) < 0) {

					dateVerification.DialogClock();

				} else if (!isNetworkConnected()) { //check network connection on purchase button clicked
					networkDialog("purchase");

				} else {

					showpDialog();

					//check isi again if got sufficient balance before purchase
					if(isi < total) {
						Dialog("alert", "Insufficient ISI", "Please top up ISI to proceed.");
						txtTotal.setTextColor(Color.RED); //change txtTotal to red color to alert user
						hidepDialog();
					} else {
						txtTotal.setTextColor(getResources().getColor(R.color.voucher3_inputText));

						//Customer info and agent email validation checking
						if((!edtCustName.getText().toString().equals("") && edtCustPhone.getText().toString().equals("")) || (edtCustName.getText().toString().equals("") && !edtCustPhone.getText().toString().equals(""))) {
							Dialog("alert", "Error Customer Info", "If purchase for customer, kindly fill up the Name and Phone No. For self-purchase, just leave them blank. Thank you.");
							hidepDialog();

						} else if (Pattern.compile("\\s").matcher(edtAgentEmail.getText().toString()).find()) {
							Dialog("alert", "Error Email Address", "Please do not space in your email address.");
							edtAgentEmail.setTextColor(Color.RED);
							hidepDialog();

						} else if (!isValidEmail(edtAgentEmail.getText().toString())) {
							Dialog("alert", "Error Email Address", "Please fill in the correct email address.");
							edtAgentEmail.setTextColor(Color.RED);
							hidepDialog();

						} else {
							// Clears the red colour left by an earlier failed email check.
							edtAgentEmail.setTextColor(Color.BLACK);
							//tac code checking
							if (edtTacCode.getText().toString().equals("")) {
								Dialog("alert", "TAC Code Error", "Please fill in TAC code.");
								hidepDialog();

							} else {
								// Only the local checks run under this progress dialog; the
								// network calls start only when Yes is tapped in the confirmInfo
								// dialog.
								Dialog("confirmInfo", "Purchase", "Confirm?");
								hidepDialog();
							}
						}
					}
				}
			}
		});

		//Click Cancel button to finish this activity and back to previous activity
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//GOTO More Activity
		txtMoreTnC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_Voucher3.this, More_Intent.class);
				intent.putExtra("more_status", "TnC");
				startActivity(intent);
			}
		});

		//Purchase Gift Dialog
		dialogGift = new Dialog(this);
		dialogGift.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogGift.setContentView(R.layout.dialog_purchase_gift);

		edtCustName = (EditText) dialogGift.findViewById(R.id.v3_CustName);
		edtCustPhone = (EditText) dialogGift.findViewById(R.id.v3_CustMobileNo);
		btnDoneGift = (Button) dialogGift.findViewById(R.id.btn_done_gift);

		//Purchase for Customer
		btnPurchaseGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogGift.show();
			}
		});

		//Done Input gift info
		btnDoneGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Customer Info Checking
				if((!edtCustName.getText().toString().equals("") && edtCustPhone.getText().toString().equals("")) || (edtCustName.getText().toString().equals("") && !edtCustPhone.getText().toString().equals(""))) {
					Dialog("alert", "Error Customer Info", "If purchase for customer, kindly fill up the Name and Phone No. For self-purchase, just leave them blank. Thank you.");

				} else {
					dialogGift.dismiss();
				}
			}
		});
	}

	//Get the Key from API, together with this data can use for making Purchase
	private void getKeyJsonObjectRequest() {

		// If RetValue is 1, this progress dialog stays up through the purchase task and is closed
		// in its onPostExecute.
		showpDialog();

		// Uses apiSign, not the PIN sign used for TAC, as the middle path segment.
		urlGetKey += apiUser + "/" + apiSign + "/" + phone;

		// Creating volley request obj
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				urlGetKey, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							keyString = response.getString("ResString");
							keyValue = response.getString("RetValue");
							key = response.getString("Key");

							int keyValueInt = Integer.parseInt(keyValue);

							// The key comes from this response, so both signatures change with
							// each request: apiSignKey = MD5(apiUser + apiPassword + key + phone)
							// and phoneSign = MD5(phone + securityPin + key). They are computed
							// before RetValue is checked.
							apiSignKey = md5(apiUser+apiPassword+key+phone);
							phoneSign = md5(phone+securityPin+key);

							// RetValue 0 ends the flow with ResString in an alert; 1 starts the
							// purchase task, which reads key and the two signatures set just
							// above.
							if (keyValueInt == 0) {
								hidepDialog();
								Dialog("alert", "", keyString);

							} else if(keyValueInt == 1) {
								new purchase().execute();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							hidepDialog();
							Toast.makeText(getApplicationContext(),
									"Error: " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				Toast.makeText(getApplicationContext(),
						error.getMessage(), Toast.LENGTH_SHORT).show();
				// hide the progress dialog
				hidepDialog();
			}
		});
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
		urlGetKey = "https://api.voucher-shop.example/api/GetKey/";
	}

	//validating email address
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;

		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Must follow showpDialog, because that is where pDialog is created.
	 */
	private void hidepDialog() {
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private void showpDialog() {
		// A new dialog replaces the reference on each call, so hidepDialog dismisses only the most
		// recent one.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	//Common Dialog
	private void Dialog(String statusType, String title, String message) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this, AlertDialog.THEME_HOLO_DARK);

			if (statusType.equals("alert")) {
				alertDialogBuilder
						.setTitle(title)
						.setMessage(message)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

			} else if(statusType.equals("info")) {
				alertDialogBuilder
						.setTitle(title)
						.setMessage(message)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

			} else if (statusType.equals("confirmInfo")) {
				alertDialogBuilder
						.setTitle(title)
						.setMessage(message)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The Yes button is the only path into the key request and
								// purchase.
								getKeyJsonObjectRequest(); //call get key api
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
			} else if(statusType.equals("success")) {
				alertDialogBuilder
						.setTitle(title)
						.setMessage(message)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Passes the gift name and phone (empty for a self-purchase), the
								// voucher title and the chosen quantity to the next screen; this
								// activity stays on the back stack.
								Intent intent = new Intent(m_Voucher3.this, m_Voucher4.class);
								intent.putExtra("CustName", edtCustName.getText().toString());
								intent.putExtra("Phone", edtCustPhone.getText().toString());
								intent.putExtra("Deal", m_Voucher3.this.title);
								intent.putExtra("Quantity", spinnerQty.getSelectedItem().toString());
								startActivity(intent);
							}
						});

			}  else if(statusType.equals("forceLogout")) {
				alertDialogBuilder
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Replaces the field with a ForceLogout built from this activity as
							// context.
							forceLogout = new ForceLogout(m_Voucher3.this);
						}
					});
			}

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
	}

	/**
	 * Returns null for null input, and also when no MD5 provider exists, since the exception is
	 * caught and hash stays null.
	 */
	public static String md5(String s) {

		if ( s==null ) {
			return null;
		}
		MessageDigest digest;
		String hash = null;

		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes(), 0, s.length());
			// The %1$032X format left-pads to 32 uppercase hex digits, because BigInteger drops
			// leading zero bytes; a digest starting with 0x0F still yields a string starting "0F".
			hash = String.format("%1$032X", new BigInteger(1, digest.digest()));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}

	//check network connection
	private boolean isNetworkConnected() {
		// Treats the device as offline only when there is no active network; a present but
		// unconnected network counts as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if(cm.getActiveNetworkInfo() == null) {
			return false;

		} else {
			return true;
		}
	}

	//Network fail dialog
	private void networkDialog(final String status) {

		AlertDialog.Builder alertNetworkBuilder = new AlertDialog.Builder(m_Voucher3.this, AlertDialog.THEME_HOLO_DARK);
		alertNetworkBuilder
				.setCancelable(false)
				.setMessage("Network Connection Error")

				.setPositiveButton("RETRY", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// While still offline, RETRY reopens the same dialog. Once online, "main"
						// restarts the activity so onCreate runs again, while "purchase" just
						// closes so the user can tap confirm again.
						if(!isNetworkConnected()) {
							if(status.equals("main")) {
								networkDialog("main");

							} else if(status.equals("purchase")) {
								networkDialog("purchase");
							}
						} else {
							if(status.equals("main")) {
								finish();
								startActivity(getIntent()); //refresh current activity
							}
						}
					}
				})

				.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// CANCEL leaves the screen in both modes.
						finish();
					}
				});
		AlertDialog alertNetworkDialog = alertNetworkBuilder.create();
		alertNetworkDialog.show();
	}

	//Purchase using AsyncTask API
	private class purchase extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			getAgentEmail = edtAgentEmail.getText().toString();
			getTaCode = edtTacCode.getText().toString();
			getSpinnerQty = spinnerQty.getSelectedItem().toString();
			getCustName = edtCustName.getText().toString();
			getCustPhone = edtCustPhone.getText().toString();
			// Cleared so a reply from an earlier run cannot be reused; if it stays null,
			// onPostExecute reports a network error.
			purValue = null;
		}

		@Override
		protected String doInBackground(String... params) {

			//Update Email if entered email is different with previous entered email
			if(!email.equals(getAgentEmail)) {

				JSONObject jsonObjectEmail = new JSONObject();

				try {
					jsonObjectEmail.put("ApiUser", apiUser);
					jsonObjectEmail.put("ApiSign", apiSign);
					jsonObjectEmail.put("Phone", phone);
					jsonObjectEmail.put("Email", getAgentEmail);

					StringEntity se = new StringEntity(jsonObjectEmail.toString());

					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));

					HttpPost httpPostEmail = new HttpPost(urlUpdateEmail);
					httpPostEmail.setEntity(se);

					// Execute POST
					DefaultHttpClient defaultHttpClientForEmail = new DefaultHttpClient();
					HttpResponse httpResponseForEmail = defaultHttpClientForEmail.execute(httpPostEmail);
					HttpEntity httpEntity = httpResponseForEmail.getEntity();

					// get response
					String response = EntityUtils.toString(httpEntity);
					// The connection manager is shut down only after the body has been read into a
					// string.
					defaultHttpClientForEmail.getConnectionManager().shutdown();
					JSONObject jsonObjectResult = new JSONObject(response);
					emailValue = jsonObjectResult.getString("RetValue");
					emailString = jsonObjectResult.getString("ResString");

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The body carries the key-derived apiSignKey, not the stored apiSign, plus the TAC,
			// quantity and gift fields from the snapshots.
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("ApiUser", apiUser);
				jsonObject.put("ApiSign", apiSignKey);
				jsonObject.put("Phone", phone);
				jsonObject.put("TAC", getTaCode);
				jsonObject.put("Key", key);
				jsonObject.put("OfferID", offerId);
				jsonObject.put("Qtty", getSpinnerQty);
				jsonObject.put("GiftName", getCustName);
				jsonObject.put("GiftPhone", getCustPhone);
				jsonObject.put("PhoneSign", phoneSign);

				StringEntity se = new StringEntity(jsonObject.toString());

				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));

				HttpPost httpPost = new HttpPost(urlPurchase);
				httpPost.setEntity(se);

				// Execute POST
				DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
				HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// get response
				String response = EntityUtils.toString(httpEntity);
				defaultHttpClient.getConnectionManager().shutdown();
				JSONObject jsonObjectResult = new JSONObject(response);
				// Any caught exception before this point leaves purValue null, which onPostExecute
				// shows as a network error.
				purValue = jsonObjectResult.getString("RetValue");
				purString = jsonObjectResult.getString("ResString");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			hidepDialog();
			Log.d(TAG, "purValue=" + purValue);

			// Null or empty purValue covers every caught failure in doInBackground.
			if (purValue == null || purValue.equals("")) {
				new com.galdedex.isi.AlertDialog(m_Voucher3.this, "error", "Network Error", "Please try again.");

			} else if (purValue.equals("0")) {
				//Incorrect Security PIN for 3 times, will be force logout
				if(invalidPinCount == 2) {
					// At a count of 2, any RetValue "0" reply triggers the forced logout, not only
					// PIN errors.
					Dialog("forceLogout", "", forceLogout.forceLogoutMsg());
				}
				else if(purString.matches(".*[iI]nvalid.*") && purString.matches(".*[sS]ecurity.*") && purString.matches(".*([pP]in|PIN).*")) {
					Dialog("alert", "Error Message", purString);
					invalidPinCount++;
				}
				else {
					Dialog("alert", "Error Message", purString);
				}

			} else if (purValue.equals("1")) {
				// Turns each sentence break into a blank line, e.g. "Purchase done. Code sent."
				// becomes "Purchase done.", a blank line, then "Code sent.".
				Dialog("success", "Purchase Successful", purString.replace(". ", "\n\n"));
			}
		}
	}
}
