/*
 * Attaches a left sliding menu to a host activity and wires the header menu button and the menu
 * entries. The types string names the hosting screen; it picks the header title, hides the
 * return-home entry on the main screen, and turns some entries into plain menu closes when they
 * point to the current screen. The host drives the menu through toggleMenu and menuShow. All views
 * are looked up by id through the activity after the menu is attached, so those ids must resolve
 * there.
 */
package com.galdedex.isi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import report.Report;

import settingsfiles.More;
import settingsfiles.MyProfile;

import voucher1.AppController;

public class SlidingMenuMain {

	Activity activity;InputMethodManager imm;
	private SlidingMenu slidingMenu;
	
	String TAG = SlidingMenuMain.class.getSimpleName();

	String types;
	TextView txtClassName;View view2;
	Button btnMenu,btnSlideMenu1,btnSlideMenu2,btnSlideMenu3A,btnSlideMenu4,btnSlideMenu5,btnLast;ImageView img2;
	
	/**
	 * Leaves slidingMenu unset, so toggleMenu and menuShow work only on instances built with the
	 * other constructor.
	 */
	public SlidingMenuMain(){
		
	}
	
	@SuppressWarnings("deprecation")
	public SlidingMenuMain(Activity activity,String types) {
		this.activity = activity;
		this.types=types;
		
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		// With no touch mode above, swipes on the content never open the menu; only toggle calls
		// do.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset); 
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(activity,SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.custom_slidingmenu);
		
		new LoginCheck(activity,types);
		
		
		//hide keyboard when slidemenu open
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//textView
		txtClassName = (TextView)activity.findViewById(R.id.txt_className);
		
		//initializatin
		btnMenu = (Button)activity.findViewById(R.id.btnMenu);
		btnSlideMenu1 = (Button)activity.findViewById(R.id.btn_slideMenu1);
		btnSlideMenu2 = (Button)activity.findViewById(R.id.btn_slideMenu2);
		btnSlideMenu3A = (Button)activity.findViewById(R.id.btn_slideMenu3A);
		btnSlideMenu4 = (Button)activity.findViewById(R.id.btn_slideMenu4);
		btnSlideMenu5 = (Button)activity.findViewById(R.id.btn_slideMenu5);
		btnLast = (Button)activity.findViewById(R.id.btn_slideMenuLast);
		view2 = activity.findViewById(R.id.slide_View2);
		img2 = (ImageView)activity.findViewById(R.id.drawer_img2);
		
		//view gone slideMenu
		if(types.equals("main")){
			txtClassName.setText(activity.getResources().getString(R.string.app_name));
			
			btnSlideMenu2.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);view2.setVisibility(View.GONE);
		}
		
		//textview text
		if(types.equals("vouchers")){
			txtClassName.setText(activity.getResources().getString(R.string.title_activity_m_voucher));
		}
		else if(types.equals("myvouchers")){
			txtClassName.setText(activity.getResources().getString(R.string.str_myVoucher));
		}
		else if(types.equals("checkHistory")){
			txtClassName.setText(activity.getResources().getString(R.string.title_activity_ansar_registerCheck));
		}
		else if(types.equals("others") || types.equals("profile") || types.equals("Report") || types.equals("changePin")){
			txtClassName.setText(activity.getClass().getSimpleName());
		}
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new LoginCheck runs on every menu-button press, before the menu is toggled.
				new LoginCheck(activity,types);
				View focus = activity.getWindow().getCurrentFocus();
				// The keyboard is hidden only when the menu is about to open, since isMenuShowing
				// is read before the toggle.
				if(!slidingMenu.isMenuShowing() && focus != null){
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
				slidingMenu.toggle();
				
			}
		});
		
		btnSlideMenu1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				slidingMenu.toggle();

				// The menu is closed first, then a Login is created for the current screen type.
				new Login(activity,imm,types);
			}
		});

		btnSlideMenu2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAdvanceSearch();
				
				Intent intent = new Intent(activity, MainActivity.class);
				// CLEAR_TOP drops any activities above an existing MainActivity in the task
				// instead of stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		});
		
		btnSlideMenu3A.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From the Report screen, the current one is finished before a new Report starts,
				// so only one stays on the back stack.
				if(types.equals("Report")){
					slidingMenu.toggle();
					activity.finish();
				}
				
				Intent intent = new Intent(activity, Report.class);
				activity.startActivity(intent);
			}
		});
		
		btnSlideMenu4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the profile screen this entry only closes the menu instead of opening another
				// profile.
				if(types.equals("profile")){
					slidingMenu.toggle();
				}
				else{
					Intent intent = new Intent(activity, MyProfile.class);
					activity.startActivity(intent);
				}
			}
		});

		btnSlideMenu5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, More.class);
				activity.startActivity(intent);
			}
		});
		
		btnLast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens this app's store details page through a market URI built from the package
				// name.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.galdedex.isi"));
			    activity.startActivity(intent);
			}
		});
		
	}
	
	public void toggleMenu(){
		slidingMenu.toggle();
	}
	
	public boolean menuShow(){
		return slidingMenu.isMenuShowing();
	}
	
	//reset the advance search flag when leaving m_Voucher1
	public void checkAdvanceSearch(){
		// Unless overridden, an activity's toString starts with its fully qualified class name, so
		// the regex tests whether the host's class name contains m_Voucher1.
		String activityName = activity.toString();
		
		if(activityName.matches(".*m_Voucher1.*")){
			AppController.getInstance().setCheckAdvanceSearch(false);
		}
	}
	
}
