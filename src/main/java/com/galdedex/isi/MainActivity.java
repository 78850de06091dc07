/*
 * Runs the full-screen home screen: a fragment pager with a circle indicator, a banner
 * ViewFlipper, a sliding menu and a partner-site button. Banner URLs come from the MyMain
 * preferences (size1 plus val1 + index) when any are cached; otherwise a Volley request's callback
 * fills ImageList, builds the flipper pages and writes the cache back. On first launch a tour
 * guide points at the menu button, and the sliding menu is built only when that button is pressed.
 * Until then viewStatus stays false and onKeyDown leaves every key to the system. Flings caught by
 * the gesture detector page the flipper by hand.
 */
package com.galdedex.isi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

import rennorix.MainViewPagerAdapter;

import voucher1.AppController;

public class MainActivity extends ActionBarActivity {

	private static String TAG = MainActivity.class.getSimpleName();
	Button btnImgAnsar,btnMenu; ImageView imageView1;
	ProgressBar main_progressbar;
	/**
	 * strImage holds the most recently parsed banner URL; only the response callback writes it.
	 */
	ViewFlipper mViewFlipper;String strImage;
	NetworkConnection network;
	private int mainView = 0;
	/**
	 * Set in onCreate. It is false on a first launch until the menu button is pressed and true
	 * otherwise; onKeyDown reads it to know whether slidingMenuMain exists yet.
	 */
	Boolean viewStatus;
	
	SharedPreferences spMain,spLogin,spView,spSearch,spVoucher,spChangePin; //shared preference
	SharedPreferences.Editor editorMain,editorView,editorSearch,editorChangePin;
	 
	InputMethodManager imm;
	private SlidingMenuMain slidingMenuMain;
	
	// home banner images json url
	private static String urlImage = "https://www.mobileshop.example/shopapi/api/GetAppHome/android";
	/**
	 * Banner URLs in flipper order. One onCreate fills it either from the cache or from the
	 * response, never both, so a list index always equals the number in its val1 key.
	 */
	ArrayList<String> ImageList = new ArrayList<String>();
	private ImageLoader imageLoader = AppController.getInstance()
			.getImageLoader();
	
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so the title removal
		// and full-screen flag come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		DateVerification vr = new DateVerification(MainActivity.this);
		
