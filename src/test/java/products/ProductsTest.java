/*
 * Tests the product purchase screens opened from the two home grids, against the stub server. The
 * helper home logs in through Shop.home and drains the starts that login caused. tap clicks a grid
 * position and returns the intent it started, and start builds whichever activity class that
 * intent names, then waits until its layout shows. buy walks the TAC request, the form, Purchase,
 * the processing bar and the result dialog. Failure cases swap a server route's reply with
 * Shop.answer and restore it in finally, so later tests get normal replies.
 */
package products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdedex.isi.MainActivity;
import com.galdedex.isi.R;
import com.galdedex.isi.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The reload and payment screens (JsonRequestClass) as the home grids open them. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/**
	 * These are two accounts with their PINs: the buyer makes the successful purchases, and the
	 * other is used for validation, list failures and the wrong-PIN lockout.
	 */
	static final String BUYER = "0146000001", BUYER_PIN = "146001", OTHER = "0146000002", OTHER_PIN = "146002";

	@Before
	public void setUp() {
		Shop.start();
	}

	static MainActivity home(String phone, String pin) {
		MainActivity home = Shop.home(phone, pin);
		// The empty loop body drains every queued start, so later getNextStartedActivity calls see
		// only starts caused by taps.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		return home;
	}

	static Intent tap(Activity home, int grid, int position) {
		((GridView) home.findViewById(grid)).performItemClick(null, position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		// The class is loaded from the intent's component name, so one helper builds any product
		// screen; the cast is unchecked.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(c, intent).setup().get();
		Shop.await(() -> Shop.shown(screen, R.id.RelativeLayout2_1));
		settle();
		return screen;
	}

	/** The latest message dialog (the Loading... dialog is an AlertDialog too). */
	static AlertDialog latest() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so while only the loading dialog shows, this returns
		// null.
		return d instanceof ProgressDialog ? null : d;
	}

	static String said(AlertDialog d) {
		// The result has the form "Title: Message", and callers split on ":" when they need only
		// the title.
		return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	/** Taps, then waits for the dialog it brings and returns its title and message. */
	static String tapFor(Activity screen, int id) {
		AlertDialog before = latest();
		screen.findViewById(id).performClick();
		// The test waits for a message dialog different from the one before the tap, so an earlier
		// result is not read twice.
		Shop.await(() -> latest() != null && latest() != before);
		return said(latest());
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static Object item(Activity screen, int spinner, int position) {
		return ((Spinner) screen.findViewById(spinner)).getAdapter().getItem(position);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String amounts(Activity screen) {
		android.widget.SpinnerAdapter a = ((Spinner) screen.findViewById(R.id.sp_Amount)).getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// The items are joined with commas, for example "10,30,FLEXI"; a null adapter gives
			// "".
			b.append(i > 0 ? "," : "").append(a.getItem(i));
		}
		return b.toString();
	}

	/** Runs the looper a while: a spinner may report one selection twice, each asking for the amounts. */
	static void settle() {
		// The one-element array lets the lambda change the count. The condition is false for
		// counts 0 to 25 and true on the 27th check, so the wait always spans the same number of
		// rounds.
		int[] steps = {0};
		Shop.await(() -> steps[0]++ > 25);
	}

	/** Selects a product and waits for its amounts. */
	static void product(Activity screen, int position, String id, String amounts) {
		((Spinner) screen.findViewById(R.id.sp_product)).setSelection(position);
		// The amounts load after the product changes, so both the product id and the full amount
		// list must match before the test goes on.
		Shop.await(() -> text(screen, R.id.txt_productID).equals(id) && amounts(screen).equals(amounts));
		settle();
	}

	/** Generate TAC, fill in and Purchase; returns the result dialog shown after the processing bar. */
	static String buy(Activity screen, String phone, String dest, String extra) {
		assertEquals("TAC Code Request", tapFor(screen, R.id.txt_GenerateProduct).split(":")[0]);
		type(screen, R.id.edt_dest_product, dest);
		type(screen, R.id.edt_Extra, extra);
		// The TAC comes from Shop.tac for the same phone that requested it.
		type(screen, R.id.edt_tacProduct, Shop.tac(phone));
		AlertDialog before = latest();
		screen.findViewById(R.id.btnPurchase_Product).performClick();
		TextView bar = (TextView) screen.findViewById(R.id.txt_horizontal_bar);
		Shop.await(() -> bar.getText().toString().startsWith("Processing"));
		// Back is pressed while the bar reads "Processing"; no activity may start then.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull("Back is ignored while processing", shadowOf(screen).getNextStartedActivity());
		// Only a dialog titled "Reload..." counts as the result. After it shows, the bar reads
		// "Purchase Details" again and the destination field is cleared.
		Shop.await(() -> latest() != null && latest() != before && shadowOf(latest()).getTitle().toString().startsWith("Reload"));
		assertEquals("Purchase Details", bar.getText().toString());
		assertEquals("", text(screen, R.id.edt_dest_product));
		return said(latest());
	}

	@Test
	public void eachGridItemOpensItsScreenAndPurchasesGoThrough() throws Exception {
		MainActivity home = home(BUYER, BUYER_PIN);
		// Each row holds the grid, the position, the screen class and the first product name. A
		// null grid means the screen is opened by a direct intent.
		Object[][] items = {
				{R.id.main_gridView, 0, IAT.class, "Indonesia Airtime"},
				{R.id.main_gridView, 1, AnsarReload.class, "Ansar RM5"},
				{R.id.main_gridView, 3, Recruitment.class, "Job Ad Basic 30 Days"},
				{R.id.main_gridView, 4, TELCO.class, "Prepaid Reload Alpha"},
				{R.id.main_gridView, 5, IDD.class, "IDD Asia Call Card"},
				{R.id.main_gridView2, 0, VAS.class, "Music Streaming 30 Days"},
				{R.id.main_gridView2, 1, SoftPins.class, "Game Card Softpin"},
				{R.id.main_gridView2, 2, UtilityProviders.class, "Electricity Bill"},
				{null, 0, IntanTV.class, "IntanTV Monthly"}};
		for (Object[] it : items) {
			Intent intent = it[0] == null ? new Intent(home, (Class<?>) it[2]) : tap(home, (Integer) it[0], (Integer) it[1]);
			assertEquals(((Class<?>) it[2]).getName(), intent.getComponent().getClassName());
			Activity screen = start(intent);
			assertEquals(it[3], item(screen, R.id.sp_product, 0));
			if (it[2] == IAT.class) {
				// Product 1 has id 102 and amounts 10, 30 and FLEXI. Amount index 2 is FLEXI,
				// which shows the extra field, so the 25 typed there gives RM25.00.
				product(screen, 1, "102", "10,30,FLEXI"); // Philippines Airtime
				((Spinner) screen.findViewById(R.id.sp_Amount)).setSelection(2);
				Shop.await(() -> Shop.shown(screen, R.id.edt_Extra));
				String result = buy(screen, BUYER, "0812345678", "25");
				assertTrue(result, result.startsWith("Reload Result: Reload successful. Philippines Airtime RM25.00 to 0812345678"));
			} else if (it[2] == AnsarReload.class) {
				((Spinner) screen.findViewById(R.id.sp_product)).setSelection(1);
				String result = buy(screen, BUYER, "0133333333", "");
				assertTrue(result, result.startsWith("Reload Result: Reload successful. Ansar Reload RM10.00 to 0133333333"));
			} else {
				// Other screens only need their amount list to have a first item.
				assertTrue(item(screen, R.id.sp_Amount, 0) != null);
			}
			// Back from any product screen starts MainActivity.
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A reload that fails, or whose result does not come, after a success is not shown as that success. */
	@Test
	public void failedReloadOrResultAfterSuccessSaysSo() throws Exception {
		Activity ansar = start(tap(home(BUYER, BUYER_PIN), R.id.main_gridView, 1));
		// A first success comes before each failure, so the failures below show they are not
		// reported as that earlier success.
		assertTrue(buy(ansar, BUYER, "0133333333", "").startsWith("Reload Result: Reload successful."));
		Shop.answer("/shopapi/api/OReloadwithTAC", null);
		try {
			type(ansar, R.id.edt_dest_product, "0133333333");
			// The TAC is typed without generating one, because the purchase route fails before any
			// TAC check.
			type(ansar, R.id.edt_tacProduct, "123456");
			assertEquals("Network Error: Please try again.", tapFor(ansar, R.id.btnPurchase_Product));
		} finally {
			Shop.restore("/shopapi/api/OReloadwithTAC");
		}
		Shop.answer("/shopapi/api/OReloadResult/", null);
		try {
			// When the result route fails, the dialog says the transaction is in progress instead
			// of success.
			assertEquals("Reload Result: Transaction is in progress, please check later.", buy(ansar, BUYER, "0133333333", ""));
		} finally {
			Shop.restore("/shopapi/api/OReloadResult/");
		}
	}

	/** A product list or TAC request that fails, or whose reply lacks its fields, says so. */
	@Test
	public void failedListOrTacRequestSaysSo() throws Exception {
		Intent iat = tap(home(OTHER, OTHER_PIN), R.id.main_gridView, 0);
		Shop.answer("/shopapi/api/OGetProduct/", null);
		try {
			// Shop.alert returns the alert raised while the screen is built with the product list
			// route failing.
			assertEquals("Low Internet Connectivity", Shop.alert(() -> Robolectric.buildActivity(IAT.class, iat).setup()));
		} finally {
			Shop.restore("/shopapi/api/OGetProduct/");
		}
		Activity screen = start(iat);
		// Both a failed request and a reply without fields give the same error, and the loading
		// dialog closes in each case.
		for (String reply : new String[] {null, "{}"}) {
			Shop.answer("/shopapi/api/OGetTAC/", reply);
			try {
				assertEquals("Error: Please try again.", tapFor(screen, R.id.txt_GenerateProduct));
				assertFalse(Shop.loading());
			} finally {
				Shop.restore("/shopapi/api/OGetTAC/");
			}
		}
	}

	@Test
	public void offlineShowsNetworkError() throws Exception {
		MainActivity home = home(null, null);
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, tapping item 5 starts no screen and shows a connection message.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(tap(home, R.id.main_gridView, 5));
		assertEquals("Network Connection Error", shadowOf(latest()).getMessage().toString());
	}

	@Test
	public void utilityRulesValidationsFlexiMeterNumberAndClear() throws Exception {
		MainActivity home = home(OTHER, OTHER_PIN);
		Activity util = start(tap(home, R.id.main_gridView2, 2));
		int buy = R.id.btnPurchase_Product;
		// The checks run in a fixed order: bill account, symbols, TAC, flexi amount, and then the
		// server's TAC check.
		assertEquals("Error Message: Please fill in Bill Account number.", tapFor(util, buy));
		type(util, R.id.edt_dest_product, "12-34"); // the filter refuses symbols
		// The field ends up empty, so the filter drops the whole text that was set, not only the
		// symbols.
		assertEquals("", text(util, R.id.edt_dest_product));
		type(util, R.id.edt_dest_product, "café1"); // a letter the filter lets in
		assertTrue(tapFor(util, buy).startsWith("Error Message: Please do NOT key in space or symbol."));
		type(util, R.id.edt_dest_product, "A1234");
		Shop.await(() -> Shop.shown(util, R.id.edt_Extra)); // Electricity Bill is FLEXI only
		assertEquals("Error Message: Please fill in TAC number.", tapFor(util, buy));
		type(util, R.id.edt_tacProduct, "000000");
		assertEquals("Error Message: Please fill in Flexi amount.", tapFor(util, buy));
		type(util, R.id.edt_Extra, "40");
		assertEquals("Reload Error: Invalid or expired TAC. Please request a new TAC.", tapFor(util, buy));

		// Product 2, id 703, has fixed amounts, and the extra field then asks for a meter number.
		product(util, 2, "703", "20,50,100"); // Listrik Ring Indo: fixed amounts, meter number in the extra field
		assertTrue(Shop.shown(util, R.id.edt_Extra));
		type(util, R.id.edt_Extra, "");
		assertEquals("Error Message: Please fill in Meter number.", tapFor(util, buy));
		// Clear empties the destination and TAC and returns to product 701 with only FLEXI, which
		// is awaited before the next selection.
		util.findViewById(R.id.btnClear_Product).performClick();
		assertEquals("", text(util, R.id.edt_dest_product) + text(util, R.id.edt_tacProduct));
		Shop.await(() -> text(util, R.id.txt_productID).equals("701") && amounts(util).equals("FLEXI"));
		settle();

		product(util, 2, "703", "20,50,100");
		String result = buy(util, OTHER, "0812000111", "5551234");
		// The destination in the result combines the meter number from the extra field with the
		// phone number.
		assertTrue(result, result.startsWith("Reload Result: Reload successful. Listrik Ring Indo RM20.00 to PLN5551234_0812000111"));
	}

	@Test
	public void thirdWrongPinForcesLogout() throws Exception {
		MainActivity home = home(OTHER, OTHER_PIN);
		// The PIN was changed elsewhere: the one this phone keeps is no longer right.
		home.getSharedPreferences("MyLogin", 0).edit().putString("spPin", "000000").commit();
		Activity iat = start(tap(home, R.id.main_gridView, 0));
		type(iat, R.id.edt_dest_product, "0812345678");
		type(iat, R.id.edt_tacProduct, "123456");
		for (int i = 0; i < 2; i++) {
			assertEquals("Error: Invalid Security PIN. Please try again.", tapFor(iat, R.id.btnPurchase_Product));
		}
		// The third failure warns of three invalid PINs, and its positive button logs the user
		// out.
		assertTrue(tapFor(iat, R.id.btnPurchase_Product).contains("invalid Security PIN 3 times"));
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shop.await(() -> true);
		// After logout, spRetValue reads "" and the screen starts MainActivity.
		assertEquals("", Shop.login("spRetValue"));
		assertEquals(MainActivity.class.getName(), shadowOf(iat).getNextStartedActivity().getComponent().getClassName());
	}
}
