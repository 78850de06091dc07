package com.galdedex.isi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsHome() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("ISI Shop", ((TextView) activity.findViewById(R.id.txt_className)).getText().toString());
		assertEquals(6, ((GridView) activity.findViewById(R.id.main_gridView)).getAdapter().getCount());
		assertTrue(Shop.shown(activity, R.id.viewPagerIndicator));
	}
}
