/*
 * Checks the slide-out menu reached through btnMenu, on MainActivity and on the m_Voucher1 voucher
 * list. On the voucher list, its second entry starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * clears the advance-search flag held by AppController. Other entries start More and a VIEW intent
 * for a market link. The helper home caches one banner through HomeTest before building
 * MainActivity, then clicks btnMenu once. The helper started reads the class of the next activity
 * a screen launched.
 */
package com.galdedex.isi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settingsfiles.More;
import voucher1.AppController;
import voucher1.m_Voucher1;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuMainTest {

	static MainActivity home() {
		HomeTest.cacheBanners(1);
		// setup() drives the activity through create, start and resume, so its views and click
		// listeners exist before the first click.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btnMenu).performClick();
		return activity;
	}

	static String started(Activity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
		// following start; a screen that started nothing yields null and this line throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeButtonOnlyOffHomeReturnsHome() {
		MainActivity main = home();
		main.findViewById(R.id.btnMenu).performClick();
		assertFalse(main.findViewById(R.id.btn_slideMenu2).isShown());

		m_Voucher1 vouchers = Robolectric.buildActivity(m_Voucher1.class).setup().get();
		vouchers.findViewById(R.id.btnMenu).performClick();
		assertTrue(vouchers.findViewById(R.id.btn_slideMenu2).isShown());
		// Setting the flag to true first means the last assertion shows that the menu's second
		// entry itself resets it.
		AppController.getInstance().setCheckAdvanceSearch(true);
		vouchers.findViewById(R.id.btn_slideMenu2).performClick();
		Intent intent = shadowOf(vouchers).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Only the clear-top bit is tested, so other flags on the intent do not affect the result.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(AppController.getInstance().getCheckAdvanceSearch());
	}

	@Test
	public void moreAndRateButtons() {
		MainActivity main = home();
		main.findViewById(R.id.btnMenu).performClick();
		main.findViewById(R.id.btn_slideMenu5).performClick();
		assertEquals(More.class.getName(), started(main));
		main.findViewById(R.id.btn_slideMenuLast).performClick();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.galdedex.isi", rate.getDataString());
	}
}
