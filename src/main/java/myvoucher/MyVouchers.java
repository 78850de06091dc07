/*
 * Hosts the four-tab voucher pager, with a sliding menu and a stored flag that changes where the
 * back key goes. onCreate checks the network, builds the menu and attaches a SectionsPagerAdapter
 * to the view pager. onKeyDown then routes the menu and back keys through the sliding menu first.
 * The flag read at start decides whether back opens m_Voucher1 once or closes the screen.
 */
package myvoucher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.galdedex.isi.DateVerification;
import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;

import voucher1.m_Voucher1;

public class MyVouchers extends ActionBarActivity {
		
	private SlidingMenuMain slidingMenuMain;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager viewPager;
	InputMethodManager imm;
	
	SharedPreferences spVoucher4;
	SharedPreferences.Editor editorV4;
	String getVoucher4;
	
	String TAG = MyVouchers.class.getSimpleName();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vouchers);
				
		// The "voucher4" flag is read once here. The back-key branch uses this snapshot and clears
		// it together with the stored flag.
		spVoucher4 = getSharedPreferences("MyVoucher4", MODE_PRIVATE);
		editorV4 = spVoucher4.edit();
		getVoucher4 = spVoucher4.getString("voucher4", "");
		
		new DateVerification(this);
		
		// Only the dialog matters here: the return value is ignored and setup goes on whether or
		// not a network is active.
		isNetworkConnected();
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
		slidingMenuMain = new SlidingMenuMain(this,"myvouchers");
		
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);
			
		// Set up the ViewPager with the sections adapter.
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(mSectionsPagerAdapter);
		
		
	}
	
    /**
     * Treats a null active network as offline and shows the blocking dialog in that case.
     */
    private boolean isNetworkConnected() {
     ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null) {
              networkDialog();
              return false;
        }

       return true;
    }
    
    private void networkDialog(){
      AlertDialog.Builder builder = new AlertDialog.Builder(MyVouchers.this, AlertDialog.THEME_HOLO_DARK);
      // Not cancelable, so the user must pick RETRY or CANCEL to leave it.
      builder.setCancelable(false);
      builder.setMessage("Network Connection Error");
      builder.setPositiveButton("RETRY", 
       new DialogInterface.OnClickListener(){
         public void onClick(DialogInterface dialog, int which){
        	 
             // Retry checks again. While still offline another dialog is shown; otherwise the
             // activity finishes and restarts with its own intent, so onCreate runs afresh.
             if(!isNetworkConnected()){
                 networkDialog();
                    
             }else{
                        
            	 finish();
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
			
	//Press on phone's menu and back button
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				
		// Returning true for the menu and back keys stops the system's default handling. Any other
		// key returns false and keeps that handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			
			slidingMenuMain.toggleMenu();
			return true;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open menu takes the back key first and is only closed.
			if(slidingMenuMain.menuShow() == true){
				slidingMenuMain.toggleMenu();
					
			}else{
				// When the flag was "true", it is cleared in memory and in storage before
				// m_Voucher1 is started, so the next back press takes the finish path. This screen
				// stays on the stack beneath m_Voucher1.
				if(getVoucher4.equals("true")){	
					getVoucher4 = "false";
					editorV4.putString("voucher4", "false");
					editorV4.commit();				
					
					Intent intent = new Intent(this,m_Voucher1.class);
					startActivity(intent);
					
				}else{				
					finish();													
				}
			}
			return true;
		}
		return false;
	}
}
//end Activity
