/*
 * Checks the receipt screen that opens when a row of the report's successful-transaction list is
 * tapped: the fields it shows, and what its View button does with storage permission, without it,
 * and with no app able to show a PDF. Before each test the shop server is started and external
 * storage is marked as mounted. Each test reaches the receipt through ReportTest's login and
 * report helpers and builds ReceiptPage from the intent the report started. The written PDF is
 * read back with iText to check its text.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.galdedex.isi.R;
import com.galdedex.isi.Shop;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The official receipt of a successful transaction tapped in the report. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPageTest {

	@Before
	public void server() {
		Shop.start();
		// Marks external storage as mounted so that the PDF under getExternalStorageDirectory can
		// be written and then read back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens the voucher bought 3 days ago from SUCCESSFUL TRANSACTION, 7 days. */
	static ReceiptPage openReceipt() {
		Report report = ReportTest.openReport("0140000005", "505050");
		// Tab 2 is SUCCESSFUL TRANSACTION. Over 7 days only the voucher bought 3 days ago is
		// listed, so the helper waits for exactly 1 row.
		ListView success = ReportTest.show(report, 2, R.id.radioBtn_SuccessfulTran_7Days, R.id.lv_SuccessfulTran_History, 1);
		// Tapping row 0 starts ReceiptPage, and the activity built next is given the intent that
		// the tap produced.
		success.performItemClick(null, 0, 0);
		Intent intent = shadowOf(report).getNextStartedActivity();
		return Robolectric.buildActivity(ReceiptPage.class, intent).setup().get();
	}

	static File pdf() {
		// The file name carries transaction ID T090002, the same ID the PDF's text is checked for.
		return new File(Environment.getExternalStorageDirectory(), "Receipt_365mShop/OfficialReceipt_T090002.pdf");
	}

	@Test
	public void viewWritesReceiptPdfAndOpensIt() throws Exception {
		// Granted before the receipt opens, so the View tap goes straight to writing the file
		// instead of asking for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ReceiptPage receipt = openReceipt();
		assertEquals("Set Lunch for Two", ((TextView) receipt.findViewById(R.id.txt_receipt_Product)).getText().toString());
		assertEquals("25.00", ((TextView) receipt.findViewById(R.id.txt_receipt_Amount)).getText().toString());
		assertEquals("0140000005", ((TextView) receipt.findViewById(R.id.txt_receipt_sellerPhone)).getText().toString());
		assertEquals("Farid Hakim", ((TextView) receipt.findViewById(R.id.txt_receipt_Remarks)).getText().toString());

		// The file is read right after this click with no wait, so the test relies on the write
		// finishing inside the click.
		receipt.findViewById(R.id.btn_receipt_View).performClick();

		// Only page 1 is extracted, so the three labels checked below must all be on it.
		PdfReader reader = new PdfReader(pdf().getPath());
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		assertTrue(text, text.contains("OFFICIAL RECEIPT"));
		assertTrue(text, text.contains("Trans. ID T090002"));
		assertTrue(text, text.contains("Remarks Farid Hakim"));
		// After writing the file, the page must start a viewer on that same path with the PDF MIME
		// type.
		Intent view = shadowOf(receipt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(pdf().getPath(), view.getData().getPath());
	}

	@Test
	public void viewWithoutStoragePermissionAsksForItAndWritesNothing() {
		// No permission is granted in this test, so the tap must request WRITE_EXTERNAL_STORAGE
		// and stop before the file is created.
		ReceiptPage receipt = openReceipt();
		receipt.findViewById(R.id.btn_receipt_View).performClick();
		assertFalse(pdf().exists());
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(receipt).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void viewWithNoPdfViewerSaysSo() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ReceiptPage receipt = openReceipt();
		// With checkActivities(true), startActivity fails when no activity resolves the intent,
		// which gives the case of no PDF viewer. It is turned on only after openReceipt, so that
		// the report's own start of ReceiptPage is not affected.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		receipt.findViewById(R.id.btn_receipt_View).performClick();
		assertEquals("Unable to show the receipt.", ShadowToast.getTextOfLatestToast());
	}
}
