/*
 * Walks the voucher purchase flow under Robolectric: the Purchase button on m_Voucher2 leads
 * through login to m_Voucher3, whose quantity total is checked against the ISI balance, along with
 * the customer dialog, the e-mail and TAC checks, the wrong-PIN force logout, a network failure
 * and the device-clock check. Alerts are compared as "title: message" strings built by next. next
 * waits for an alert other than the one present before the tap and skips progress dialogs, so tap
 * records the current alert before clicking. The login made by purchaseScreen stays in the MyLogin
 * preferences, which later steps read and edit.
 */
package voucher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdedex.isi.ForceLogout;
import com.galdedex.isi.MainActivity;
import com.galdedex.isi.R;
import com.galdedex.isi.Shop;
import com.galdedex.isi.m_Voucher4;

import myvoucher.MyVouchers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import settingsfiles.More_Intent;
import voucher2.m_Voucher2;

/** Buying a voucher on m_Voucher3 from m_Voucher2's Purchase button. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void server() {
		Shop.start();
	}

	/**
	 * Null until any AlertDialog has been shown.
	 */
	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for a new alert other than the progress dialog; gives its title and message. */
	static String next(AlertDialog before) {
		// Identity against `before` tells a new alert from the one left over by the previous step.
		// ProgressDialog extends AlertDialog, so it has to be excluded while a request runs.
		Shop.await(() -> alert() != null && alert() != before && !(alert() instanceof ProgressDialog));
		return shadowOf(alert()).getTitle() + ": " + shadowOf(alert()).getMessage();
	}

	static String tap(Activity activity, int id) {
		// Captured before the click so next can skip it.
		AlertDialog before = alert();
		activity.findViewById(id).performClick();
		return next(before);
	}

	static void set(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	static String shows(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Appends " red" when the text colour is opaque red, e.g. "RM75.00 red" for a total above
		// the balance, so one string checks both text and colour.
		return view.getText() + (view.getCurrentTextColor() == 0xFFFF0000 ? " red" : "");
	}

	/** Opens offer 1 on m_Voucher2, taps Purchase (logged out), logs in and returns m_Voucher3. */
	static m_Voucher3 purchaseScreen(String phone, String pin) {
		// Opens m_Voucher2 directly with OfferId 1 rather than through the list, and waits for the
		// title before tapping Purchase.
		m_Voucher2 details = Robolectric.buildActivity(m_Voucher2.class, new Intent().putExtra("OfferId", "1")).setup().get();
		Shop.await(() -> ((TextView) details.findViewById(R.id.v2_title)).getText().length() > 0);
		// While logged out, Purchase shows the login dialog, and logging in from it is what opens
		// m_Voucher3.
		details.findViewById(R.id.btn_Purchase).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.edt_userID)).setText(phone);
		((EditText) login.findViewById(R.id.edt_password)).setText(pin);
		login.findViewById(R.id.btn_Login).performClick();
		return Shop.started(details, m_Voucher3.class);
	}

	static void quantity(m_Voucher3 screen, int position) {
		((Spinner) screen.findViewById(R.id.v3_spQuantity)).setSelection(position);
		// Runs the queued main-looper tasks so the spinner's selection listener fires before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void purchaseFromDetailsOpensSummaryAndMyVouchers() {
		// Position 1 is a quantity of 2, as the summary shows later.
		m_Voucher3 screen = purchaseScreen("0140000001", "140001");
		quantity(screen, 1);
		// The TAC is sent to this phone, and Shop.tac reads it back for the code field.
		assertTrue(tap(screen, R.id.v3_txtGenerate).startsWith("TAC Code Request: A TAC has been sent"));
		set(screen, R.id.v3_edtTacCode, Shop.tac("0140000001"));
		set(screen, R.id.v3_edtAgentEmail, "dewi.new@mail.example");
		// Confirm only asks first. The purchase is sent when the positive button is pressed.
		assertEquals("Purchase: Confirm?", tap(screen, R.id.v3_btnConfirm));
		AlertDialog confirm = alert();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// next(confirm) passes over both the confirm dialog and the progress dialog to reach the
		// result.
		assertTrue(next(confirm).startsWith("Purchase Successful: Your purchase is successful\n\nTrans ID"));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		m_Voucher4 summary = Shop.started(screen, m_Voucher4.class);
		assertEquals("Set Lunch for Two", shows(summary, R.id.m4_deal));
		assertEquals("2", shows(summary, R.id.m4_quantity));
		summary.findViewById(R.id.m4_btnMyVouchers).performClick();
		MyVouchers mine = Shop.started(summary, MyVouchers.class);
		// Waits until MyVouchersTest's rows(mine, 0) lists the bought deal.
		Shop.await(() -> myvoucher.MyVouchersTest.rows(mine, 0).contains("Set Lunch for Two"));
		mine.findViewById(R.id.btnMenu).performClick();
		// The e-mail entered on the purchase screen must end up in the stored login.
		Shop.await(() -> Shop.login("spEmail").equals("dewi.new@mail.example"));
		assertEquals("50.00", Shop.login("spIsi"));
	}

	/** Quantity and total, the ISI check, the customer pair, the e-mail and the TAC; T&C. */
	@Test
	public void confirmChecksTotalGiftCustomerEmailAndTac() {
		m_Voucher3 screen = purchaseScreen("0140000002", "140002");
		quantity(screen, 1);
		// Position 1 means 2 × RM25.00 = RM50.00, which is within this account's ISI, so there is
		// no alert and no red.
		assertEquals("RM50.00", shows(screen, R.id.v3_txtTotalAmount));
		AlertDialog before = alert();
		// Position 2 means 3 × RM25.00 = RM75.00, above the balance: an alert appears at once and
		// the total turns red.
		quantity(screen, 2);
		assertEquals("Insufficient ISI: Please top up ISI to proceed.", next(before));
		assertEquals("RM75.00 red", shows(screen, R.id.v3_txtTotalAmount));
		// Confirm keeps refusing while the total is over the balance. Position 0 then brings it
		// back under.
		assertEquals("Insufficient ISI: Please top up ISI to proceed.", tap(screen, R.id.v3_btnConfirm));
		quantity(screen, 0);

		// The customer dialog needs both name and mobile number. With only a name, Done shows an
		// error and the dialog stays open, and Confirm reports the same error until the pair is
		// complete.
		screen.findViewById(R.id.btn_purchase_gift).performClick();
		Dialog gift = ShadowDialog.getLatestDialog();
		((EditText) gift.findViewById(R.id.v3_CustName)).setText("Siti");
		before = alert();
		gift.findViewById(R.id.btn_done_gift).performClick();
		assertTrue(next(before).startsWith("Error Customer Info: If purchase for customer"));
		assertTrue(gift.isShowing());
		assertTrue(tap(screen, R.id.v3_btnConfirm).startsWith("Error Customer Info"));
		((EditText) gift.findViewById(R.id.v3_CustMobileNo)).setText("0191234567");
		gift.findViewById(R.id.btn_done_gift).performClick();
		assertFalse(gift.isShowing());

		set(screen, R.id.v3_edtAgentEmail, "eko @mail.example");
		// E-mail checks run in order, spaces first and then format. Only a valid address reaches
		// the TAC check.
		assertEquals("Error Email Address: Please do not space in your email address.", tap(screen, R.id.v3_btnConfirm));
		set(screen, R.id.v3_edtAgentEmail, "eko.mail.example");
		assertEquals("Error Email Address: Please fill in the correct email address.", tap(screen, R.id.v3_btnConfirm));
		set(screen, R.id.v3_edtAgentEmail, "eko@mail.example");
		assertEquals("TAC Code Error: Please fill in TAC code.", tap(screen, R.id.v3_btnConfirm));
		set(screen, R.id.v3_edtTacCode, "123456");
		// With every field valid, Confirm just asks. The positive button is never pressed here, so
		// no purchase is sent.
		assertEquals("Purchase: Confirm?", tap(screen, R.id.v3_btnConfirm));

		screen.findViewById(R.id.txt_moreTnC).performClick();
		Intent terms = shadowOf(screen).getNextStartedActivity();
		assertEquals(More_Intent.class.getName(), terms.getComponent().getClassName());
		assertEquals("TnC", terms.getStringExtra("more_status"));
	}

	@Test
	public void wrongPinsCountUpToForceLogout() {
		// Logs in and finishes the first screen. The m_Voucher3 below is built with no extras and
		// works from the stored login.
		purchaseScreen("0140000002", "140002").finish();
		// The PIN was changed elsewhere since this login: the app still signs with the old one.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyLogin", 0).edit().putString("spPin", "999999").commit();
		m_Voucher3 screen = Robolectric.buildActivity(m_Voucher3.class).setup().get();
		tap(screen, R.id.v3_txtGenerate);
		set(screen, R.id.v3_edtTacCode, Shop.tac("0140000002"));
		String pin = "Error Message: Invalid Security PIN. Please try again.";
		// The first two attempts get the invalid-PIN error. The third gets ForceLogout's message,
		// with nothing before ": ".
		for (String message : new String[] {pin, pin, ": " + new ForceLogout().forceLogoutMsg()}) {
			tap(screen, R.id.v3_btnConfirm);
			AlertDialog confirm = alert();
			// The positive button sends the purchase, and next(confirm) then waits for the reply
			// alert.
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals(message, next(confirm));
		}
		// Once the force-logout alert is dismissed and the looper has run, MainActivity is started
		// and spRetValue is left empty.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", Shop.login("spRetValue"));
	}

	/** A purchase that cannot reach the server says so, not what the server answered the one before. */
	@Test
	public void purchaseFailingAfterAnsweredOneShowsNetworkError() {
		m_Voucher3 screen = purchaseScreen("0140000002", "140002");
		set(screen, R.id.v3_edtTacCode, "000000");
		String[] messages = {"Error Message: Invalid or expired TAC. Please request a new TAC.", "Network Error: Please try again."};
		try {
			for (String message : messages) {
				tap(screen, R.id.v3_btnConfirm);
				AlertDialog confirm = alert();
				confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				assertEquals(message, next(confirm));
				// After the first reply the purchase path is set to fail, so the second attempt
				// must show the network error, not repeat the TAC error. finally restores the path
				// either way.
				Shop.answer("/api/PurchaseV2/", null);
			}
		} finally {
			Shop.restore("/api/PurchaseV2/");
		}
	}

	/** Instrumented, the app reads Robolectric's device clock, which stands in 1970. */
	@Test
	@Config(instrumentedPackages = {"voucher3", "com.galdedex.isi"})
	public void deviceClockBefore2014BlocksPurchase() {
		// Balance, e-mail and price are written directly because this screen is built without
		// going through login.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyLogin", 0).edit().putString("spIsi", "100.00")
				.putString("spEmail", "eko@mail.example").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("MyVoucher", 0).edit().putString("vCustPrice", "25.00").commit();
		m_Voucher3 screen = Robolectric.buildActivity(m_Voucher3.class).setup().get();
		// The date alert appears as soon as the screen is set up, before any tap.
		assertEquals("Incorrect Date and Time", shadowOf(alert()).getTitle());
		set(screen, R.id.v3_edtTacCode, "123456");
		// Confirm repeats the date check, so a filled TAC alone cannot get past it.
		assertTrue(tap(screen, R.id.v3_btnConfirm).startsWith("Incorrect Date and Time"));
		// The positive button opens the system date settings and closes the screen.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(android.provider.Settings.ACTION_DATE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		assertTrue(screen.isFinishing());
	}
}
