/*
 * Checks the home screen's state right after launch: the title, a grid of six items, the page
 * indicator, the banner flipper and the welcome tour. The first menu tap closes the tour and the
 * second opens the logged-out menu. hasText searches the whole view tree for visible text and is
 * reused by HomeTest.
 */
package com.galdedex.isi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Depth-first search for a TextView that is shown and whose text matches exactly. Buttons
	 * count too, as they are TextViews. It stops at the first match.
	 */
	static boolean hasText(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startShowsHomeTourThenMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		assertEquals("ISI Shop", ((TextView) activity.findViewById(R.id.txt_className)).getText().toString());
		assertEquals(6, ((GridView) activity.findViewById(R.id.main_gridView)).getAdapter().getCount());
		assertTrue(Shop.shown(activity, R.id.viewPagerIndicator));
		assertTrue(activity.findViewById(R.id.flipper1) != null);
		assertTrue(hasText(decor, "Welcome!"));

		// The first tap only removes the tour. The second opens the menu, which shows Login,
		// btn_slideMenu5 and the last button, and hides btn_slideMenu3A and btn_slideMenu4 while
		// logged out.
		activity.findViewById(R.id.btnMenu).performClick();
		assertFalse(hasText(decor, "Welcome!"));
		activity.findViewById(R.id.btnMenu).performClick();
		Button login = (Button) activity.findViewById(R.id.btn_slideMenu1);
		assertTrue(login.isShown());
		assertEquals("Login", login.getText().toString());
		assertTrue(activity.findViewById(R.id.btn_slideMenu5).isShown());
		assertTrue(activity.findViewById(R.id.btn_slideMenuLast).isShown());
		assertFalse(activity.findViewById(R.id.btn_slideMenu3A).isShown());
		assertFalse(activity.findViewById(R.id.btn_slideMenu4).isShown());
	}
}
