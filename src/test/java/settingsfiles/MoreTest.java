/*
 * Tests the rows of the More screen and the screens they open: the static pages, Contact us with
 * its permission prompt and outlet map, and the two-page FAQ. row builds More, finds the row whose
 * adapter item equals the label, clicks it and returns the intent that was started. open checks
 * that intent's target class and builds that activity from it. hasText searches a view tree for a
 * TextView with exactly the given text, and page reads the last URL a WebView loaded.
 */
package settingsfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdedex.isi.R;
import com.galdedex.isi.Shop;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import voucher2.ContactUs;
import voucher2.GoogleMaps;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * The action of the intent Android starts when an activity requests runtime permissions, so a
	 * permission request shows up as the next started intent.
	 */
	static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

	/** Opens More as the menu does and taps the row with this label; returns what it started. */
	static Intent row(String label) {
		More more = Robolectric.buildActivity(More.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.more_listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on the adapter's item, so the list's items must be the label strings
			// themselves.
			if (label.equals(list.getAdapter().getItem(i))) {
				// Passes a row view built from the adapter and uses the position as the row id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return shadowOf(more).getNextStartedActivity();
			}
		}
		// Reached only when no row has the label; it fails the test and names the missing label.
		throw new AssertionError("no row " + label);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static boolean hasText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		// The loop condition also guards the cast, so a plain view stops after its own check. The
		// search is depth-first and returns at the first match.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static String page(Activity activity, int webView) {
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void aboutTermsAndPrivacyPages() {
		More_Intent about = open(More_Intent.class, row("About us"));
		assertTrue(hasText(about.getWindow().getDecorView(), "About Us"));
		More_Intent terms = open(More_Intent.class, row("Terms and Conditions"));
		assertEquals("file:///android_asset/terms.html", page(terms, R.id.webView_termsConditions));
		More_Intent privacy = open(More_Intent.class, row("Privacy Policy"));
		assertEquals("file:///android_asset/privacy.html", page(privacy, R.id.webView_PrivacyPolicy));
	}

	@Test
	public void contactUsAsksLocationThenOpensOutletMap() {
		More_Intent contact = open(More_Intent.class, row("Contact us"));
		assertTrue(hasText(contact.getWindow().getDecorView(), "support@shop.example"));
		// Opening the page must start nothing on its own; the map opens only from its button.
		assertNull(shadowOf(contact).getNextStartedActivity());

		// No permission has been granted yet, so this first tap asks for permissions and shows an
		// explanation dialog instead of opening the map.
		contact.findViewById(R.id.btn_viewMap).performClick();
		assertEquals(ASK, shadowOf(contact).getNextStartedActivity().getAction());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You need to grant access to GPS and External Storage", shadowOf(ask).getMessage().toString());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);

		// Both permissions named in the dialog are granted before the second tap, which then
		// starts ContactUs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		contact.findViewById(R.id.btn_viewMap).performClick();
		ContactUs outlet = open(ContactUs.class, shadowOf(contact).getNextStartedActivity());
		Shop.mapPanel(outlet).performClick();
		ViewGroup map = Shop.mapPanel(open(GoogleMaps.class, shadowOf(outlet).getNextStartedActivity()));
		List<View> markers = Shop.markers(map);
		// The map must hold exactly one marker, placed at these coordinates. Clicking it must show
		// the outlet's name, address, phone and contact text inside the map.
		assertEquals(1, markers.size());
		Shop.assertAt(3.04228, 101.61905999, markers.get(0));
		markers.get(0).performClick();
		for (String shown : new String[] {"Demo Outlet", "Demo Outlet, Kuala Lumpur, Malaysia", "+60 3-0000 0000",
				"support@shop.example"}) {
			assertTrue(shown, hasText(map, shown));
		}
	}

	@Test
	public void faqNextAndPreviousCycleTwoPages() {
		More_FAQ faq = open(More_FAQ.class, row("FAQ"));
		TextView title = (TextView) faq.findViewById(R.id.txt_TitleFaq);
		assertEquals("file:///android_asset/faq1.htm", page(faq, R.id.webview1));
		// Next moves from page 1 to page 2, and a second Next wraps back to page 1. Previous from
		// page 1 then wraps to page 2.
		faq.findViewById(R.id.btn_Next).performClick();
		assertEquals("file:///android_asset/faq2.htm", page(faq, R.id.webview1));
		assertEquals("FAQ Page2", title.getText().toString());
		faq.findViewById(R.id.btn_Next).performClick();
		// After the wrap to page 1, only the title is checked, not the URL.
		assertEquals("FAQ Page1", title.getText().toString());
		faq.findViewById(R.id.btn_Previous).performClick();
		assertEquals("file:///android_asset/faq2.htm", page(faq, R.id.webview1));
		assertEquals("FAQ Page2", title.getText().toString());
	}
}
