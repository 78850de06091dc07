/*
 * Drives the My Vouchers screen against the stub shop server, which is started before each test.
 * The helper tab moves the ViewPager to a page and looks up that page's list fragment by the
 * "android:switcher:" tag that a fragment pager gives its pages. The helper rows renders every row
 * through the tab's own adapter and reads the my_title text. The tests use these helpers to check
 * vouchers listed by status, the details screen a row opens, where Back leads, and loading dialogs
 * closing when the screen is torn down.
 */
package myvoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdedex.isi.MainActivity;
import com.galdedex.isi.R;
import com.galdedex.isi.Shop;
import com.galdedex.isi.m_Voucher4;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import voucher1.m_Voucher1;

/** My Vouchers with its four status tabs, and one voucher on MyVouchers2. */
@RunWith(RobolectricTestRunner.class)
public class MyVouchersTest {

	@Before
	public void server() {
		Shop.start();
	}

	static ListFragment tab(MyVouchers activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(position);
		// The page fragment may not be attached right after setCurrentItem, so the test waits
		// until the manager can find it before casting it below.
		Shop.await(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
		return (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The titles the tab's rows show, through the app's row adapter. */
	public static List<String> rows(MyVouchers activity, int position) {
		ListFragment tab = tab(activity, position);
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = tab.getListAdapter();
		// While the list has not loaded, the adapter is null and the result is an empty list, so
		// callers polling through Shop.await simply try again.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter inflate a new row, so the titles come
			// from the app's own binding code.
			View row = adapter.getView(i, null, tab.getListView());
			titles.add(((TextView) row.findViewById(R.id.my_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void tabsListVouchersByStatusAndRowOpensDetails() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnMenu).performClick();
		Shop.loginFromMenu(home, "0123456789", "123456");
		// Login completes asynchronously, so MyVouchers is opened only once the stored spRetValue
		// reads "1".
		Shop.await(() -> Shop.login("spRetValue").equals("1"));

		MyVouchers mine = Robolectric.buildActivity(MyVouchers.class).setup().get();
		// Tab 1 and tab 3 load separately, so each is awaited on its own; tab 3 must hold exactly
		// one voucher, and row 0 below relies on that.
		Shop.await(() -> rows(mine, 1).contains("Vegetarian Noodle Set"));
		Shop.await(() -> rows(mine, 3).equals(java.util.Arrays.asList("Japanese Buffet Dinner")));

		ListFragment suspended = tab(mine, 3);
		ListView list = suspended.getListView();
		// The item click fires the list's listener, whose started intent is then used to build
		// MyVouchers2, as the phone would.
		list.performItemClick(suspended.getListAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(mine).getNextStartedActivity();
		MyVouchers2 one = Robolectric.buildActivity(MyVouchers2.class, intent).setup().get();
		Shop.await(() -> Shop.shown(one, R.id.my2_ScrollView));
		assertEquals("V000002", ((TextView) one.findViewById(R.id.my2_tranId)).getText().toString());
		assertEquals("Lim", ((TextView) one.findViewById(R.id.my2_giftName)).getText().toString());
		assertEquals("Suspended", ((TextView) one.findViewById(R.id.my2_status)).getText().toString());
		assertEquals("Suspended Date:", ((TextView) one.findViewById(R.id.textRedeem)).getText().toString());
	}

	@Test
	public void backGoesToVoucherListOnlyAfterSummary() {
		// MyVouchers is built from the intent the summary's My Vouchers button started, so the
		// first Back goes to m_Voucher1 and only the second one finishes the screen.
		m_Voucher4 summary = Robolectric.buildActivity(m_Voucher4.class, new Intent().putExtra("Deal", "Set Lunch for Two")).setup().get();
		summary.findViewById(R.id.m4_btnMyVouchers).performClick();
		MyVouchers mine = Robolectric.buildActivity(MyVouchers.class, shadowOf(summary).getNextStartedActivity()).setup().get();
		mine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(m_Voucher1.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		mine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mine.isFinishing());

		// Opened without that intent, a single Back finishes the screen.
		MyVouchers again = Robolectric.buildActivity(MyVouchers.class).setup().get();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	/** Leaving My Vouchers before its lists arrive closes their loading dialogs. */
	@Test
	public void leavingBeforeListsArriveClosesTheirLoadingDialogs() {
		// The voucher search reply is an empty array held back, so the list is still loading when
		// the activity is torn down.
		Shop.answer("/shopapi/api/GetSearchVoucher/", "[]", 1500);
		try {
			ActivityController<MyVouchers> mine = Robolectric.buildActivity(MyVouchers.class).setup();
			tab(mine.get(), 0);
			assertTrue(Shop.loading());
			// The lifecycle steps run in the usual order; the finally below restores the route so
			// later tests get normal replies.
			mine.pause().stop().destroy();
			assertFalse(Shop.loading());
		} finally {
			Shop.restore("/shopapi/api/GetSearchVoucher/");
		}
	}
}
