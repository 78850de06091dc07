/*
 * Tests SIM registration, opened from the third item of the home grid, and its history screen,
 * against the stub server. setUp fakes a phone: a camera app that answers ACTION_IMAGE_CAPTURE,
 * the camera feature, an empty MediaStore provider, and mounted storage under target/sdcard.
 * Helpers stand in for the outside apps. scan hands back a barcode result the way a scanner does,
 * and snap copies a stub picture into AnsarRegister.CurrentFile and returns the camera result.
 * open seeds the login and scanner preferences and builds the screen directly. The tests chain
 * scan, confirm dialog, camera tutorial, photo, OCR fill and submit, and they make single server
 * routes fail to check the toasts and messages the user sees.
 */
package products;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdedex.isi.MainActivity;
import com.galdedex.isi.R;
import com.galdedex.isi.Shop;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SIM registration and its history, from the home grid's AnsarRegister item. */
@RunWith(RobolectricTestRunner.class)
public class AnsarRegisterTest {

	/**
	 * This is the Robolectric application; its package manager, preferences and permissions are
	 * what the helpers change.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** The phone's gallery (MediaStore), in which the camera app indexed no picture. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(projection);
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A gallery whose newest picture is the user's own, taken an hour before. */
	public static class UserGallery extends Gallery {
		/**
		 * The path is made absolute so the stored path does not depend on the working directory
		 * the tests run in.
		 */
		static final File PICTURE = new File("target/sdcard/holiday.jpg").getAbsoluteFile();

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			// The five values are placed by position, so they line up only with a five-column
			// projection in this order; the date is now minus 3,600,000 ms, one hour earlier.
			rows.addRow(new Object[] {1, PICTURE.getPath(), "Camera", System.currentTimeMillis() - 3600000, "image/jpeg"});
			return rows;
		}
	}

	/** The phone's devices: a camera app, mounted storage (Pictures under its root, as on a phone). */
	@Before
	public void setUp() throws Exception {
		Shop.start();
		ComponentName camera = new ComponentName("com.example.camera", "Camera");
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The activity is registered first and then given the capture filter, so resolving an
		// ACTION_IMAGE_CAPTURE intent finds this camera app.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Registering at MediaStore.AUTHORITY routes the app's MediaStore content queries to this
		// provider; the test for the user's picture later replaces it with UserGallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// createDirectories also succeeds when the folder already exists, so repeated runs reuse
		// target/sdcard.
		Path sd = Files.createDirectories(new File("target/sdcard").getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage root and the public directory both point to the same folder, so Pictures
		// sits under its root as on a phone.
		ShadowEnvironment.setExternalStorageDirectory(sd);
		ShadowEnvironment.setExternalStoragePublicDirectory(sd);
	}

	void grant() {
		// Without these two grants, tapping the grid item asks for them and shows a message
		// instead of the login dialog, as gridItemNeedsPermissionsLoginAndMvnoStatus checks.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static void idle() {
		// This runs the tasks queued on the main looper, so work posted by a click has finished
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(int button) {
		// This acts on the latest alert dialog only, so callers must press before any other alert
		// dialog appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** The next activity the screen started for a result with this action (skipping other starts), or null. */
	static IntentForResult next(Activity activity, String action) {
		// Each loop pass takes one queued start from the shadow and drops it when its action
		// differs. The skipped entries are gone for later calls, and null comes back once the
		// queue is empty.
		IntentForResult started;
		do {
			started = shadowOf(activity).getNextStartedActivityForResult();
		} while (started != null && !action.equals(started.intent.getAction()));
		return started;
	}

	static String message(AlertDialog dialog) {
		// An empty string for a null dialog lets callers compare messages without a null check.
		return dialog == null ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static String latestMessage() {
		return message(ShadowAlertDialog.getLatestAlertDialog());
	}

	static void tapGridItem(MainActivity main) {
		((GridView) main.findViewById(R.id.main_gridView)).performItemClick(null, 2, 2);
		idle();
	}

	/**
	 * This fills the login dialog's phone and PIN fields and taps its login button, then returns
	 * the same dialog for chaining.
	 */
	static Dialog login(Dialog dialog, String phone, String pin) {
		((EditText) dialog.findViewById(R.id.edt_userID)).setText(phone);
		((EditText) dialog.findViewById(R.id.edt_password)).setText(pin);
		dialog.findViewById(R.id.btn_Login).performClick();
		return dialog;
	}

	/** The scanner hands back a code as zxing-android-embedded's CaptureActivity does. */
	static void scan(AnsarRegister reg, String code) {
		IntentForResult scanner = next(reg, "com.google.zxing.client.android.SCAN");
		// A null code gives RESULT_CANCELED, and the SCAN_RESULT extra then carries null.
		shadowOf(reg).receiveResult(scanner.intent, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
		idle();
	}

	/** The camera app writes the picture where the app asked (a picture of that size). */
	static void snap(AnsarRegister reg, String picture, int width, int height) throws Exception {
		IntentForResult camera = next(reg, MediaStore.ACTION_IMAGE_CAPTURE);
		// The output URI the app put in the capture intent must belong to the app's own file
		// provider, or the assertion fails.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.galdedex.isi.provider", output.getAuthority());
		// The stub picture is copied over AnsarRegister.CurrentFile, so a file exists there when
		// the result arrives.
		Files.copy(new File("stubs/server/images/" + picture).toPath(), AnsarRegister.CurrentFile.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Decoding that URI then reports this width and height, for example 640 by 400 for the ID
		// card picture.
		ShadowBitmapFactory.provideWidthAndHeightHints(output, width, height);
		// The result carries no data intent, because the picture has already been written to
		// EXTRA_OUTPUT.
		shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** A photograph, uploaded, and the form filled from its OCR result. */
	static void photograph(AnsarRegister reg, String picture, int width, int height) throws Exception {
		snap(reg, picture, width, height);
		// The test waits first for the progress dialog, which shows the upload began, and then for
		// the OCR text to fill the name field.
		Shop.await(() -> reg.progressdialog != null);
		Shop.await(() -> reg.edtFullName.getText().length() > 0);
	}

	AnsarRegister open(String phone, String scanned) {
		// A stored phone and an spRetValue of "1" make the screen treat the user as logged in. A
		// checkBarcodeScanner value of "true" makes it start no scanner, as the test at the
		// confirm-dialog checks shows.
		app.getSharedPreferences("MyLogin", 0).edit().putString("spPhone", phone).putString("spRetValue", "1").commit();
		app.getSharedPreferences("MyAnsarRegister", 0).edit().putString("checkBarcodeScanner", scanned).commit();
		return Robolectric.buildActivity(AnsarRegister.class).setup().get();
	}

	static void pickDate(AnsarRegister reg, int year, int month, int day) {
		// Tapping the date field opens the picker dialog. Its month is zero-based, so
		// pickDate(reg, 1995, 5, 7) shows 19950607.
		reg.findViewById(R.id.txt_reg_getDOB).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
		picker.findViewById(R.id.btn_DatePicker_Select).performClick();
	}

	static AlertDialog submit(AnsarRegister reg) {
		// The dialog shown before the tap is remembered, so the wait below returns only a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		reg.edtFullName.requestFocus();
		reg.findViewById(R.id.btn_reg_Submit).performClick();
		// ProgressDialog is also an AlertDialog, so it is excluded, and the method returns the
		// result message rather than the loading dialog.
		Shop.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Serial-number mode, the other fields typed. */
	static void fill(AnsarRegister reg, String serial, String name) {
		reg.edtSerialNo.setText(serial);
		reg.edtFullName.setText(name);
		// The date picked next, (1988, 1, 2), shows as 19880202, which matches the first six
		// digits of this ID number.
		reg.edtCustomerId.setText("880202105566");
		pickDate(reg, 1988, 1, 2);
		reg.edtAddress1.setText("3 JALAN KENANGA");
		reg.edtPosCode.setText("50450");
	}

	@Test
	public void newRegistrationScanPhotoOcrSubmit() throws Exception {
		grant();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnMenu).performClick();
		tapGridItem(main);
		// The grid tap opened a login dialog; after login, a chooser dialog with the
		// new-registration button replaces it, which the next line waits for.
		login(ShadowDialog.getLatestDialog(), "0140000004", "140004");
		Shop.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ansar_newregister) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ansar_newregister).performClick();
		// The registration screen is built from the intent MainActivity started, so it sees the
		// same extras as on a phone.
		AnsarRegister reg = Robolectric.buildActivity(AnsarRegister.class, shadowOf(main).getNextStartedActivity()).setup().get();

		scan(reg, "8960012345678901234");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog shows the scanned code, and its positive button copies the code into
		// the serial field.
		assertEquals("8960012345678901234", message(confirm));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("8960012345678901234", reg.edtSerialNo.getText().toString());
		Dialog tutorial = ShadowDialog.getLatestDialog();
		((CheckBox) tutorial.findViewById(R.id.cb_cameraTutorial)).setChecked(true);
		tutorial.findViewById(R.id.btn_cameraTutorial).performClick();
		assertEquals("true", app.getSharedPreferences("MyView", 0).getString("checkDialogCameraTutorial", ""));

		photograph(reg, "idcard_mykad.jpg", 640, 400);
		// After a successful upload, the captured file is deleted.
		assertFalse(AnsarRegister.CurrentFile.exists());
		assertEquals("AHMAD BIN ALI", reg.edtFullName.getText().toString());
		assertEquals("MALAYSIAN ID CARD", reg.spinnerRegOptionID.getSelectedItem());
		assertEquals("900101145678", reg.edtCustomerId.getText().toString());
		assertEquals("19900101", reg.txtDOB.getText().toString());
		assertEquals("12 JALAN MAWAR", reg.edtAddress1.getText().toString());
		assertEquals("TAMAN MELATI", reg.edtAddress2.getText().toString());
		assertEquals("53100", reg.edtPosCode.getText().toString());

		// Phone-number mode turns the serial field into a last-four-digits field, hence "1234".
		reg.findViewById(R.id.rdb_reg_SelectPhoneNo).performClick();
		reg.edtPhoneNo.setText("0181234567");
		reg.edtSerialNo.setText("1234");
		// Each spinner is set off position 0, so the reset to 0 after success, checked below, is
		// visible.
		reg.spinnerRegGenderID.setSelection(1);
		reg.spinnerRegEthnicID.setSelection(1);
		reg.spinnerRegNationalityID.setSelection(1);
		AlertDialog answer = submit(reg);
		assertTrue(message(answer).startsWith("The SIM registration of AHMAD BIN ALI has been received."));
		assertEquals("", reg.edtFullName.getText().toString());
		assertEquals("", reg.edtSerialNo.getText().toString());
		assertEquals("", reg.txtDOB.getText().toString());
		assertEquals(0, reg.spinnerRegGenderID.getSelectedItemPosition());
	}

	@Test
	public void gridItemNeedsPermissionsLoginAndMvnoStatus() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnMenu).performClick();
		tapGridItem(main);
		assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(main).getLastRequestedPermission().requestedPermissions);
		assertEquals("You need to grant access to Camera and External Storage", latestMessage());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		grant();
		tapGridItem(main);
		login(ShadowDialog.getLatestDialog(), "0135550000", "111111");
		String refused = "Your account is not registered for SIM registration. Please contact customer service.";
		Shop.await(() -> refused.equals(latestMessage()));

		// After dismissal, a new tap shows the refusal again without a login dialog, because the
		// latest dialog is that alert.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tapGridItem(main);
		assertEquals(refused, latestMessage());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog() == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void confirmDialogRescansOrCancelsAndCancelledDevicesSaySo() {
		AnsarRegister reg = open("0140000004", "");
		// A cancelled scan shows a toast, and no second scanner is started.
		scan(reg, null);
		assertEquals("Scanner Cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(reg, "com.google.zxing.client.android.SCAN"));

		reg = open("0140000004", "");
		scan(reg, "111");
		// Neutral starts a new scan, which the next scan call needs to find; negative then
		// finishes the screen with the serial still empty.
		press(AlertDialog.BUTTON_NEUTRAL);
		scan(reg, "222");
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(reg.isFinishing());
		assertEquals("", reg.edtSerialNo.getText().toString());

		app.getSharedPreferences("MyView", 0).edit().putString("checkDialogCameraTutorial", "true").commit();
		// With "true" stored for checkBarcodeScanner, opening the screen starts no scanner.
		reg = open("0140000004", "true");
		assertEquals(null, next(reg, "com.google.zxing.client.android.SCAN"));
		reg = open("0140000004", "");
		scan(reg, "333");
		press(AlertDialog.BUTTON_POSITIVE);
		IntentForResult camera = next(reg, MediaStore.ACTION_IMAGE_CAPTURE);
		// A cancelled camera result shows a toast.
		shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Camera Cancelled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadOcrFieldsBlankTheForm() throws Exception {
		app.getSharedPreferences("MyView", 0).edit().putString("checkDialogCameraTutorial", "true").commit();
		AnsarRegister reg = open("0140000004", "");
		// The old address is typed first, so the assertions show that fields the passport OCR does
		// not read are blanked rather than kept.
		reg.edtAddress1.setText("OLD ADDRESS");
		scan(reg, "8960099999999999999");
		press(AlertDialog.BUTTON_POSITIVE);
		photograph(reg, "idcard_passport.jpg", 400, 560);
		assertEquals("NGUYEN VAN AN", reg.edtFullName.getText().toString());
		assertEquals("FOREIGN ID CARD", reg.spinnerRegOptionID.getSelectedItem());
		assertEquals("A12345678", reg.edtCustomerId.getText().toString());
		assertEquals("", reg.edtAddress1.getText().toString());
		assertEquals("", reg.edtPosCode.getText().toString());
	}

	/** A new ID photo, scanned and confirmed (the camera tutorial ticked away before). */
	AnsarRegister photo(String serial) throws Exception {
		app.getSharedPreferences("MyView", 0).edit().putString("checkDialogCameraTutorial", "true").commit();
		AnsarRegister reg = open("0140000004", "");
		scan(reg, serial);
		press(AlertDialog.BUTTON_POSITIVE);
		snap(reg, "idcard_mykad.jpg", 640, 400);
		return reg;
	}

	/** A failed upload, OCR or registration post says so and keeps the form; the user's own newest picture stays. */
	@Test
	public void failedPostsSaySoAndUsersPictureStays() throws Exception {
		// The gallery is swapped for one whose newest picture is a real file, which must still
		// exist after the failed upload, while CurrentFile is gone.
		Robolectric.setupContentProvider(UserGallery.class, MediaStore.AUTHORITY);
		Files.copy(new File("stubs/server/images/idcard_mykad.jpg").toPath(), UserGallery.PICTURE.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// A null reply makes the upload route fail, as the toast awaited below shows; finally
		// restores it for the next steps.
		Shop.answer("/service/api/Post", null);
		try {
			photo("8960011111111111111");
			Shop.await(() -> "Upload failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(UserGallery.PICTURE.exists());
			assertFalse(AnsarRegister.CurrentFile.exists());
		} finally {
			Shop.restore("/service/api/Post");
		}
		Shop.answer("/service/api/CheckOCR", null);
		// The activity is declared outside the try, so the form can be filled after the OCR route
		// is restored.
		AnsarRegister reg;
		try {
			reg = photo("8960022222222222222");
			Shop.await(() -> "Detection failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Shop.restore("/service/api/CheckOCR");
		}
		fill(reg, "8960022222222222222", "ROSLAN BIN OMAR");
		// With the registration post failing, submit returns a network error, and the typed name
		// stays in the form.
		Shop.answer("/service/api/AnsarRegisterAppsMaxisAPI", null);
		try {
			assertEquals("Network error. Please try again.", message(submit(reg)));
			assertEquals("ROSLAN BIN OMAR", reg.edtFullName.getText().toString());
		} finally {
			Shop.restore("/service/api/AnsarRegisterAppsMaxisAPI");
		}
	}

	@Test
	public void formModesDatePickerAndServerWarning() {
		AnsarRegister reg = open("0140000004", "true");
		// Phone mode shows the phone field and relabels the serial field; serial mode hides both
		// the phone field and view1_1 again.
		reg.findViewById(R.id.rdb_reg_SelectPhoneNo).performClick();
		assertEquals(View.VISIBLE, reg.edtPhoneNo.getVisibility());
		assertEquals("Last 4 Digits", reg.txtSerialNo.getText().toString());
		reg.findViewById(R.id.rdb_reg_SelectSerialNo).performClick();
		assertEquals(View.GONE, reg.edtPhoneNo.getVisibility());
		assertEquals(View.GONE, reg.view1_1.getVisibility());
		assertEquals(app.getString(R.string.str_regCheck_SerialNo), reg.txtSerialNo.getText().toString());

		pickDate(reg, 1995, 5, 7);
		assertEquals("19950607", reg.txtDOB.getText().toString());

		// Only the serial is filled, so validation stops at the missing full name and leaves the
		// serial as typed.
		reg.edtSerialNo.setText("8960012345678900000");
		AlertDialog answer = submit(reg);
		assertEquals("Please fill in the full name.", message(answer));
		assertEquals("8960012345678900000", reg.edtSerialNo.getText().toString());
	}

	@Test
	public void historyListsNewestFirstOrRecordNotFound() {
		grant();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shop.loginFromMenu(main, "0147000007", "147007");
		// The grid item is tapped only after login has stored spIsi.
		Shop.await(() -> Shop.login("spIsi").length() > 0);
		tapGridItem(main);
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.btn__ansar_registerhistory).performClick();
		Intent history = shadowOf(main).getNextStartedActivity();
		Robolectric.buildActivity(AnsarRegister_Check.class, history).setup();
		// Before any registration, the history screen shows "Record not found."
		Shop.await(() -> "Record not found.".equals(latestMessage()));

		tapGridItem(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ansar_newregister).performClick();
		Intent register = shadowOf(main).getNextStartedActivity();
		// The same registration intent is reused for both names, and the stored "true" stops each
		// screen from starting the scanner.
		for (String name : new String[] {"SITI AMINAH", "LIM KAH HOE"}) {
			app.getSharedPreferences("MyAnsarRegister", 0).edit().putString("checkBarcodeScanner", "true").commit();
			AnsarRegister reg = Robolectric.buildActivity(AnsarRegister.class, register).setup().get();
			fill(reg, "8960012340000000001", name);
			assertTrue(message(submit(reg)).startsWith("The SIM registration of " + name));
		}
		AnsarRegister_Check check = Robolectric.buildActivity(AnsarRegister_Check.class, history).setup().get();
		ListView list = (ListView) check.findViewById(R.id.lv_registerCheck);
		// The history lists newest first, so the name registered second comes at position 0.
		Shop.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("LIM KAH HOE", ((AnsarRegister_Check_List) list.getAdapter().getItem(0)).getRegCheck_CustName());
		assertEquals("SITI AMINAH", ((AnsarRegister_Check_List) list.getAdapter().getItem(1)).getRegCheck_CustName());
		assertEquals("Received", ((AnsarRegister_Check_List) list.getAdapter().getItem(1)).getRegCheck_Status());
	}
}
