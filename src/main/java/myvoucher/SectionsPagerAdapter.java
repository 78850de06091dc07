/*
 * Supplies the four pages of the voucher pager, each a myVouchersTab whose "types" argument, "1"
 * to "4", selects which vouchers that tab requests. Page titles come from four string resources,
 * upper-cased in the device's default locale.
 */
package myvoucher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdedex.isi.R;

import java.util.Locale;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
	private Context mContext;

	public SectionsPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;	
	}
	
	@Override
	public Fragment getItem(int position) {
		//Create a fragment for each section
		Fragment fragment = null;
		
		// Positions 0, 1 and 2 map to types "1", "2" and "3". Any other position falls through to
		// type "4".
		if(position == 0) { 
			
			fragment = new myVouchersTab();
			Bundle args = new Bundle();
			args.putString("types", "1");
			fragment.setArguments(args);
			
			return fragment; 
		
		} else if(position == 1) { 
			
			fragment = new myVouchersTab();
			Bundle args = new Bundle();
			args.putString("types", "2");
			fragment.setArguments(args);
			
			return fragment; 
			
		} else if(position == 2) { 
			
			fragment = new myVouchersTab();
			Bundle args = new Bundle();
			args.putString("types", "3");
			fragment.setArguments(args);
			
			return fragment; 
			
		} else { 
			
			fragment = new myVouchersTab();
			Bundle args = new Bundle();
			args.putString("types", "4");
			fragment.setArguments(args);
			
			return fragment; 
			
		} 	
	}

	/**
	 * Must agree with getItem and getPageTitle, which cover positions 0 to 3.
	 */
	@Override
	public int getCount() {
		//set total pages of the tabs or fragement 4 tabs in total activity
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Locale l = Locale.getDefault();
		switch (position) {		
		case 0:
			return mContext.getString(R.string.title_section1).toUpperCase(l);
		case 1:
			return mContext.getString(R.string.title_section2).toUpperCase(l);
		case 2:
			return mContext.getString(R.string.title_section3).toUpperCase(l);
		case 3:
			return mContext.getString(R.string.title_section4).toUpperCase(l);
		}
		// Positions outside 0 to 3 have no title.
		return null;
	}
}
