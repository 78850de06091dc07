/*
 * Shows the details of one voucher chosen in a tab list. The caller passes a row position, the
 * list address and the tab type. onCreate requests that whole JSON array again, takes the object
 * at the row position and fills the text views, the image and a status badge styled by type. A
 * progress bar shows until the data is in place, then the scroll view is revealed. pressState
 * records whether the voucher link was opened in a browser, which changes what the back key does.
 */
package myvoucher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.galdedex.isi.DateVerification;
import com.galdedex.isi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

public class MyVouchers2 extends ActionBarActivity {
	
	TextView txtGiftName, txtGiftPhone, txtLocation, txtPurDate,
	txtRedeemDate, txtExpiryDate, txtStatus, txtTitle, txtTransId, txtUrl, textRedeem;
	/**
	 * url is the list address from the caller. urlBrowser holds the voucher's URL field once the
	 * response is parsed.
	 */
	String url, urlBrowser;
	String type;
	
	NetworkImageView img;
	int position;
	int smallerDimension;
	
	ProgressBar progressBar; 
	ScrollView scrollView;
	
	/**
	 * Stays 0 until the link view is tapped, then becomes 1; onKeyDown reads it.
	 */
	int pressState = 0;
	
	String TAG = MyVouchers2.class.getSimpleName();
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vouchers2);
		
		new DateVerification(this);
		
		// Only the dialog matters here; setup continues whether or not a network is active.
		isNetworkConnected();
		
		img = (NetworkImageView)findViewById(R.id.my2_image);
		
		txtGiftName = (TextView)findViewById(R.id.my2_giftName);
		txtGiftPhone = (TextView)findViewById(R.id.my2_giftPhone);
		txtLocation = (TextView)findViewById(R.id.my2_Location);
		txtPurDate = (TextView)findViewById(R.id.my2_purchaseDate);
		txtRedeemDate = (TextView)findViewById(R.id.my2_redeemDate);
		txtExpiryDate = (TextView)findViewById(R.id.my2_expiryDate);
		txtStatus = (TextView)findViewById(R.id.my2_status);
		txtTitle = (TextView)findViewById(R.id.my2_Title);
		txtTransId = (TextView)findViewById(R.id.my2_tranId);
		txtUrl = (TextView)findViewById(R.id.my2_urlLink);
		textRedeem = (TextView)findViewById(R.id.textRedeem);
				
		progressBar = (ProgressBar)findViewById(R.id.my2_ProgressBar);
		scrollView = (ScrollView)findViewById(R.id.my2_ScrollView);
		
		// Content stays hidden until a response is parsed.
		scrollView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		// Index into the fetched array; defaults to 0 when the extra is absent.
		position = intent.getIntExtra("position", 0);
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("types");
        
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		// Three quarters of the shorter screen side, multiplied before dividing in integer math. A
		// 1080 by 1920 screen gives 1080 * 3 = 3240, then 3240 / 4 = 810.
		smallerDimension = width < height ? width : height;
		smallerDimension = smallerDimension * 3/4;
		
		txtUrl.setOnClickListener(new View.OnClickListener() 
    	{
            @Override
            public void onClick(View v) 
            {
                // Opens the voucher's URL in whatever app handles it; urlBrowser is set only after
                // the response is parsed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlBrowser));
        		startActivity(intent);
        		// From now on, back returns to the list screen instead of just finishing.
        		pressState = 1;
            }        
          });
        
		JsonArrayRequest voucherReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d(TAG, response.toString());
						
						// An empty array hides the spinner here. The getJSONObject call below then
						// throws, and the catch hides it again, so the content stays hidden.
						if(response.toString().equals("[]"))
							progressBar.setVisibility(View.INVISIBLE);

						// Parsing json
						try {
							// The row index from the list picks the same object here only as long
							// as the server returns the same items in the same order.
							JSONObject obj = response.getJSONObject(position);
							if(imageLoader == null)
								imageLoader = AppController.getInstance().getImageLoader();
							
							String load = obj.getString("JPEGLink");
							// Spaces in the image address become %20 so it loads as a URL.
							load = load.replace(" ", "%20");
							img.setImageUrl(load, imageLoader);
							
							// Each date keeps only its text before the first whitespace, as in the
							// list rows.
							String[] separated = obj.getString("PurchaseDate").split("\\s+");
							String[] separated2 = obj.getString("RedeemDate").split("\\s+");
							String[] separated3 = obj.getString("PromoExpiry").split("\\s+");
                            
							txtGiftName.setText(obj.getString("GiftName"));
							txtGiftPhone.setText(obj.getString("GiftPhone"));
							txtLocation.setText(obj.getString("Location"));
							txtPurDate.setText(separated[0]);
							txtRedeemDate.setText(separated2[0]);
							txtExpiryDate.setText(separated3[0]);
							txtTitle.setText(obj.getString("Title"));
							txtTransId.setText(obj.getString("TransID"));
							urlBrowser = obj.getString("URL");
							String status = obj.getString("Status");
							
							// Types "1" to "3" set the status text with green, blue or red
							// styling. Type "4" also relabels the redeem date caption as a
							// suspension date. Any other type leaves the status view as laid out.
							if(type.equals("1")) {
								txtStatus.setText(status);
								txtStatus.setTextColor(getResources().getColor(R.color.color_shadowbuttongreen));
								txtStatus.setBackground(getResources().getDrawable(R.drawable.buttonshadowgreen));
							
							} else if(type.equals("2")) {
								txtStatus.setText(status);
								txtStatus.setTextColor(getResources().getColor(R.color.color_shadowbuttonblue));
								txtStatus.setBackground(getResources().getDrawable(R.drawable.buttonshadowblue));
								
							} else if(type.equals("3")) {
								txtStatus.setText(status);
								txtStatus.setTextColor(getResources().getColor(R.color.color_shadowbuttonred));
								txtStatus.setBackground(getResources().getDrawable(R.drawable.buttonshadowred));
							
							} else if(type.equals("4")){
								textRedeem.setText("Suspended Date:");
								txtStatus.setText(status);
								txtStatus.setTextColor(getResources().getColor(R.color.color_shadowbuttondark));
								txtStatus.setBackground(getResources().getDrawable(R.drawable.buttonshadow));
								
							}
							
							// Reached only when every field above was read. A missing field throws
							// and goes to the catch, where only the spinner is hidden.
							progressBar.setVisibility(View.INVISIBLE);
							scrollView.setVisibility(View.VISIBLE);

						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.INVISIBLE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server failures hide the spinner and leave the content
						// hidden.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						progressBar.setVisibility(View.INVISIBLE);
					}

				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(voucherReq);
	}
	
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null) {
            networkDialog();
            return false;
        }

        return true;
    }
	
    private void networkDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(MyVouchers2.this, AlertDialog.THEME_HOLO_DARK);
    	builder.setCancelable(false);
    	builder.setMessage("Network Connection Error.");
    	builder.setPositiveButton("RETRY", 
    				new DialogInterface.OnClickListener(){
    					public void onClick(DialogInterface dialog, int which){

    						if(!isNetworkConnected()){
    							networkDialog();

    							} else {

    								finish();
    								// Restarting with the same intent repeats the fetch with the
    								// same position, url and types.
    								startActivity(getIntent());
    							}

    					}
    				});

    	builder.setNegativeButton("CANCEL",
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {

    						finish();

    					}
    				});

    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// After the browser was opened, back starts MyVouchers with CLEAR_TOP, so activities
			// above an existing MyVouchers in the task are removed. Otherwise this screen just
			// finishes.
			if(pressState == 1){
				
				Intent intent = new Intent(MyVouchers2.this, MyVouchers.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else if(pressState == 0) {
				finish();
			}
			return true;
		}
		return false;
	}
}