		//intialize viewpager (on top view)
		ViewPager pager = (ViewPager) findViewById(R.id.main_viewPager);
		MainViewPagerAdapter adapter = new
				MainViewPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
	 
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById
				(R.id.viewPagerIndicator);
		indicator.setViewPager(pager);
		
		
		//initialize
		btnImgAnsar = (Button)findViewById(R.id.img_ansar);
		btnMenu = (Button)findViewById(R.id.btnMenu);
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.flipper1);
		imageView1 = (ImageView)findViewById(R.id.main_image1);
		main_progressbar = (ProgressBar)findViewById(R.id.main_progressBar);
		
		
		//initialize shared preferences
		spMain = MainActivity.this.getSharedPreferences("MyMain", MODE_PRIVATE);
		editorMain = spMain.edit();
		
		
		// network condition checking
		network = new NetworkConnection(MainActivity.this);

		// The dialog does not stop onCreate, so cached banners are still shown and the banner
		// request is still queued while offline.
		if(!network.isNetworkConnected()){
			Dialog("Network Connection Error","main");
		}
		
		
		//get Boolean value sharedpreferences
		spView = getSharedPreferences("MyView", MODE_PRIVATE);
		editorView = spView.edit();
		// Only the key's presence is tested; the stored "true" string is never read back.
		viewStatus = spView.contains("viewStatus");
		Log.d(TAG, "viewStatus=="+viewStatus);
		
		//1st view call tour guide
		if(!viewStatus){
			//tourguide
			editorView.putString("viewStatus", "true");
			editorView.commit();
			
			// Now define the TourGuide and play it!
			final TourGuide mTourGuideHandler = TourGuide.init(MainActivity.this)
				.with(TourGuide.Technique.Click)
			    .setPointer(new Pointer())
			    .setToolTip(new ToolTip()
			            .setTitle("Welcome!")
			            .setDescription("Press with Example Shop logo..."))
			    .setOverlay(new Overlay())
			    .playOn(btnMenu);
			
			// The SlidingMenuMain constructor later sets its own listener on this same button,
			// replacing this one. So the tour cleanup runs only on the first press, and that press
			// builds the menu without opening it.
			btnMenu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTourGuideHandler.cleanUp();
					
					slidingMenuMain = new SlidingMenuMain(MainActivity.this,"main");
					viewStatus =true;
				}
			});
		}
		else{
			slidingMenuMain = new SlidingMenuMain(MainActivity.this,"main");
		}
		
		//get ImageView ImageArray
		int size = spMain.getInt("size1", 0);
		for(int i=0;i<size;i++){
			ImageList.add(spMain.getString("val1" + i, ""));
		}
		Log.d(TAG, "ImageList size:"+String.valueOf(ImageList.size()));
		
		////condition check to catched data
		if(ImageList.size()>0){
			for(int i=0;i<ImageList.size();i++){
				// Each banner gets its own page inflated from flippercontainer, with the image
				// loaded through the shared ImageLoader and stretched to fill it.
				LayoutInflater inf = (LayoutInflater )this.getSystemService(Context. LAYOUT_INFLATER_SERVICE) ;
				View childView = inf.inflate(R.layout.flippercontainer,null);
				NetworkImageView flippingNetworkImgView = (NetworkImageView)childView.findViewById (R.id. flip_image) ;
				flippingNetworkImgView.setImageUrl(ImageList.get(i), imageLoader);
				flippingNetworkImgView.setScaleType(ScaleType.FIT_XY);
				mViewFlipper.addView(childView);
			}
			
			// The static placeholder is hidden and the flipper shown only once it has pages.
			imageView1.setVisibility(View.INVISIBLE);
			mViewFlipper.setVisibility(View.VISIBLE);
			mViewFlipper.startFlipping();
			
			Log.d(TAG, "1st condition");
		}
		else{
			imageJsonArrayRequest();
			// The request has only been queued here, so ImageList is still empty and size1 is
			// stored as 0. The response callback overwrites it with the real count.
			editorMain.putInt("size1", ImageList.size());
			editorMain.commit();
			
			Log.d(TAG, "2nd condition");
		}
		
		
		//intialize shared preferences
		spLogin = getSharedPreferences("MyLogin", MODE_PRIVATE);
		spSearch = getSharedPreferences("MySearch", MODE_PRIVATE);
		spVoucher = getSharedPreferences("MyVoucher", MODE_PRIVATE);
		spChangePin = getSharedPreferences("MyChangePin", MODE_PRIVATE);
		editorSearch = spSearch.edit();
		editorChangePin = spChangePin.edit();
		
		
		// Search and voucher preferences are wiped each time this activity is created.
		editorSearch.clear().commit();
		spVoucher.edit().clear().commit();
		
		
		// gesture detection on every screen
		mGestureDetector = new GestureDetector(this, new CustomGestureDetector());
		
		//hide keyboard when slidemenu open
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//pin change
		Boolean pinExists=spChangePin.contains("pinStatus");
		String pinStatus = spChangePin.getString("pinStatus", "");
		// A "true" pinStatus opens a Login for this screen. Clearing MyChangePin right after makes
		// the flag fire only once.
		if(pinExists && pinStatus.equals("true")){
			
			new Login(MainActivity.this,imm,"main");
			
			editorChangePin.clear().commit();
		}
		
		//open partner website
		btnImgAnsar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.partner-site.example/"));
				startActivity(intent);
			}
		});
	}

	@Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any exception thrown while dispatching a touch is logged, and the event is reported as
		// unhandled instead of crashing the activity.
		try{
			return super.dispatchTouchEvent(ev);
		}
		catch (Exception e) {
			Log.d(TAG, "Error: " + e.getMessage());
			return false;
		}
	 }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here and feed the fling detector.
		mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
	}
	
	//Custom Alert for NetworkConnection
	private void Dialog(String msg, final String status) {
		// Builds a non-cancelable dark dialog, so the user must choose a button. Status "main"
		// ties both buttons to this activity; any other status makes CANCEL only close the dialog
		// and RETRY only re-check.
		final Dialog dialog;
		android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(MainActivity.this,android.app.AlertDialog.THEME_HOLO_DARK);
		build.setCancelable(false)
			.setMessage(msg)
			.setPositiveButton("RETRY",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Still offline shows a fresh dialog with the same status. Online with "main"
					// finishes this activity and restarts it with its own intent, so onCreate runs
					// again with a network.
					if(!network.isNetworkConnected()){
						if(status.equals("main")){
							Dialog("Network Connection Error","main");
						}
						else{
							Dialog("Network Connection Error","");
						}
					}
					else{
						if(status.equals("main")){
							MainActivity.this.finish();
							startActivity(getIntent());
						}
					}
				}
			}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(status.equals("main")){
						// System.exit ends the whole process, not just this activity.
						System.exit(0);
					}
				}
			});
		dialog = build.create();
		dialog.show();
	}
	
	
	/**
	 * Queues a Volley GET and returns at once. Volley delivers both listeners on the main thread,
	 * which lets the success listener add views directly.
	 */
	private void imageJsonArrayRequest() {
		
		JsonArrayRequest imageRequest = new JsonArrayRequest(urlImage, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				Log.d(TAG, response.toString());
				
				
					try{
						// looping through all json objects
						for (int i = 0; i < response.length(); i++) {
							JSONObject json = response.getJSONObject(i);
							// Spaces are escaped before use, so "a b.jpg" becomes "a%20b.jpg".
							strImage = json.getString("PhotoLink").replace(" ", "%20");
							ImageList.add(strImage);
							// Using i as the key index is valid only because ImageList is empty
							// when this request is made. Three entries give val10, val11 and
							// val12.
							editorMain.putString("val1" + i, ImageList.get(i));
							
							LayoutInflater inf = (LayoutInflater )MainActivity.this.getSystemService(Context. LAYOUT_INFLATER_SERVICE) ;
							View childView = inf. inflate(R.layout. flippercontainer,null);
							NetworkImageView flippingNetworkImgView = (NetworkImageView)childView.findViewById (R.id. flip_image) ;
							flippingNetworkImgView.setImageUrl(strImage, imageLoader);
							flippingNetworkImgView.setScaleType(ScaleType.FIT_XY);
							mViewFlipper.addView(childView);
						}
						
						// cache the image count with the stored urls
						editorMain.putInt("size1", ImageList.size());
						editorMain.commit();
						
						mViewFlipper.startFlipping();
						imageView1.setVisibility(View.INVISIBLE);
						mViewFlipper.setVisibility(View.VISIBLE);
						
						
						} catch (JSONException e) {
							// An entry without PhotoLink stops the loop here. Pages added before
							// it stay in the flipper, but nothing is committed and flipping is not
							// started.
							e.printStackTrace();
							Log.d(TAG, "Error: " + e.getMessage());
						}
									
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged. The placeholder stays, and since size1 was stored as
				// 0, the next launch requests again.
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				
			}
		});
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(imageRequest);
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu and back keys are handled only once the sliding menu exists.
		if(viewStatus){
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				slidingMenuMain.toggleMenu();
				return true;
		    }
		    else if (keyCode == KeyEvent.KEYCODE_BACK) {

		    	// Back closes an open menu first; only with the menu closed does it ask to exit.
		    	if(slidingMenuMain.menuShow()){
		    		slidingMenuMain.toggleMenu();
		    	}
		    	else{
		    		android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(MainActivity.this,android.app.AlertDialog.THEME_HOLO_DARK);
					build.setTitle("Exit")
					.setMessage("Confirm?")
					.setIcon(android.R.drawable.stat_sys_warning)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Confirming exit clears login, search and banner-cache preferences,
							// so the next launch fetches banners again, then ends the process.
							spLogin.edit().clear().commit();
							
							editorSearch.clear().commit();
							
							spMain.edit().clear().commit();
							
							System.exit(0);
							
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					build.create().show();
		    	}
		        return true;
		    }
		}
		
		
		// Other keys, or any key before the menu exists, return false and get default handling.
		return false;
	}
	
	/**
	 * Created in onCreate; onTouchEvent relies on it being set.
	 */
	private GestureDetector mGestureDetector;
	
	class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling ending left of where it started shows the next page; one ending right shows
            // the previous one; equal x does nothing.
            if (e1.getX() > e2.getX()) {
            	 mViewFlipper.setInAnimation(MainActivity.this, R.anim.left_in);
                 mViewFlipper.setOutAnimation(MainActivity.this, R.anim.left_out);
                 mViewFlipper.showNext();
            }

            if (e1.getX() < e2.getX()) {
                mViewFlipper.setInAnimation(MainActivity.this, R.anim.right_in);
                mViewFlipper.setOutAnimation(MainActivity.this, R.anim.right_out);
                mViewFlipper.showPrevious();
                // The left animations are restored after going back, so automatic flipping keeps
                // animating leftward.
                mViewFlipper.setInAnimation(MainActivity.this, R.anim.left_in);
                mViewFlipper.setOutAnimation(MainActivity.this, R.anim.left_out);
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
	
	
}
