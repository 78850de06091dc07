/*
 * Tests the Report screen, reached from the home screen's slide menu after logging in. The screen
 * has three tabs (trail logs, transaction history and successful transactions), and each tab lists
 * rows fetched for a chosen period. openReport logs in and follows the menu to Report. show taps a
 * tab, idles the main looper, clicks a period radio button and waits for an exact row count. row
 * renders one adapter row to read one TextView. Tests that swap a server path's answer with
 * Shop.answer undo the swap in a finally block, so later tests see the usual data. ReceiptPageTest
 * reuses openReport and show.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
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

/**
 * Reports of 0140000005, whose data.json history has a reload 20 days ago (T090001) and a
 * voucher bought 3 days ago (T090002); 0140000006 has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Before
	public void server() {
		Shop.start();
	}

	/** Logs in from the home screen's menu, then opens Report from the menu as a user does. */
	static Report openReport(String phone, String pin) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shop.loginFromMenu(main, phone, pin);
		// Waits until the stored login result reads "1", so the Report menu button is tapped only
		// after the login has finished.
		Shop.await(() -> Shop.login("spRetValue").equals("1"));
		main.findViewById(R.id.btn_slideMenu3A).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Fails early if the menu started some other screen, before Report is built from that
		// intent.
		assertEquals(Report.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Report.class, intent).setup().get();
	}

	/** Taps the tab, then the period, and waits until the list holds rows rows. */
	static ListView show(Activity report, int tab, int period, int list, int rows) {
		// The tab strip is the first child of the tabs view, and its children are the tab titles
		// in order, so tab is a 0-based index.
		ViewGroup strip = (ViewGroup) ((ViewGroup) report.findViewById(R.id.tabs)).getChildAt(0);
		strip.getChildAt(tab).performClick();
		// Idling the main looper lets the tab click take effect before the period button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		report.findViewById(period).performClick();
		ListView listView = (ListView) report.findViewById(list);
		// Waits for an exact count rather than a minimum. The adapter stays null until the first
		// answer arrives, so the null check must come first.
		Shop.await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == rows);
		return listView;
	}

	static String row(ListView listView, int position, int id) {
		// Builds a fresh row view from the adapter instead of reading a ListView child, so rows
		// that are not laid out on screen can still be read.
		View row = listView.getAdapter().getView(position, null, listView);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void menuReportListsTrailHistoryAndSuccessfulTransactions() {
		Report report = openReport("0140000005", "505050");
		ViewGroup strip = (ViewGroup) ((ViewGroup) report.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals("TRAIL LOGS", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("SUCCESSFUL TRANSACTION", ((TextView) strip.getChildAt(2)).getText().toString());

		ListView logs = (ListView) report.findViewById(R.id.lv_trailLogs);
		report.findViewById(R.id.radioBtn_Logs_30Days).performClick();
		// At least 3 log rows are awaited rather than an exact number; only rows 0 and 1 are
		// checked.
		Shop.await(() -> logs.getAdapter() != null && logs.getAdapter().getCount() >= 3);
		assertEquals("Service: OReloadwithTAC", row(logs, 0, R.id.txt_log_WebService));
		assertEquals("Trans ID: T090002", row(logs, 1, R.id.txt_log_TransID));

		// Over 30 days both T090001 and T090002 fall in range, giving 2 history rows; row 1 holds
		// the voucher purchase.
		ListView history = show(report, 1, R.id.radioBtn_Tran_30Days, R.id.lv_tranHistory, 2);
		assertEquals(1, ((ViewPager) report.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Item: Set Lunch for Two", row(history, 1, R.id.txt_trans_Item));
		assertEquals("Balance: 465.00", row(history, 1, R.id.txt_trans_Balance));

		ListView success = show(report, 2, R.id.radioBtn_SuccessfulTran_30Days, R.id.lv_SuccessfulTran_History, 2);
		assertEquals(2, ((ViewPager) report.findViewById(R.id.pager)).getCurrentItem());
		// At 30 days, row 0 of the successful transactions is the reload T090001, so that list
		// puts the older entry first.
		assertEquals("Product: Prepaid Reload Alpha", row(success, 0, R.id.txt_success_Product));
		assertEquals("Receiver: 0171234567", row(success, 0, R.id.txt_success_Receiver));
	}

	@Test
	public void emptyAnswerShowsReportError() {
		// 0140000006 has no history, so the 30-day request yields no rows and the report error
		// alert appears instead.
		Report report = openReport("0140000006", "606060");
		report.findViewById(R.id.radioBtn_Tran_30Days).performClick();
		Shop.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().startsWith("We are not able to retrieve your report."));
		ListAdapter adapter = ((ListView) report.findViewById(R.id.lv_tranHistory)).getAdapter();
		// The list may never have received an adapter, or may have received an empty one; either
		// case passes.
		assertTrue(adapter == null || adapter.getCount() == 0);
	}

	/** A first answer none of whose items is whole ends the loading on each tab. */
	@Test
	public void answerWithNoWholeItemEndsLoading() {
		Report report = openReport("0140000006", "606060");
		// The paths, the period buttons and the tab index line up by position: clicking periods[i]
		// on tab i requests paths[i].
		String[] paths = {"/shopapi/api/OGetAppTrans/", "/shopapi/api/OGetGLEntry/", "/shopapi/api/GetSuccessTrans/"};
		int[] periods = {R.id.radioBtn_Logs_7Days, R.id.radioBtn_Tran_7Days, R.id.radioBtn_SuccessfulTran_7Days};
		ViewGroup strip = (ViewGroup) ((ViewGroup) report.findViewById(R.id.tabs)).getChildAt(0);
		for (int tab = 0; tab < 3; tab++) {
			// Each item carries only a Date, so none is whole. The answer is set for each tab just
			// before that tab's period is clicked.
			Shop.answer(paths[tab], "[{\"Date\":\"2026-12-17 10:00\"}]");
			try {
				strip.getChildAt(tab).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				report.findViewById(periods[tab]).performClick();
				// Taken right after the click, this latest dialog is the loading dialog, and the
				// wait ends only once it is dismissed.
				Dialog loading = ShadowDialog.getLatestDialog();
				Shop.await(() -> !loading.isShowing());
			} finally {
				Shop.restore(paths[tab]);
			}
		}
	}

	/** A reload of the other period that fails on the network leaves no row of the old list to tap. */
	@Test
	public void failedReloadLeavesNoOldRow() {
		Report report = openReport("0140000005", "505050");
		ListView success = show(report, 2, R.id.radioBtn_SuccessfulTran_30Days, R.id.lv_SuccessfulTran_History, 2);
		// A null answer makes requests to this path fail, which gives the network failure this
		// test needs.
		Shop.answer("/shopapi/api/GetSuccessTrans/", null);
		try {
			report.findViewById(R.id.radioBtn_SuccessfulTran_7Days).performClick();
			Dialog loading = ShadowDialog.getLatestDialog();
			Shop.await(() -> !loading.isShowing());
		} finally {
			Shop.restore("/shopapi/api/GetSuccessTrans/");
		}
		// Checks the child count rather than the adapter count: the ListView must have no laid-out
		// rows left over from the 30-day list.
		assertEquals(0, success.getChildCount());
	}
}
