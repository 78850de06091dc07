/*
 * Robolectric tests for the home screen. Banners are fetched from the stub shop server once,
 * cached in the MyMain preferences (size1 plus one val1<i> entry each), then read back on later
 * launches and moved by flipping and swiping. The tests also cover the offline dialog and its
 * retry, the partner link, the one-time tour, the menu key, the search dialog keeping its last
 * choices, and the exit confirmation that clears the MyLogin, MySearch and MyMain preferences.
 * Where the app calls System.exit, assertExits intercepts it so the test can go on.
 */
package com.galdedex.isi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views and dialogs exist
	 * on return.
	 */
	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static ViewFlipper flipper(MainActivity activity) {
		return (ViewFlipper) activity.findViewById(R.id.flipper1);
	}

	/**
	 * Preloads the banner cache so launches skip the fetch. A count of 3 writes val10, val11 and
	 * val12, then size1=3.
	 */
	static void cacheBanners(int count) {
		SharedPreferences.Editor editor = prefs("MyMain").edit();
		for (int i = 0; i < count; i++) {
			editor.putString("val1" + i, "https://www.mobileshop.example/images/banner" + (i + 1) + ".png");
		}
		editor.putInt("size1", count).commit();
	}

	/**
	 * The result is whether the activity reports the key as handled.
	 */
	static boolean key(MainActivity activity, int code) {
		return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** Taps a button whose listener calls System.exit(0), stopping the exit instead of the JVM. */
	static void assertExits(View button) {
		// Saved so the JVM's own manager comes back in the finally block.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Turns the exit into an exception that carries the status, which is checked
				// against "exit 0" below.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Reached only when the click and the queued work finished without calling exit.
			throw new AssertionError("no exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void bannersFetchedOnceThenFromCacheAndFlip() {
		Shop.start();
		MainActivity first = launch();
		Shop.await(() -> flipper(first).getChildCount() == 3);
		assertEquals(View.VISIBLE, flipper(first).getVisibility());
		assertEquals(3, prefs("MyMain").getInt("size1", 0));
		assertEquals("https://www.mobileshop.example/images/banner2.png", prefs("MyMain").getString("val11", ""));
		assertTrue(flipper(first).isFlipping());
		// Robolectric leaves the window GONE; on a phone it turns visible, which starts the flipping
		first.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Waiting one flip interval plus 100 ms moves the flipper exactly one step, from child 0
		// to child 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(flipper(first).getFlipInterval() + 100));
		assertEquals(1, flipper(first).getDisplayedChild());

		MainActivity again = launch();
		assertEquals(3, flipper(again).getChildCount());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.main_image1).getVisibility());
		// a fetch would first store size1=0
		assertEquals(3, prefs("MyMain").getInt("size1", 0));
	}

	@Test
	public void swipeLeftAndRightMoveBanners() {
		cacheBanners(3);
		MainActivity activity = launch();
		ViewFlipper flipper = flipper(activity);
		// A leftward swipe shows the next banner (0 to 1). Two rightward swipes then go back to 0
		// and wrap around to the last child, 2.
		swipe(activity, 400, 50);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(activity, 50, 400);
		swipe(activity, 50, 400);
		assertEquals(2, flipper.getDisplayedChild());
	}

	/**
	 * Sends down, four moves 10 ms apart, and up at 50 ms. For 400 to 50 the moves land at 312.5,
	 * 225, 137.5 and 50.
	 */
	static void swipe(MainActivity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 4; i++) {
			activity.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 100, 0));
		}
		activity.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void offlineDialogCancelEndsRetryRestartsOnceOnline() {
		cacheBanners(1);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be brought back later in the same test.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertExits(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		MainActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Connection Error", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(1, flipper(activity).getChildCount());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(online);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void partnerButtonOpensPartnerSite() {
		cacheBanners(1);
		MainActivity activity = launch();
		activity.findViewById(R.id.img_ansar).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.partner-site.example/", intent.getDataString());
	}

	@Test
	public void laterLaunchHasNoTourAndMenuKeyToggles() {
		cacheBanners(1);
		launch(); // the first launch, which shows the tour
		MainActivity again = launch();
		assertFalse(MainActivityTest.hasText(again.getWindow().getDecorView(), "Welcome!"));
		assertTrue(key(again, KeyEvent.KEYCODE_MENU));
		assertTrue(again.findViewById(R.id.btn_slideMenu1).isShown());
		assertTrue(key(again, KeyEvent.KEYCODE_MENU));
		assertFalse(again.findViewById(R.id.btn_slideMenu1).isShown());
	}

	/**
	 * Opens the search dialog from the home screen and returns its category and location spinners,
	 * in that order.
	 */
	static Spinner[] searchSpinners(MainActivity home) {
		home.findViewById(R.id.btn_searchVoucher).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return new Spinner[] {(Spinner) dialog.findViewById(R.id.spinner_Category), (Spinner) dialog.findViewById(R.id.spinner_Location)};
	}

	/**
	 * The search dialog keeps the last search's category and location when Exit has cleared the lists it kept,
	 * also when the categories arrive after the dialog is up.
	 */
	@Test
	public void searchDialogKeepsLastSearchAfterExit() {
		Shop.start();
		cacheBanners(1);
		MainActivity first = launch();
		// The first tap on the menu button takes the tour away.
		first.findViewById(R.id.btnMenu).performClick();
		Spinner[] s = searchSpinners(first);
		// The server's lists give 3 categories and 4 locations. Choosing category position 2
		// narrows the locations to 3.
		Shop.await(() -> s[0].getCount() == 3 && s[1].getCount() == 4 && s[1].isShown());
		s[0].setSelection(2);
		Shop.await(() -> s[1].getCount() == 3 && s[1].isShown());
		s[1].setSelection(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_okLocation).performClick();
		// Back brings up the exit confirmation, whose OK button calls exit.
		key(first, KeyEvent.KEYCODE_BACK);
		assertExits(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

		// the categories come after the dialog is up
		String categories = "/api/api/GetSearchCategory/android";
		// The delay of 1000 ms makes the categories arrive only after the new dialog is showing,
		// so the restored selection must be applied late.
		Shop.answer(categories, "[{\"CatID\":1,\"CatDescription\":\"Food & Beverage\"},{\"CatID\":2,\"CatDescription\":\"Beauty & Wellness\"},"
				+ "{\"CatID\":3,\"CatDescription\":\"Travel & Leisure\"}]", 1000);
		try {
			Spinner[] again = searchSpinners(launch());
			Shop.await(() -> again[0].getCount() == 3 && again[1].getCount() == 3 && again[1].isShown());
			assertEquals(2, again[0].getSelectedItemPosition());
			assertEquals(1, again[1].getSelectedItemPosition());
		} finally {
			// Done in finally so later tests get the server's own category answer again.
			Shop.restore(categories);
		}
	}

	@Test
	public void backClosesMenuThenConfirmedExitClearsLoginSearchAndBanners() {
		cacheBanners(1);
		MainActivity activity = launch();
		activity.findViewById(R.id.btnMenu).performClick();
		// After the button tap has removed the tour, the menu key opens the menu.
		assertTrue(key(activity, KeyEvent.KEYCODE_MENU));
		assertTrue(key(activity, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.findViewById(R.id.btn_slideMenu1).isShown());
		assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());

		prefs("MyLogin").edit().putString("spRetValue", "1").commit();
		prefs("MySearch").edit().putString("SearchOption", "searchLoc").commit();
		assertTrue(key(activity, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(exit).getTitle().toString());
		assertEquals("Confirm?", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", Shop.login("spRetValue"));

		key(activity, KeyEvent.KEYCODE_BACK);
		assertExits(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(prefs("MyLogin").getAll().isEmpty());
		assertTrue(prefs("MySearch").getAll().isEmpty());
		assertTrue(prefs("MyMain").getAll().isEmpty());
	}
}
