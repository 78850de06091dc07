/*
 * Exercises login against the stub shop server, started before any test in the class. The tests
 * check which MyLogin values are stored, which menu buttons appear, which screen opens after a
 * login from a grid item, how refused input and replies missing fields are reported, and how a
 * session that ends elsewhere sends the user back home.
 */
package com.galdedex.isi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import products.AnsarReload;
import products.IAT;
import products.IDD;
import products.Recruitment;
import products.SoftPins;
import products.TELCO;
import products.UtilityProviders;
import products.VAS;
import settingsfiles.MyProfile;

/** Logging in and out from the sliding menu, and the session check on each menu tap. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The credentials every successful login here sends. The PIN 000000 is used as the one that
	 * gets refused.
	 */
	static final String PHONE = "0148000001", PIN = "148001";

	@BeforeClass
	public static void server() {
		Shop.start();
	}

	/**
	 * The first menu button's text: "Login" when logged out, "Logout" when logged in.
	 */
	static String menu1(Activity activity) {
		return ((Button) activity.findViewById(R.id.btn_slideMenu1)).getText().toString();
	}

	/**
	 * Fills and sends whatever dialog is latest. It is used where a grid tap, not the menu, opened
	 * the login dialog.
	 */
	static void sendLogin(String phone, String pin) {
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.edt_userID)).setText(phone);
		((EditText) login.findViewById(R.id.edt_password)).setText(pin);
		login.findViewById(R.id.btn_Login).performClick();
	}

	@Test
	public void loginFromMenuFillsMyLoginAndShowsLogout() {
		MainActivity home = Shop.home(null, null);
		Shop.loginFromMenu(home, PHONE, PIN);
		Shop.await(() -> Shop.shown(home, R.id.btn_slideMenu4));
		assertEquals("Logout", menu1(home));
		assertTrue(Shop.shown(home, R.id.btn_slideMenu3A));
		assertEquals("1", Shop.login("spRetValue"));
		assertEquals("88.50", Shop.login("spIsi"));
		assertEquals("irfan@mail.example", Shop.login("spEmail"));
		assertEquals("1", Shop.login("spMvnoStatus"));
		assertEquals(PHONE, Shop.login("spPhone"));
		assertEquals(PIN, Shop.login("spPin"));
	}

	@Test
	public void emptyFieldsAndWrongPinAreRefused() {
		MainActivity home = Shop.home(null, null);
		assertEquals("Please enter your User ID.", Shop.alert(() -> Shop.loginFromMenu(home, "", PIN)));
		assertEquals("Please enter your Security PIN.", Shop.alert(() -> Shop.loginFromMenu(home, PHONE, "")));
		assertEquals("Invalid Security PIN. Please try again.", Shop.alert(() -> Shop.loginFromMenu(home, PHONE, "000000")));
		assertEquals("Login", menu1(home));
		// An empty result means no spRetValue was stored, because Shop.login falls back to "".
		assertEquals("", Shop.login("spRetValue"));
	}

	/** A login or MVNO reply without its fields shows the error and takes the loading dialog down. */
	@Test
	public void repliesLackingFieldsDoNotLeaveTheLoadingDialogUp() {
		MainActivity home = Shop.home(null, null);
		String[] paths = { "/mapi/api/UserLogin/", "/mapi/api/CheckMVNO/" };
		for (int i = 0; i < paths.length; i++) {
			// Toasts add up across passes, so the first pass waits for 1 and the second for 2.
			int toasts = i + 1;
			Shop.answer(paths[i], "{\"RetValue\":\"1\"}");
			try {
				Shop.loginFromMenu(home, PHONE, PIN);
				Shop.await(() -> ShadowToast.shownToastCount() == toasts);
			} finally {
				// Restored before the assertions, so a failing assertion does not leave the stub
				// in place for other tests.
				Shop.restore(paths[i]);
			}
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
			assertFalse(Shop.loading());
		}
		assertEquals("Login", menu1(home));
	}

	@Test
	public void loginFromGridItemOpensTheItemsScreen() {
		// Granted beforehand so permission prompts stay out of the path under test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity home = Shop.home(null, null);
		// Each row gives the grid's id, the tapped position and the activity class expected after
		// logging in.
		Object[][] items = { { R.id.main_gridView, 0, IAT.class }, { R.id.main_gridView, 1, AnsarReload.class },
				{ R.id.main_gridView, 3, Recruitment.class }, { R.id.main_gridView, 4, TELCO.class },
				{ R.id.main_gridView, 5, IDD.class }, { R.id.main_gridView2, 0, VAS.class },
				{ R.id.main_gridView2, 1, SoftPins.class }, { R.id.main_gridView2, 2, UtilityProviders.class } };
		for (Object[] item : items) {
			// Cleared every round, so each tap has to go through the login dialog again.
			home.getSharedPreferences("MyLogin", 0).edit().clear().commit();
			home.findViewById(R.id.btnMenu).performClick(); // the session check turns the menu back to Login
			((GridView) home.findViewById((Integer) item[0])).performItemClick(null, (Integer) item[1], 0);
			sendLogin(PHONE, PIN);
			Shop.await(() -> shadowOf(home).peekNextStartedActivity() != null);
			assertEquals(((Class<?>) item[2]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logoutOnProfileClearsLoginAndGoesHome() {
		MainActivity home = Shop.home(null, null);
		Shop.loginFromMenu(home, PHONE, PIN);
		Shop.await(() -> "Logout".equals(menu1(home)));
		home.findViewById(R.id.btn_slideMenu4).performClick();
		MyProfile profile = Shop.started(home, MyProfile.class);
		assertEquals("Logout: Confirm?", Shop.alert(() -> {
			profile.findViewById(R.id.btnMenu).performClick();
			profile.findViewById(R.id.btn_slideMenu1).performClick();
		}));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Shop.login("spRetValue"));
		assertEquals("Login", menu1(profile));
		assertFalse(Shop.shown(profile, R.id.btn_slideMenu4));
		MainActivity back = Shop.started(profile, MainActivity.class);
		back.findViewById(R.id.btn_slideMenu1).performClick();
		assertEquals(PHONE, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_userID)).getText().toString());
	}

	@Test
	public void menuTapRefreshesBalanceOrSendsLoggedOutUserHome() {
		MainActivity home = Shop.home(null, null);
		Shop.loginFromMenu(home, PHONE, PIN);
		Shop.await(() -> "Logout".equals(menu1(home)));
		home.findViewById(R.id.btn_slideMenu4).performClick();
		MyProfile profile = Shop.started(home, MyProfile.class);
		Shop.await(() -> ((TextView) profile.findViewById(R.id.txt_IsiBalance)).getText().toString().equals("88.50"));
		home.getSharedPreferences("MyLogin", 0).edit().putString("spIsi", "0.00").putString("spEmail", "").commit();
		profile.findViewById(R.id.btnMenu).performClick();
		Shop.await(() -> Shop.login("spIsi").equals("88.50"));
		assertEquals("irfan@mail.example", Shop.login("spEmail"));

		home.getSharedPreferences("MyLogin", 0).edit().putString("spRetValue", "0").commit(); // logged out elsewhere
		profile.findViewById(R.id.btnMenu).performClick();
		assertEquals("Login", menu1(profile));
		assertEquals("", Shop.login("spPhone"));
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}
}
