/*
 * Tests My Profile and the Change Security PIN screen against the shop server, which is started
 * once for the whole class. Shop.home logs a phone and PIN in and returns the home screen. change
 * fills the three PIN fields, taps Change and returns the alert text the tap produces. ok presses
 * that alert's positive button and idles the main looper. Stored login values are read back
 * through Shop.login to see whether the PIN or the logged-in state changed. Tests that swap a
 * server path's answer restore it in finally.
 */
package settingsfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdedex.isi.ForceLogout;
import com.galdedex.isi.MainActivity;
import com.galdedex.isi.R;
import com.galdedex.isi.Shop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My Profile and changing the security PIN. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndPinTest {

	/**
	 * An account shared by most tests. The tests here that change a PIN either use another account
	 * or change only the locally stored preference, so the server's PIN for this account stays as
	 * it is.
	 */
	static final String PHONE = "0148000001", PIN = "148001";

	/**
	 * Runs once per class rather than per test, so server-side state, such as a PIN changed by one
	 * test, carries over into later tests.
	 */
	@BeforeClass
	public static void server() {
		Shop.start();
	}

	static String change(Activity screen, String current, String pin, String confirm) {
		((EditText) screen.findViewById(R.id.edt_currentPass)).setText(current);
		((EditText) screen.findViewById(R.id.edt_newPass)).setText(pin);
		((EditText) screen.findViewById(R.id.edt_confirmPass)).setText(confirm);
		// Shop.alert runs the click and returns the message of the alert it leads to, so each call
		// checks exactly one outcome.
		return Shop.alert(() -> screen.findViewById(R.id.btnChangePass).performClick());
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the button's handler, and anything it starts, has run before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileShowsPhoneAndBalanceAndOpensChangePin() {
		MainActivity home = Shop.home(PHONE, PIN);
		home.findViewById(R.id.btn_slideMenu4).performClick();
		MyProfile profile = Shop.started(home, MyProfile.class);
		TextView balance = (TextView) profile.findViewById(R.id.txt_IsiBalance);
		// The balance arrives from the server after the screen opens, so the test waits for the
		// exact text.
		Shop.await(() -> balance.getText().toString().equals("88.50"));
		assertEquals(PHONE, ((TextView) profile.findViewById(R.id.txt_userID)).getText().toString());
		profile.findViewById(R.id.btn_myChangePin).performClick();
		assertEquals(ChangeSecurityPin.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileShowsTheServersError() {
		// Writing "0" over spApiSign in the login preferences makes the server reject the profile
		// request with an invalid API signature.
		Shop.home(PHONE, PIN).getSharedPreferences("MyLogin", 0).edit().putString("spApiSign", "0").commit();
		// A one-slot array lets the lambda hand back the activity it builds, since a lambda cannot
		// assign to a local variable.
		MyProfile[] profile = new MyProfile[1];
		assertEquals("ISI Error: Invalid API signature.",
				Shop.alert(() -> profile[0] = Robolectric.buildActivity(MyProfile.class).setup().get()));
		// After the error, the balance stays empty and the loading state is cleared.
		assertEquals("", ((TextView) profile[0].findViewById(R.id.txt_IsiBalance)).getText().toString());
		assertFalse(Shop.loading());
	}

	@Test
	public void profileReplyWithoutBalanceShowsErrorAndDropsLoading() {
		Shop.home(PHONE, PIN);
		// The reply has RetValue but no ISI field, so reading the balance raises the JSON error
		// that the toast shows.
		Shop.answer("/storeapi/api/GetISIEmail/", "{\"RetValue\":\"1\"}");
		try {
			Robolectric.buildActivity(MyProfile.class).setup();
			Shop.await(() -> ShadowToast.shownToastCount() == 1);
		} finally {
			Shop.restore("/storeapi/api/GetISIEmail/");
		}
		assertEquals("Error: No value for ISI", ShadowToast.getTextOfLatestToast());
		assertFalse(Shop.loading());
	}

	@Test
	public void keyReplyWithoutStatusDropsLoading() {
		Shop.home(PHONE, PIN);
		ChangeSecurityPin screen = Robolectric.buildActivity(ChangeSecurityPin.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_currentPass)).setText(PIN);
		((EditText) screen.findViewById(R.id.edt_newPass)).setText("1234");
		((EditText) screen.findViewById(R.id.edt_confirmPass)).setText("1234");
		// An empty object carries no status. The test checks only that loading ends and that the
		// stored PIN is left unchanged.
		Shop.answer("/shopapi/api/OGetKey/", "{}");
		try {
			screen.findViewById(R.id.btnChangePass).performClick();
			Shop.await(() -> !Shop.loading());
		} finally {
			Shop.restore("/shopapi/api/OGetKey/");
		}
		assertEquals(PIN, Shop.login("spPin"));
	}

	/** The first login leads to Change PIN; the new PIN is asked for back home, the old one is refused. */
	@Test
	public void firstLoginChangesPinThenOnlyTheNewPinLogsIn() {
		// This account's first login leads to Change PIN, which the test reaches as the next
		// started activity.
		MainActivity home = Shop.home("0129876543", "246810");
		ChangeSecurityPin screen = Shop.started(home, ChangeSecurityPin.class);
		assertEquals("Your Security PIN has been changed. Please log in again.", change(screen, "246810", "135790", "135790"));
		ok();
		// An empty stored result after OK shows that the success alert logged the user out.
		assertEquals("", Shop.login("spRetValue"));
		// The app goes back home, where the login dialog opens with the phone number already
		// filled in.
		MainActivity back = Shop.started(screen, MainActivity.class);
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals("0129876543", ((EditText) login.findViewById(R.id.edt_userID)).getText().toString());
		((EditText) login.findViewById(R.id.edt_password)).setText("246810");
		assertEquals("Invalid Security PIN. Please try again.", Shop.alert(() -> login.findViewById(R.id.btn_Login).performClick()));
		((EditText) login.findViewById(R.id.edt_password)).setText("135790");
		login.findViewById(R.id.btn_Login).performClick();
		Shop.await(() -> Shop.login("spPin").equals("135790"));
		long settled = System.currentTimeMillis() + 1000; // time for the first-login check to answer
		Shop.await(() -> System.currentTimeMillis() > settled);
		// A Logout label on the first menu button shows that the new PIN logged in. No started
		// activity shows that the first-login check did not send the user to Change PIN again.
		assertEquals("Logout", ((Button) back.findViewById(R.id.btn_slideMenu1)).getText().toString());
		assertNull(shadowOf(back).getNextStartedActivity());
	}

	@Test
	public void localChecksStopBeforeTheServer() {
		Shop.home(PHONE, PIN);
		ChangeSecurityPin screen = Robolectric.buildActivity(ChangeSecurityPin.class).setup().get();
		// Each case differs from a valid request by a single field, so each message belongs to
		// exactly one check.
		assertEquals("Please key in your Current Security PIN.", change(screen, "", "1234", "1234"));
		assertEquals("Please key in your New Security PIN and Confirm New Security PIN.", change(screen, PIN, "", ""));
		assertEquals("Please key in your New Security PIN.", change(screen, PIN, "", "1234"));
		assertEquals("Please key in Confirm New Security PIN.", change(screen, PIN, "1234", ""));
		// 999999 differs from the stored PIN, so this request is refused without reaching the
		// server.
		assertEquals("Invalid Current Security PIN.", change(screen, "999999", "1234", "1234"));
		assertEquals("New Security PIN and Confirm New Security PIN are not the same. Please try again.",
				change(screen, PIN, "1234", "4321"));
		// None of the cases above changed anything: the stored PIN is still the original.
		assertEquals(PIN, Shop.login("spPin"));
	}

	/** A PIN changed on another phone: the server refuses it twice, the third try logs out. */
	@Test
	public void wrongPinsCountUpToForcedLogout() {
		// Only the stored PIN becomes 999999. The local check therefore passes, while the server,
		// which still holds PIN, refuses each try.
		Shop.home(PHONE, PIN).getSharedPreferences("MyLogin", 0).edit().putString("spPin", "999999").commit();
		ChangeSecurityPin screen = Robolectric.buildActivity(ChangeSecurityPin.class).setup().get();
		assertEquals("Invalid Security PIN. Please try again.", change(screen, "999999", "1234", "1234"));
		assertEquals("Invalid Security PIN. Please try again.", change(screen, "999999", "1234", "1234"));
		// The third refusal yields the force-logout message, whose expected text is taken from
		// ForceLogout itself.
		assertEquals(new ForceLogout().forceLogoutMsg(), change(screen, "999999", "1234", "1234"));
		ok();
		assertEquals("", Shop.login("spRetValue"));
		// The forced logout records pinStatus "true" in MyChangePin, and the screen then starts
		// MainActivity.
		assertEquals("true", screen.getSharedPreferences("MyChangePin", 0).getString("pinStatus", ""));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
