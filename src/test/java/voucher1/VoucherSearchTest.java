/*
 * Tests the voucher search flows: the home screen's location dialog, the offer list m_Voucher1,
 * and the two advanced search screens, AdvanceSearchNew and the older AdvanceSearch. Searches pass
 * between screens through shared preferences (MySearch, MyHomeSearch) and through started
 * activities, which are picked up with Shop.started. listed waits for the list's progress bar to
 * hide before returning its ListView, and title and text read TextViews from rows or windows.
 * Spinners fill from server answers, so each test waits on counts or visibility before selecting
 * anything. Tests that change a path's answer, whether to a delay or a failure, restore it in
 * finally.
 */
package voucher1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoucherSearchTest {

	@Before
	public void server() {
		Shop.start();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Reads through the decor view, so any view in the activity's window can be found.
	 */
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The list's offers once its search has answered. */
	static ListView listed(final m_Voucher1 list) {
		// The progress bar hides once the search has answered, whether with rows, no match or an
		// error, so the ListView is read only after that.
		Shop.await(() -> !Shop.shown(list, R.id.v1_progressBar));
		return (ListView) list.findViewById(R.id.v1_listView);
	}

	static String title(ListView list, int row) {
		// Builds the row from the adapter, so the title can be read even for rows that are not on
		// screen.
		return text(list.getAdapter().getView(row, null, list), R.id.v1_title);
	}

	@Test
	public void homeSearchButtonShowsLocationDialogAndOkListsOffers() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_searchVoucher).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final Spinner category = (Spinner) dialog.findViewById(R.id.spinner_Category);
		final Spinner location = (Spinner) dialog.findViewById(R.id.spinner_Location);
		// The spinners fill asynchronously, so the test waits for 3 categories and 4 locations,
		// with the location spinner visible, before choosing.
		Shop.await(() -> category.getCount() == 3 && location.getCount() == 4 && location.isShown());
		assertEquals("Food & Beverage", category.getSelectedItem());
		location.setSelection(1);
		dialog.findViewById(R.id.btn_okLocation).performClick();

		// Tapping OK with location 1 starts m_Voucher1, which must list exactly one offer.
		ListView list = listed(Shop.started(home, m_Voucher1.class));
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Set Lunch for Two", text(row, R.id.v1_title));
		assertEquals("Cafe Satu", text(row, R.id.v1_companyName));
		TextView full = (TextView) row.findViewById(R.id.v1_FullValue);
		assertEquals("RM 50.00", full.getText().toString());
		// The full price must be struck through, which is checked through the strike-through bit
		// of the paint flags.
		assertTrue((full.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("25.00", text(row, R.id.v1_CustPrice));
		assertEquals("12 Bought", text(row, R.id.v1_boughtNo));
	}

	/** A new category reloads its locations; no match says so, its tap searches again, Back lists the whole category. */
	@Test
	public void otherCategoryWithoutMatchOffersSearchAgainAndBackListsAllLocations() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_searchVoucher).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		final Spinner category = (Spinner) dialog.findViewById(R.id.spinner_Category);
		final Spinner location = (Spinner) dialog.findViewById(R.id.spinner_Location);
		Shop.await(() -> category.getCount() == 3 && location.getCount() == 4 && location.isShown());
		// Choosing category 2 reloads the locations, so the wait is for the new list of 3 ending
		// in Langkawi, not for the old list of 4.
		category.setSelection(2);
		Shop.await(() -> location.getCount() == 3 && "Langkawi".equals(location.getItemAtPosition(2)) && location.isShown());
		location.setSelection(1);
		dialog.findViewById(R.id.btn_okLocation).performClick();

		m_Voucher1 result = Shop.started(home, m_Voucher1.class);
		ListView list = listed(result);
		assertEquals(0, list.getCount());
		assertEquals("No M-Voucher Available.\n\nTap to Search Again", text(result, R.id.v1_status));
		// Tapping the no-match status opens AdvanceSearchNew.
		result.findViewById(R.id.v1_status).performClick();
		assertEquals(AdvanceSearchNew.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// Back is sent through onKeyDown. In this case it lists every location of the category
		// instead of closing, and the same ListView's count is watched until it reaches 1.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Shop.await(() -> list.getCount() == 1);
		assertEquals("Island Hotel Night Stay", title(list, 0));
	}

	@Test
	public void advancedSearchFromListPostsChoicesAndBackRestoresThem() {
		// These preferences, written before the list opens, make it search by location. The
		// location value is stored URL-encoded, and the key is used as spelled.
		RuntimeEnvironment.getApplication().getSharedPreferences("MySearch", 0).edit()
				.putString("SearchOption", "searchLoc").putString("SeachLocation", "Kuala%20Lumpur").commit();
		m_Voucher1 first = Robolectric.buildActivity(m_Voucher1.class).setup().get();
		listed(first);
		first.findViewById(R.id.v1_btnSearch).performClick();
		final AdvanceSearchNew search = Shop.started(first, AdvanceSearchNew.class);
		// Waits until all 9 filter spinners exist, the last one has an adapter, and resultString
		// has no "null" part.
		Shop.await(() -> search.searchLength == 9 && search.spinner[8].getAdapter() != null
				&& search.resultString != null && !search.resultString.contains("null"));
		assertEquals("Food & Beverage", search.spinner_Category.getSelectedItem());
		// The first filter is Location, so spinner[0] holds the locations, with Petaling Jaya at
		// index 2.
		assertEquals("Location", ((TextView) search.linearLayoutContent.getChildAt(0)).getText().toString());
		assertEquals("Petaling Jaya", search.spinner[0].getItemAtPosition(2));

		// Selecting in spinner 1 and then pressing Clear shows that Clear resets a choice to
		// position 0.
		search.spinner[1].setSelection(3);
		search.findViewById(R.id.btn_ClearNew).performClick();
		assertEquals(0, search.spinner[1].getSelectedItemPosition());
		search.spinner[0].setSelection(3);
		search.spinner[4].setSelection(3);
		// resultString holds the choices as Name.Value pairs, and Search is tapped only once both
		// new choices appear in it.
		Shop.await(() -> search.resultString.contains("Location.Penang") && search.resultString.contains("Cuisines.Japanese"));
		search.findViewById(R.id.btn_SearchNew).performClick();

		m_Voucher1 result = Shop.started(search, m_Voucher1.class);
		ListView list = listed(result);
		assertEquals(1, list.getCount());
		assertEquals("Japanese Buffet Dinner", title(list, 0));

		// Back from a list opened by the advanced search reopens AdvanceSearchNew, with Penang and
		// Japanese selected again.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final AdvanceSearchNew again = Shop.started(result, AdvanceSearchNew.class);
		Shop.await(() -> again.searchLength == 9 && again.spinner[4].getAdapter() != null && again.spinner[0].getAdapter() != null);
		assertEquals("Penang", again.spinner[0].getSelectedItem());
		assertEquals("Japanese", again.spinner[4].getSelectedItem());
	}

	/** A category of one list shows it; one picked again while another's lists load shows its own, and the late ones are dropped. */
	@Test
	public void singleListCategoryShowsAndKeepsItsOwnWhileOthersArriveLate() {
		// catPosition 2 makes AdvanceSearchNew open on the third category.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyHomeSearch", 0).edit().putInt("catPosition", 2).commit();
		// The general tag answer is held back by 1500 ms, while the Activity category's own tag
		// and type paths answer at once.
		Shop.answer("/shopapi/api/GetSearchCategoryTag/", "[\"ALL\",\"Penang\"]", 1500);
		Shop.answer("/shopapi/api/GetSearchCategoryTag/android/Activity/", "[\"ALL\",\"Diving\"]");
		Shop.answer("/shopapi/api/GetSearchCategoryType/android/3", "[\"Activity\"]");
		try {
			final AdvanceSearchNew search = Robolectric.buildActivity(AdvanceSearchNew.class).setup().get();
			// A category with a single list shows one spinner in the second layout.
			Shop.await(() -> search.searchLength == 1 && Shop.shown(search, R.id.search_LinearLayout2));
			search.spinner_Category.setSelection(0);
			// Category 0 loads nine lists, and their answers may still be arriving when the
			// category is switched back.
			Shop.await(() -> search.searchLength == 9);
			// The wait of 5000 ms after switching back outlasts the delayed answers. By then, none
			// of them may have replaced the one-list layout or left the progress bar showing.
			long late = System.currentTimeMillis() + 5000;
			search.spinner_Category.setSelection(2);
			Shop.await(() -> search.searchLength == 1 && Shop.shown(search, R.id.search_LinearLayout2));
			Shop.await(() -> System.currentTimeMillis() > late);
			assertFalse(Shop.shown(search, R.id.newSearch_progressBar));
			assertEquals("Activity", ((TextView) search.linearLayoutContent.getChildAt(0)).getText().toString());
			// Diving at index 1 shows the list came from the Activity category's own path, not
			// from the late general answer.
			assertEquals("Diving", search.spinner[0].getItemAtPosition(1));
		} finally {
			Shop.restore("/shopapi/api/GetSearchCategoryTag/");
			Shop.restore("/shopapi/api/GetSearchCategoryTag/android/Activity/");
			Shop.restore("/shopapi/api/GetSearchCategoryType/android/3");
		}
	}

	/** A failed search request says so: the older advanced search offers a retry, the list a refresh. */
	@Test
	public void failedSearchRequestsSayNetworkError() {
		// Null answers make both search requests fail.
		Shop.answer("/shopapi/api/GetSearchType/", null);
		Shop.answer("/mapi/api/GetSearchCategoryOfferByTag/", null);
		try {
			// The older screen reports the failure in an alert as soon as it opens.
			assertEquals("Network Connection Error.", Shop.alert(() -> Robolectric.buildActivity(AdvanceSearch.class).setup()));
			RuntimeEnvironment.getApplication().getSharedPreferences("MySearch", 0).edit()
					.putString("SearchOption", "searchLoc").putString("SeachLocation", "Kuala%20Lumpur").commit();
			m_Voucher1 list = Robolectric.buildActivity(m_Voucher1.class).setup().get();
			listed(list);
			assertEquals("Network Connection Error. \n\nTap to Refresh", text(list, R.id.v1_status));
			list.findViewById(R.id.v1_status).performClick();
			// Tapping the Refresh status finishes the list screen.
			assertTrue(list.isFinishing());
		} finally {
			Shop.restore("/shopapi/api/GetSearchType/");
			Shop.restore("/mapi/api/GetSearchCategoryOfferByTag/");
		}
	}

	@Test
	public void olderAdvanceSearchFillsItsNineListsAndSearchOpensList() {
		final AdvanceSearch search = Robolectric.buildActivity(AdvanceSearch.class).setup().get();
		// Waits for the scroll view to show before reading the location spinner's items.
		Shop.await(() -> Shop.shown(search, R.id.search_scrollView));
		Spinner location = (Spinner) search.findViewById(R.id.sp_Location);
		assertEquals("Kuala Lumpur", location.getItemAtPosition(1));
		location.setSelection(1);
		search.findViewById(R.id.btn_Search).performClick();
		// Search stores the encoded location and the searchAdvance option in spSearch, then starts
		// the list.
		assertEquals("Kuala%20Lumpur", search.spSearch.getString("strLocation", ""));
		assertEquals("searchAdvance", search.spSearch.getString("SearchOption", ""));
		assertEquals(m_Voucher1.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		// Clear resets the location spinner to 0 and stores ALL as the location.
		search.findViewById(R.id.btn_Clear).performClick();
		assertEquals(0, location.getSelectedItemPosition());
		assertEquals("ALL", search.spSearch.getString("strLocation", ""));
	}
}
