/*
 * Drives the voucher details screen under Robolectric: each test calls Shop.start, opens
 * m_Voucher2 by searching on m_Voucher1 and tapping the first row, then checks the page texts, the
 * share and contact intents, the review star rows, the map panels and the image grid. The static
 * helpers build on one another: open writes the search preferences and follows the row tap,
 * details waits for the page, and details(String) wraps that in a canned detail reply that is put
 * back in finally. next and contacts read the most recent dialog or started activity, so they must
 * run right after the tap that produces it.
 */
package voucher2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdedex.isi.R;
import com.galdedex.isi.Shop;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import voucher1.m_Voucher1;

@RunWith(RobolectricTestRunner.class)
public class VoucherDetailsTest {

	/**
	 * Called before every test, because each helper below waits on Shop for its answers.
	 */
	@Before
	public void server() {
		Shop.start();
	}

	/**
	 * Takes the next activity started from `from` and fails unless it targets `type`. The Intent
	 * is returned so callers can check its extras. If nothing was started, the intent is null and
	 * getComponent throws.
	 */
	static Intent next(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The id must name a TextView inside `view`. A missing id makes findViewById return null, and
	 * getText then throws.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Starting from the decor view searches the whole window, not just the content layout.
	 */
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Path of the detail request. Tests swap its answer with Shop.answer and put it back with
	 * Shop.restore.
	 */
	static final String DETAIL = "/api/api/GetSearchDetail/";

	/** Searches Kuala Lumpur food offers (as the home dialog saves it) and taps the first row. */
	static m_Voucher2 open() {
		// The search choice must be written to MySearch before m_Voucher1 is built, so its first
		// request uses it. commit (not apply) finishes the write before setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("MySearch", 0).edit()
				.putString("SearchOption", "searchLoc").putString("SeachLocation", "Kuala%20Lumpur").commit();
		final m_Voucher1 list = Robolectric.buildActivity(m_Voucher1.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.v1_listView);
		// The list fills asynchronously, so the tap waits until exactly one row is present. The
		// intent that follows must then carry OfferId 1.
		Shop.await(() -> rows.getCount() == 1);
		// getView builds the row so performItemClick has a view to pass. Position 0 and id 0 pick
		// the first item.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent intent = next(list, m_Voucher2.class);
		assertEquals("1", intent.getStringExtra("OfferId"));
		// Builds m_Voucher2 from the very intent the row tap produced.
		return Robolectric.buildActivity(m_Voucher2.class, intent).setup().get();
	}

	/** Opens the first row's details and waits for the page. */
	static m_Voucher2 details() {
		final m_Voucher2 details = open();
		// The page counts as loaded only once v2_parentScollView is shown.
		Shop.await(() -> Shop.shown(details, R.id.v2_parentScollView));
		return details;
	}

	/** Opens the first row's details while the server answers them with offer 1's texts, these reviews and no outlet or image. */
	static m_Voucher2 details(String reviews) {
		// The canned reply has empty Companies and AboutDealJPEG arrays, so the page must render
		// with no outlets and no images around the given UserReviews JSON.
		Shop.answer(DETAIL, "{\"Title\":\"Set Lunch for Two\",\"Link\":\"\",\"Location\":\"Cafe Satu\",\"FeatureEnd\":\"\","
				+ "\"Bought\":\"12\",\"FullValue\":\"50.00\",\"CustPrice\":\"25.00\",\"ShareLink\":\"\",\"Highlights\":\"\","
				+ "\"FinePrint\":\"\",\"AboutDeal\":\"\",\"DaysRemain\":5,\"PercentOff\":\"50\",\"PromoExpiry\":\"\","
				+ "\"Companies\":[],\"UserReviews\":" + reviews + ",\"AboutDealJPEG\":[]}");
		// restore runs even when details() throws, so the next test gets DETAIL's usual answer.
		try {
			return details();
		} finally {
			Shop.restore(DETAIL);
		}
	}

	/** Taps a contact button and the given row of its list; returns the rows' detail texts. */
	static String[] contacts(m_Voucher2 details, int button, int row) {
		// The click must come first, because getLatestDialog picks up the list dialog that the
		// button opens.
		details.findViewById(button).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_ContactUs);
		// Renders every adapter row to read its txt_contactContent, giving one entry per row in
		// adapter order.
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = text(list.getAdapter().getView(i, null, list), R.id.txt_contactContent);
		}
		// A null view still reaches the item click listener for that position. Callers then read
		// the activity it started.
		list.performItemClick(null, row, row);
		return shown;
	}

	@Test
	public void rowOpensDetailsWithShareContactsAndReviews() {
		m_Voucher2 details = details();
		assertEquals("Set Lunch for Two", text(details, R.id.v2_title));
		assertEquals("Cafe Satu, Bukit Bintang", text(details, R.id.v2_companyName));
		// Only the "Left: N days" pattern is checked, not the number itself.
		assertTrue(text(details, R.id.v2_dayCount).matches("Left: \\d+ days"));
		assertEquals("12 Bought", text(details, R.id.v2_boughtNo));
		assertEquals("50%", text(details, R.id.v2_discountRate));
		assertEquals("RM 50.00", text(details, R.id.v2_FullValue));
		assertEquals("25.00", text(details, R.id.v2_CustPrice));
		assertTrue(Shop.shown(details, R.id.btn_Purchase));

		details.findViewById(R.id.btn_share).performClick();
		// The share button starts a chooser. The intent wrapped in its EXTRA_INTENT is the one
		// that carries the text.
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("SHOP_VOUCHER\n\nI would like to share a good deal with you - Set Lunch for Two\nValid at - Cafe Satu, "
				+ "Bukit Bintang\nOnly RM25.00\n\nhttps://www.voucher-shop.example/images/offer1.png",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// Row 1 is the second outlet, so the dial intent must carry that outlet's number, not the
		// first one's.
		assertArrayEquals(new String[] {"0321450001", "0377260002"}, contacts(details, R.id.btn_contactUs_Call, 1));
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0377260002", call.getDataString());
		contacts(details, R.id.btn_contactUs_website, 0);
		assertEquals("http://www.cafesatu.example", shadowOf(details).getNextStartedActivity().getDataString());
		// Both outlets give the same page, so both rows repeat it.
		assertArrayEquals(new String[] {"http://facebook.example/cafesatu", "http://facebook.example/cafesatu"},
				contacts(details, R.id.btn_contactUs_facebook, 0));
		assertEquals(Intent.ACTION_VIEW, shadowOf(details).getNextStartedActivity().getAction());

		details.findViewById(R.id.btn_UserReview).performClick();
		ListView reviews = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_UserReview);
		// Rows are judged by star visibility: hidden stars are INVISIBLE, not GONE.
		View half = reviews.getAdapter().getView(0, null, reviews);
		View four = reviews.getAdapter().getView(1, null, reviews);
		assertEquals("Farah", text(half, R.id.txt_reviewName));
		assertEquals("(2024-03-02)", text(half, R.id.txt_reviewDate));
		assertEquals("Good food, friendly staff.", text(half, R.id.txt_reviewComment));
		assertEquals(View.VISIBLE, half.findViewById(R.id.review_star5).getVisibility());
		assertEquals(View.INVISIBLE, four.findViewById(R.id.review_star5).getVisibility());
		assertEquals(View.VISIBLE, four.findViewById(R.id.review_star4).getVisibility());
	}

	@Test
	public void mapsMarkEveryOutletWithItsInfoWindow() {
		m_Voucher2 details = details();
		// Child 0 of the panel is the marker view that GoogleMap.addMarker adds. Child 1 is the
		// view that showInfoWindow adds, so the outlet's info window is already open.
		ViewGroup inline = Shop.mapPanel(details);
		assertEquals(1, Shop.markers(inline).size());
		Shop.assertAt(3.1466, 101.7108, Shop.markers(inline).get(0));
		assertEquals("Cafe Satu", ((TextView) inline.getChildAt(1)).getText().toString());
		// A tap on the panel goes through the map click listener, which opens GoogleMaps with type
		// mainMap.
		inline.performClick();
		assertEquals("mainMap", next(details, GoogleMaps.class).getStringExtra("type"));

		// Row 1 of the address list is the second outlet. Its position is passed on as gpsPos in
		// "lat,lng" form.
		assertArrayEquals(new String[] {"12 Jalan Bukit Bintang, 55100 Kuala Lumpur", "8 Jalan SS21/37, 47400 Petaling Jaya"},
				contacts(details, R.id.btn_contactUs_Address, 1));
		Intent intent = next(details, GoogleMaps.class);
		assertEquals("subMap", intent.getStringExtra("type"));
		assertEquals("3.1340,101.6236", intent.getStringExtra("gpsPos"));
		GoogleMaps maps = Robolectric.buildActivity(GoogleMaps.class, intent).setup().get();
		ViewGroup map = Shop.mapPanel(maps);
		List<View> markers = Shop.markers(map);
		// The sub map marks both outlets, not only the chosen one, in the order they were added.
		assertEquals(2, markers.size());
		Shop.assertAt(3.1466, 101.7108, markers.get(0));
		Shop.assertAt(3.1340, 101.6236, markers.get(1));

		// A marker tap calls showInfoWindow, which builds the view through the activity's
		// InfoWindowAdapter and adds it to the panel. That is why the info_ ids are looked up in
		// `map`.
		markers.get(1).performClick();
		assertEquals("Cafe Satu Damansara", text(map, R.id.info_Name));
		assertEquals("8 Jalan SS21/37, 47400 Petaling Jaya", text(map, R.id.info_Address));
		assertEquals("0377260002", text(map, R.id.info_phone));
		assertEquals("damansara@cafesatu.example", text(map, R.id.info_email));
		maps.findViewById(R.id.btnBack).performClick();
		assertTrue(maps.isFinishing());
	}

	@Test
	public void viewImageShowsTheOffersImages() {
		m_Voucher2 details = details();
		details.findViewById(R.id.btnViewImage).performClick();
		Intent intent = next(details, GridViewImage.class);
		assertEquals("1", intent.getStringExtra("offerID"));
		assertEquals(Arrays.asList("https://www.voucher-shop.example/images/about1.jpg",
				"https://www.voucher-shop.example/images/about2.jpg"), intent.getStringArrayListExtra("imageList"));
		GridViewImage images = Robolectric.buildActivity(GridViewImage.class, intent).setup().get();
		assertEquals(2, ((GridView) images.findViewById(R.id.image_gridView)).getCount());
	}

	@Test
	public void detailsWithoutOutletsOrImagesShowWithWholeRatings() {
		// Whole-number Star values: row 0 rates 5, and row 1 rates 1.
		m_Voucher2 details = details("[{\"Nickname\":\"Ali\",\"Comment\":\"Fine.\",\"ReviewDate\":\"2024-05-01\",\"Star\":\"5\"},"
				+ "{\"Nickname\":\"Bo\",\"Comment\":\"Slow.\",\"ReviewDate\":\"2024-05-02\",\"Star\":\"1\"}]");
		assertEquals("Set Lunch for Two", text(details, R.id.v2_title));
		assertTrue(Shop.shown(details, R.id.btn_Purchase));
		details.findViewById(R.id.btn_UserReview).performClick();
		ListView reviews = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_UserReview);
		View row = reviews.getAdapter().getView(0, null, reviews);
		assertEquals(View.VISIBLE, row.findViewById(R.id.review_star5).getVisibility());
		// Passing the five-star row as convertView makes the adapter reuse it. The stars shown for
		// row 0 must then be hidden again for a rating of 1, not left over.
		row = reviews.getAdapter().getView(1, row, reviews);
		assertEquals("Bo", text(row, R.id.txt_reviewName));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.review_star2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.review_star5).getVisibility());
	}

	@Test
	public void failedDetailRequestOffersReload() {
		// A one-element array lets the lambda hand back the activity, since a local variable
		// captured by a lambda must be effectively final.
		final m_Voucher2[] details = new m_Voucher2[1];
		// A null answer makes the detail request fail, so opening the page must raise the Network
		// Connection Error alert.
		Shop.answer(DETAIL, null);
		try {
			assertEquals("Network Connection Error", Shop.alert(() -> details[0] = open()));
		} finally {
			Shop.restore(DETAIL);
		}
		// The positive button reloads: it starts a fresh m_Voucher2 and finishes the failed one.
		// With DETAIL restored, the new page loads.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final m_Voucher2 again = Shop.started(details[0], m_Voucher2.class);
		assertTrue(details[0].isFinishing());
		Shop.await(() -> Shop.shown(again, R.id.v2_parentScollView));
	}
}
