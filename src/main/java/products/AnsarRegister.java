/*
 * An Android activity for registering a SIM customer. On first open it scans a one-dimensional
 * barcode for the SIM serial, then takes an ID photo and uploads it as a compressed JPEG. After a
 * 15-second timed bar it posts the uploaded file name to an OCR endpoint and fills the form from
 * the reply, and Submit posts the form as JSON and reports the returned status. Work passes
 * between steps through shared fields: launchCamera sets the static CurrentUri, CurrentFile and
 * CameraLaunched that onActivityResult reads, and the upload sets img_FileName, which the OCR
 * request sends.
 */
package products;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galdedex.isi.LoadingDialog;
import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are written on the UI thread and read by the AsyncTasks, or the reverse, so each
 * task's onPreExecute and onPostExecute run on the UI thread around the worker step.
 */
public class AnsarRegister extends ActionBarActivity {

	// declare the variables
	EditText edtPhoneNo, edtSerialNo, edtFullName, edtCustomerId, edtAddress1, edtAddress2, edtPosCode;
	/**
	 * cbCameraTutorial and btnCameraTutorial are bound only when the tutorial dialog is built in
	 * Dialog, so they stay null until then.
	 */
	CheckBox cbCameraTutorial;
	TextView txtPhoneNo,txtSerialNo, txtDOB, txtColon1_1;
	RadioGroup radioGroup;
	RadioButton rdbPhoneNo, rdbSerialNo;
	View view1_1;
	Button btnSubmit, btnDateSelect, btnCameraTutorial;
	Spinner spinnerRegOptionID, spinnerRegGenderID, spinnerRegEthnicID, spinnerRegNationalityID;
	/**
	 * spLogin supplies the logged-in phone, spAnsarRegister records that the scanner has been
	 * launched, and spView records that the camera tutorial may be skipped.
	 */
	SharedPreferences spLogin, spAnsarRegister, spView;
	SharedPreferences.Editor editorAnsarRegister, editorView;
	SlidingMenuMain slidingMenuMain;
	LoadingDialog dialog;
	ProgressDialog progressdialog;
	Handler handler = new Handler();
	private SimpleDateFormat dateFormatSetDate,dateFormatImage;
	InputMethodManager imm;
	Dialog dialogCameraTutorial, dialogDatePicker;

	DatePicker datePicker;
	/**
	 * Read once in onCreate and empty when no login phone is stored. It is sent as MVNOPhone and
	 * is part of the uploaded image's name.
	 */
	private String userPhone;
	/**
	 * Written by the OCR worker and read in its onPostExecute; the literal string "null" marks a
	 * field the reply did not supply.
	 */
	private String OCR_FileName, OCR_OptionID, OCR_DocNumber, OCR_Name, OCR_DOB, OCR_Address1, OCR_Address2, OCR_Postcode;
	/**
	 * Both stay empty until their preference holds "true".
	 */
	private String checkBarcodeScanner,checkDialogCameraTutorial;
	/**
	 * Shared between the progress worker thread, which increments it, and ShowProgressDialog,
	 * which resets it.
	 */
	private int status = 0;
	/**
	 * False until the phone radio is chosen, so a fresh form registers by serial. doInBackground
	 * uses it to choose whether SerialNo or Last4Serial is sent blank.
	 */
	private Boolean rdbPhoneNo_isChecked = false;
	/**
	 * List order is part of the request: a spinner position p is sent as p + 1 for gender, ethnic
	 * and nationality, and as p + 11 for the option ID.
	 */
	private ArrayList<String> optionIDList = new ArrayList<String>();
	private ArrayList<String> ethnicList = new ArrayList<String>();
	private ArrayList<String> nationalityList = new ArrayList<String>();
	private ArrayList<String> genderList = new ArrayList<String>();
	
	// create and declare the variables for image upload
	private static final int CAMERA_REQUEST = 1;
	/**
	 * img_FileName comes from the upload reply and is the only value the OCR request sends.
	 */
	private String img_FileName,img_FileLength,img_LocalFilePath,imageName;
	/**
	 * JPEG bytes of the most recent capture; this array, not the file on disk, is the upload body.
	 */
	byte[] bitmapdata;
	long lengthBmp;
	ByteArrayInputStream stream;
	/**
	 * Static and rebuilt in each upload's onPreExecute before the worker reads it.
	 */
	private static String FileName;
	
	/**
	 * Filled from the registration reply's Status and StatusMsg, or from the defaults set in
	 * onPreExecute.
	 */
	private String returnValue, returnString;
	
		
 	/**
 	 * The upload endpoint takes a multipart body with a part named "Content"; the OCR and
 	 * registration endpoints take JSON bodies.
 	 */
 	private static String urlUploadImage = "https://www.store.example/service/api/Post";
	private static String urlOcrResult = "https://www.store.example/service/api/CheckOCR";
	private static String urlSimRegister = "https://www.store.example/service/api/AnsarRegister";
	private static String urlSimRegister_Manual = "https://www.store.example/service/api/AnsarRegisterManual";
	private static String urlSimRegister_Apps = "https://www.store.example/service/api/AnsarRegisterApps";
	private static String urlSimRegister_AppsMaxisAPI = "https://www.store.example/service/api/AnsarRegisterAppsMaxisAPI";
	private static String TAG = "AnsarRegister";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup would return null.
		setContentView(R.layout.activity_ansar_register);
		
		// create a sliding menu
		slidingMenuMain = new SlidingMenuMain(this,"others");
		
		// create a input method manager
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// create and declare a loading dialog
		dialog = new LoadingDialog(this);
		
		// add the value into the option id list
		optionIDList.add("MALAYSIAN ID CARD");
		// This order is the index that OCR OptionID values select: reply "1" selects position 0,
		// MALAYSIAN ID CARD.
		optionIDList.add("FOREIGN ID CARD");
		optionIDList.add("BRN");
		optionIDList.add("OLD IC");
		optionIDList.add("OTHERS");
		
		// add the value into the gender id list
		genderList.add("MALE");
		genderList.add("FEMALE");
		
		// add the value into the ethnic list 
		ethnicList.add("MALAY");
		ethnicList.add("CHINESE");
		ethnicList.add("INDIAN");
		ethnicList.add("OTHERS");
		ethnicList.add("NOT AVAILABLE");
		
		// add the value into the nationality list
		nationalityList.add("MALAYSIAN");
		nationalityList.add("NON-MALAYSIAN");
		
		
		// start the shared preference
		spLogin = getSharedPreferences("MyLogin", MODE_PRIVATE);
		// The stored login phone, or an empty string if the login screen never saved one.
		userPhone = spLogin.getString("spPhone", "");
		spAnsarRegister = getSharedPreferences("MyAnsarRegister", MODE_PRIVATE);
		editorAnsarRegister = spAnsarRegister.edit();
		// Empty on first use; launch_Barcode_Scanner stores "true", which stops onCreate from
		// scanning again.
		checkBarcodeScanner = spAnsarRegister.getString("checkBarcodeScanner", "");
	
		spView = getSharedPreferences("MyView", MODE_PRIVATE);
		editorView = spView.edit();
		// When this is "true", the YES path of the scan dialog goes straight to the camera.
		checkDialogCameraTutorial = spView.getString("checkDialogCameraTutorial", "");
		
		// set the date format
		dateFormatSetDate = new SimpleDateFormat("yyyyMMdd", Locale.US);	
		// HH is the 24-hour clock, so 01:05:09 and 13:05:09 on the same day give different names.
		dateFormatImage = new SimpleDateFormat("yyyyMMddHHmmss");
		
		// declare the variables
		edtPhoneNo = (EditText) findViewById(R.id.edt_reg_phoneNo);
		// All views come from activity_ansar_register; the date and tutorial dialogs bind their
		// own views from their own layouts.
		edtSerialNo = (EditText) findViewById(R.id.edt_reg_serialNo);
		edtFullName = (EditText) findViewById(R.id.edt_reg_FullName);
		edtCustomerId = (EditText) findViewById(R.id.edt_reg_customerID);
		edtAddress1 = (EditText) findViewById(R.id.edt_reg_Address1);
		edtAddress2 = (EditText) findViewById(R.id.edt_reg_Address2);
		edtPosCode = (EditText) findViewById(R.id.edt_reg_PosCode);
		txtPhoneNo = (TextView) findViewById(R.id.txt_reg_PhoneNo);
		txtSerialNo = (TextView) findViewById(R.id.txt_reg_SerialNo);
		txtColon1_1 = (TextView) findViewById(R.id.txt_Colon1_1);
		txtDOB = (TextView) findViewById(R.id.txt_reg_getDOB);
		rdbPhoneNo = (RadioButton) findViewById(R.id.rdb_reg_SelectPhoneNo);
		rdbSerialNo = (RadioButton) findViewById(R.id.rdb_reg_SelectSerialNo);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_ansarReg);
		view1_1 =(View) findViewById(R.id.View1_1);
		btnSubmit = (Button) findViewById(R.id.btn_reg_Submit);
		
		// create the adapter for selection
		spinnerRegOptionID = (Spinner) findViewById(R.id.sp_reg_OptionID);
		// Each spinner shows its list in the spinner_item_product layout; onPreExecute turns the
		// selected position into a numeric ID.
		ArrayAdapter<String> adapterOptionID = new ArrayAdapter<String>(AnsarRegister.this,
				R.layout.spinner_item_product, optionIDList);
		spinnerRegOptionID.setAdapter(adapterOptionID);
		
		spinnerRegGenderID = (Spinner) findViewById(R.id.sp_reg_GenderID);
		ArrayAdapter<String> adapterGenderID = new ArrayAdapter<String>(AnsarRegister.this,
				R.layout.spinner_item_product, genderList);
		spinnerRegGenderID.setAdapter(adapterGenderID);
		
		spinnerRegEthnicID = (Spinner) findViewById(R.id.sp_reg_EthnicID);
		ArrayAdapter<String> adapterEthnicID = new ArrayAdapter<String>(AnsarRegister.this,
				R.layout.spinner_item_product, ethnicList);
		spinnerRegEthnicID.setAdapter(adapterEthnicID);
		
		spinnerRegNationalityID = (Spinner) findViewById(R.id.sp_reg_NationalityID);
		ArrayAdapter<String> adapterNationalityID = new ArrayAdapter<String>(AnsarRegister.this,
				R.layout.spinner_item_product, nationalityList);
		spinnerRegNationalityID.setAdapter(adapterNationalityID);
		
		// check user already scan the bar code or not
		if(checkBarcodeScanner == ""){
			// Runs only when the preference is still empty. The scan result comes back through
			// onActivityResult.
			launch_Barcode_Scanner();
		}
		
		// Switches the form between phone mode and serial mode. Phone mode shows the phone row and
		// relabels the serial field as its last four digits; serial mode hides that row. The flag
		// it sets is read later by doInBackground.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rdb_reg_SelectPhoneNo:
					rdbPhoneNo.setChecked(true);
					rdbSerialNo.setChecked(false);
					txtPhoneNo.setVisibility(View.VISIBLE);
					txtColon1_1.setVisibility(View.VISIBLE);
					edtPhoneNo.setVisibility(View.VISIBLE);
					view1_1.setVisibility(View.VISIBLE);
					txtSerialNo.setText("Last 4 Digits");
					rdbPhoneNo_isChecked = true;
					break;
				case R.id.rdb_reg_SelectSerialNo:
					rdbPhoneNo.setChecked(false);
					rdbSerialNo.setChecked(true);
					txtPhoneNo.setVisibility(View.GONE);
					txtColon1_1.setVisibility(View.GONE);
					edtPhoneNo.setVisibility(View.GONE);
					view1_1.setVisibility(View.GONE);
					txtSerialNo.setText(R.string.str_regCheck_SerialNo);
					rdbPhoneNo_isChecked = false;
					break;

				default:
					break;
				}
			}
		});
		
	
		// Built once here and reused: txtDOB shows it and btnDateSelect dismisses it.
		dialogDatePicker = new Dialog(this);
		dialogDatePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogDatePicker.setContentView(R.layout.dialog_datepicker);
		btnDateSelect = (Button) dialogDatePicker.findViewById(R.id.btn_DatePicker_Select);
		datePicker = (DatePicker) dialogDatePicker.findViewById(R.id.datePicker);
		
		
		// All three callbacks are empty, so typing in the customer ID field triggers nothing.
		edtCustomerId.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		btnDateSelect.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// DatePicker months run 0 to 11, as Calendar.set expects, so no adjustment is
				// needed. Picking 5 March 1990 gives month 2 and the text "19900305".
				int day = datePicker.getDayOfMonth();
				int month = datePicker.getMonth();
				int year =  datePicker.getYear();
				
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day);				
				// Only the day part is shown; the time fields left from getInstance are dropped by
				// the yyyyMMdd format.
				txtDOB.setText(dateFormatSetDate.format(calendar.getTime()));
				
				dialogDatePicker.dismiss();
			}
		});
		
		
		txtDOB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogDatePicker.show();
			}
		});
		
		
		// Submit does not check the fields; whatever the form holds is read in onPreExecute and
		// posted.
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hides the keyboard of the focused view before the loading dialog opens.
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
					.getWindowToken(), 0);

					// try registration
					new postData_SimRegister().execute();
				
				}
		});
		
	}
	
	// method for launching the barcode scanner
	private void launch_Barcode_Scanner(){
	
		IntentIntegrator integrator = new IntentIntegrator(AnsarRegister.this);
		// Restricts the scanner to one-dimensional barcode formats, with camera 0, a beep on
		// success and no saved barcode image.
		integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
		integrator.setPrompt("SCAN BAR CODE");
		integrator.setCameraId(0);
		integrator.setBeepEnabled(true);
		integrator.setBarcodeImageEnabled(false);
		integrator.initiateScan();	
		
		// Stored as soon as the scan starts, whether or not it completes, so only the first open
		// of the screen scans on its own; later scans come from the NO button.
		editorAnsarRegister.putString("checkBarcodeScanner", "true");
		editorAnsarRegister.commit();
		
	}	
	
	// method for clearing the all details
	private void clearDetails(){
		
		// Empties every text field and returns all four spinners to position 0. It is called only
		// after a status "1" reply.
		edtPhoneNo.setText("");
		edtSerialNo.setText("");
		edtFullName.setText("");
		edtCustomerId.setText("");
		txtDOB.setText("");
		edtAddress1.setText("");
		edtAddress2.setText("");
		edtPosCode.setText("");
	    spinnerRegOptionID.setSelection(0);
	    spinnerRegGenderID.setSelection(0);
	    spinnerRegEthnicID.setSelection(0);
	    spinnerRegNationalityID.setSelection(0);
	}
	
	// method for creating a progress dialog
	public void CreateProgressDialog() {

		 // Not cancelable, so the user cannot dismiss the bar before the OCR request starts at
		 // step 99.
		 progressdialog = new ProgressDialog(this);
		 progressdialog.setMessage("Retriving Data...");
		 progressdialog.setIndeterminate(false);
		 // The horizontal bar, so setMax(100) and setProgress show a percentage.
		 progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 progressdialog.setCancelable(false);
		 progressdialog.setMax(100);
		 progressdialog.show();
		 ShowProgressDialog();
	}

	// method for showing a progress bar
	public void ShowProgressDialog() {
		// Resets the worker thread's counter. The worker adds 1 every 150 ms, so the bar fills in
		// about 100 x 150 ms = 15 seconds. Each posted UI update reads its own step, not the
		// counter, so each step is handled exactly once.
		status = 0;
		// The counting runs on a new thread so that sleep never blocks the UI, and each bar update
		// is posted to the main thread through handler.
		new Thread(new Runnable() {
			public void run() {
				while (status < 100) {
					status += 1;
					final int step = status;
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					handler.post(new Runnable() {
						@Override
						public void run() {
							progressdialog.setProgress(step);

							// Step 99 arrives about 99 x 150 ms = 14.85 seconds after start. The
							// loading dialog shown here is hidden by the OCR task's onPostExecute.
							if (step == 99) {
								dialog.showpDialog();
								new postData_getOcrResult().execute();
							}

							if (step == 100) {
								progressdialog.dismiss();

							}

						}
					});

				}
			}
		}).start();
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Parsed for every request code but used only in the scanner branch below.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		
		// CAMERA_REQUEST is the code launchCamera passes to startActivityForResult; any other code
		// is treated as a scan result.
		if (requestCode == CAMERA_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// load a bitmap from the captured photo uri
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), CurrentUri);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					
					// JPEG at quality 65 on the 0 to 100 scale; the compressed bytes are what gets
					// uploaded.
					bitmap.compress(Bitmap.CompressFormat.JPEG,65, out);
					bitmapdata = out.toByteArray();

					stream = new ByteArrayInputStream(bitmapdata);
					lengthBmp = bitmapdata.length;
			
				    // Started before the files are deleted; the upload reads bitmapdata, which is
				    // already in memory.
				    new postData_ImageUpload().execute();
				
				    String projection[] = { MediaStore.Images.ImageColumns._ID,
				            MediaStore.Images.ImageColumns.DATA,
				            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				            MediaStore.Images.ImageColumns.DATE_TAKEN,
				            MediaStore.Images.ImageColumns.MIME_TYPE };	
				    // Sorted newest first by date taken, so the first row is the most recently
				    // taken image in the shared store. It is deleted only when taken since the
				    // camera was launched, so an older picture of the user's is kept.
				    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				            null, "datetaken DESC");
				    // Column 3 is DATE_TAKEN in the projection order. A newest image taken before
				    // CameraLaunched belongs to someone else and is kept.
				    if (cursor != null && cursor.moveToFirst() && cursor.getLong(3) >= CameraLaunched){
				    	
				    	Log.d(TAG, "---------------->"+cursor.getString(1));
				    	deleteImage(cursor.getString(1));
				    }
				    if (cursor != null) cursor.close();
				    // Deletes the file the camera wrote to the FileProvider target; deleteImage
				    // ignores it if it is already gone.
				    deleteImage(CurrentFile.getPath());			
				} catch (IOException e) {
						e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "Camera Cancelled", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// A null scanResult means the result was not the scanner's, so it goes to the
			// superclass.
			if (scanResult != null) {
				// Null contents means the user left the scanner without a read.
				if (scanResult.getContents() == null) {
					Log.d(TAG, "Scan Cancelled");
					Toast.makeText(AnsarRegister.this, "Scanner Cancelled",
							Toast.LENGTH_LONG).show();
				} else {
					Log.d(TAG, "Scanned");
					// The confirm dialog shows the scanned contents as its message, since the
					// message argument passed here is empty.
					Dialog("Confirm?", "", scanResult);
				
				}
			} else {
				super.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}
	
	// method for delete the image from device memory
	public void deleteImage(String path) {
		
		// A path that does not exist is skipped without logging; only a successful delete triggers
		// a media rescan.
		File file = new File(path);
		if (file.exists()) {
			if (file.delete()) {
				Log.d(TAG, "file Deleted :" + path);
				callBroadCast();
			} else {
				Log.d(TAG, "file not Deleted :" + path);
			}
		}
	}
	
	public void callBroadCast() {
		
		// On API 14 and later the external storage root is rescanned; older releases get an
		// ACTION_MEDIA_MOUNTED broadcast for the same root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Log.d(TAG, " ---------->= 14");
			MediaScannerConnection.scanFile(this, new String[] { Environment
					.getExternalStorageDirectory().toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.d(TAG, "ExternalStorage-Scanned " + path + ":");
							Log.d(TAG, "ExternalStorage-> uri=" + uri);
						}
					});
		} else {
			Log.d(TAG, " ----------< 14");
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}
	
	// method for display alert dialog 
	private void Dialog(String title, String message, final IntentResult result){
		
		// YES accepts the scanned serial and moves to the camera, NO scans again, and CANCEL
		// closes the activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);	
        
		dialog.setTitle(title)
		   .setMessage(result.getContents())	 
		   .setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				// Puts the scanned contents into the serial field before the camera is checked, so
				// they stay even on a device without a camera.
				edtSerialNo.setText(result.getContents());
				
				/**
				 * @ Check whether the device has the camera
				 */
				if (!getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					Toast.makeText(AnsarRegister.this,
							"Device no support camera.", Toast.LENGTH_LONG).show();
				} else {
					
					// The tutorial appears before every capture until its checkbox is ticked once.
					if(checkDialogCameraTutorial.equals("true")){
						
						launchCamera();
						
					}else{
						
						dialogCameraTutorial = new Dialog(AnsarRegister.this);    					
						dialogCameraTutorial.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogCameraTutorial.setContentView(R.layout.dialog_camera_tutorial);
						btnCameraTutorial = (Button) dialogCameraTutorial.findViewById(R.id.btn_cameraTutorial);
						cbCameraTutorial = (CheckBox) dialogCameraTutorial.findViewById(R.id.cb_cameraTutorial);
						
						// Copies the window's current attributes and widens only width and height,
						// so the tutorial fills the screen.
						LayoutParams lParams = new LayoutParams();
						lParams.copyFrom(dialogCameraTutorial.getWindow().getAttributes());
						lParams.width = LayoutParams.MATCH_PARENT;
						lParams.height = LayoutParams.MATCH_PARENT;
						dialogCameraTutorial.getWindow().setAttributes(lParams);
						
						btnCameraTutorial.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// Unticked, nothing is saved and the tutorial returns before the
								// next capture.
								if(cbCameraTutorial.isChecked()){
									editorView.putString("checkDialogCameraTutorial", "true");
									editorView.commit();
								}
								
								dialogCameraTutorial.dismiss();
								launchCamera();
								
							}
						});
						
						dialogCameraTutorial.show();

					}

				}
			}
		}).setNeutralButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				launch_Barcode_Scanner();
			}
		}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
		
	}
	
	
    public static Uri CurrentUri;
	
	private void launchCamera() {
		
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
		// The 14-digit timestamp part changes each second, so two captures within the same second
		// get the same file name.
		imageName = "AnsarID" + dateFormatImage.format(new Date()) + ".jpg";
		// Uses wall-clock milliseconds, the unit of MediaStore DATE_TAKEN, so onActivityResult can
		// compare the two directly.
		CameraLaunched = System.currentTimeMillis();
		
		// Kept in a static field because onActivityResult reads it back to load the
		// photo. getPhotoFileUri builds it with the package name plus ".provider" as authority,
		// which must match the FileProvider declaration for getUriForFile to succeed.
		CurrentUri = getPhotoFileUri(imageName);
		
		// A null Uri means external storage is not mounted.
		if (CurrentUri == null) {
			// No camera is launched, so onActivityResult never receives CAMERA_REQUEST for this
			// attempt.
			Toast.makeText(this, "Insufficient storage available", Toast.LENGTH_SHORT).show();
		} else {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CurrentUri);
			// Start the image capture intent to take photo
			if (cameraIntent.resolveActivity(getPackageManager()) != null) {
				// When no app handles ACTION_IMAGE_CAPTURE, nothing starts and the Uri is only
				// logged.
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}
			Log.d(TAG, "------------------------>"+CurrentUri.getPath());
			
		}
	}
	
	/**
	 * Set by getPhotoFileUri as a side effect and deleted in onActivityResult once the photo has
	 * been read.
	 */
	public static File CurrentFile;
	// When launchCamera ran, in the milliseconds MediaStore gives as date taken.
	private static long CameraLaunched;
	
    // Returns the Uri for a photo stored on disk given the fileName
    public Uri getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get the public pictures directory for photos
            File mediaStorageDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // The failure is only logged; getUriForFile still runs for a file in the missing
                // directory.
                Log.d(TAG, "failed to create directory");
            }

            // Return the file target for the photo based on filename
            CurrentFile = new File(mediaStorageDir.getPath() + File.separator + fileName);

            // wrap File object into a content provider
            return FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", CurrentFile);
        }
        // Reached only when storage is not mounted; launchCamera treats null as insufficient
        // storage.
        return null;
    }
    
    private boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as unavailable.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
    
    // POST method for for get OCR result from server
	private class postData_getOcrResult extends AsyncTask<String, String, String> {

		
		/**
		 * Runs after a successful upload has set img_FileName, and posts it as OCRFile. Results
		 * reach onPostExecute through the OCR_ fields, not the return value.
		 */
		@Override		
		protected String doInBackground(String... params) {
		
			JSONObject json;
			
			JSONObject jsonParam_OcrResult = new JSONObject();
			// Until the reply sets them, the fields read as not detected, so a failed request
			// neither crashes onPostExecute nor shows an earlier photo's values.
			OCR_Name = OCR_OptionID = OCR_DocNumber = OCR_DOB = OCR_Address1 = OCR_Address2 = OCR_Postcode = "null";

			try {				

				// add data into the json
				jsonParam_OcrResult.put("OCRFile", img_FileName);				
				Log.d(TAG, "postData_getOcrResult:" + img_FileName);

				// connect server for json post
				StringEntity se = new StringEntity(jsonParam_OcrResult.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));

				HttpPost httpPost = new HttpPost(urlOcrResult);
				httpPost.setEntity(se);
			
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				
				StringBuilder sb = new StringBuilder();
				sb.append(EntityUtils.toString(httpResponse.getEntity()));
	            String result = sb.toString();
	            
	            // Keys are read in order, so a missing key stops the reads there. If DOB is
	            // absent, Name, OptionID and DocNumber are set while DOB, both addresses and
	            // Postcode stay "null".
	            json = new JSONObject(result);                

	            OCR_FileName = json.getString("OCRFileName");
	            OCR_OptionID = json.getString("OptionID");
	            OCR_DocNumber = json.getString("DocNumber");
	            OCR_Name = json.getString("Name");
	            OCR_DOB = json.getString("DOB");
	            OCR_Address1 = json.getString("Address1");
	            OCR_Address2 = json.getString("Address2");
	            OCR_Postcode = json.getString("Postcode");
	           
				Log.d(TAG, "OcrResult: " + sb);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Always null; onPostExecute reads the OCR_ fields instead.
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only a missing name shows the failure toast; other missing fields just empty their
			// views.
			if(!OCR_Name.equals("null")){
				edtFullName.setText(OCR_Name);
			}else{
				edtFullName.setText("");
				Toast.makeText(AnsarRegister.this, "Detection failed. Please try again.", Toast.LENGTH_SHORT).show();
			}
			if(!OCR_OptionID.equals("null")){
				// The reply's 1-based option becomes a 0-based position: "2" selects index 1,
				// FOREIGN ID CARD. "0" leaves the spinner where it was.
				int optionid = Integer.parseInt(OCR_OptionID);
				if(optionid != 0){
					spinnerRegOptionID.setSelection(optionid-1);
				}
			}
			if(!OCR_DocNumber.equals("null")){
				edtCustomerId.setText(OCR_DocNumber);
			}else{
				edtCustomerId.setText("");
			}
			if(!OCR_DOB.equals("null")){
				// The reply's DOB is shown as given, without reformatting to the picker's yyyyMMdd
				// form.
				txtDOB.setText(OCR_DOB);
			}else{
				txtDOB.setText("");
			}
			if(!OCR_Address1.equals("null")){
				edtAddress1.setText(OCR_Address1);
			}else{
				edtAddress1.setText("");
			}
			if(!OCR_Address2.equals("null")){
				edtAddress2.setText(OCR_Address2);
			}else{
				edtAddress2.setText("");
			}
			if(!OCR_Postcode.equals("null")){
				edtPosCode.setText(OCR_Postcode);
			}else{
				edtPosCode.setText("");
			}
			
			// Hides the loading dialog opened at step 99 of the progress bar.
			dialog.hidepDialog();
		}
	}
	
	// POST method for registration
	private class postData_SimRegister extends AsyncTask<String, String, String> {

		/**
		 * These fields are filled from the views on the UI thread in onPreExecute, so
		 * doInBackground never touches a view.
		 */
		String reg_PhoneNo;
		int reg_OptionID;
		String reg_CustomerID;
		String reg_DOB;
		String reg_Address1;
		String reg_Address2;
		String reg_PosCode;
		String reg_FullName;
		String reg_Last4Serial;
		String reg_SerialNo;
		int reg_GenderID;
		int reg_GenderID_Position;
		int reg_EthnicID;
		int reg_EthnicID_Position;
		int reg_NationalityID;
		int reg_NationalityID_Position;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog.showpDialog();
			// Stays as a warning when the post fails or its reply is not JSON.
			returnValue = "0";
			// If the request fails or its reply has no Status, these defaults make onPostExecute
			// show a network warning.
			returnString = "Network error. Please try again.";
            
			reg_PhoneNo = edtPhoneNo.getText().toString();
			reg_SerialNo = edtSerialNo.getText().toString();
			// Both values come from the same serial field; doInBackground blanks one of them
			// according to the radio mode.
			reg_Last4Serial = edtSerialNo.getText().toString();
			reg_FullName = edtFullName.getText().toString();
			// Position plus 11: MALAYSIAN ID CARD at position 0 is sent as 11, and OTHERS at
			// position 4 as 15.
			reg_OptionID = spinnerRegOptionID.getSelectedItemPosition() + 1 + 10;
			reg_CustomerID = edtCustomerId.getText().toString();
			reg_DOB = txtDOB.getText().toString();
			reg_Address1 = edtAddress1.getText().toString();
			reg_Address2 = edtAddress2.getText().toString();
			reg_PosCode = edtPosCode.getText().toString();
			reg_GenderID_Position = spinnerRegGenderID.getSelectedItemPosition();
			// The pre-increment also changes the position field, so both hold the 1-based ID: MALE
			// at position 0 is sent as 1.
			reg_GenderID = ++reg_GenderID_Position;
			reg_EthnicID_Position = spinnerRegEthnicID.getSelectedItemPosition();
			reg_EthnicID = ++reg_EthnicID_Position;
			reg_NationalityID_Position = spinnerRegNationalityID.getSelectedItemPosition();
			reg_NationalityID = ++reg_NationalityID_Position;
			
			
		}

		@Override
		protected String doInBackground(String... params) {

			JSONObject jsonParam_register = new JSONObject();
			try {

				 HttpPost httpPost;
				 
				 // add POST parameters
	            // add data into the json				

				httpPost = new HttpPost(urlSimRegister_AppsMaxisAPI);
				// In phone mode the serial field holds the last four digits, so SerialNo is
				// blanked; in serial mode Last4Serial is blanked. AnsarSIMNumber is sent in both
				// modes, even while its field is hidden.
				if(rdbPhoneNo_isChecked){
					reg_SerialNo = "";
				}else{
					reg_Last4Serial = "";
				}					
				
				jsonParam_register.put("MVNOPhone", userPhone);
				jsonParam_register.put("Last4Serial", reg_Last4Serial);
				jsonParam_register.put("AnsarSIMNumber", reg_PhoneNo);
				jsonParam_register.put("FullName", reg_FullName);
				jsonParam_register.put("OptionID", reg_OptionID);
				jsonParam_register.put("CustomerID", reg_CustomerID);
				jsonParam_register.put("DOB", reg_DOB);
				jsonParam_register.put("Address1", reg_Address1);
				jsonParam_register.put("Address2", reg_Address2);
				jsonParam_register.put("Postcode", reg_PosCode);
				jsonParam_register.put("SerialNo", reg_SerialNo);
				jsonParam_register.put("GenderID", reg_GenderID);
				jsonParam_register.put("EthnicID", reg_EthnicID);
				jsonParam_register.put("NationalityID", reg_NationalityID);
				
					
				
				// connect server for json post
	            StringEntity se = new StringEntity(jsonParam_register.toString());
	            se.setContentType("application/json;charset=UTF-8");
	            se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));            
	            httpPost.setEntity(se);
	            	            
	            DefaultHttpClient httpClient = new DefaultHttpClient();	            
	            HttpResponse httpResponse = httpClient.execute(httpPost);	            
	            
	            StringBuilder sb = new StringBuilder();   
	            sb.append(EntityUtils.toString(httpResponse.getEntity()));
	            String result = sb.toString();
	            
	            JSONObject registerJson = new JSONObject(result);
	            
	            // If Status is present but StatusMsg is missing, returnValue takes the server's
	            // status while returnString keeps the network-error text.
	            returnValue = registerJson.getString("Status");
	            returnString = registerJson.getString("StatusMsg");

	             Log.d(TAG, "---------------------->Registration return value" + returnValue);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The loading dialog is hidden before any result is shown, whatever the status.
			dialog.hidepDialog();		
			
            // Status "0" shows the server message (or the network error set in onPreExecute) as a
            // warning, and "1" shows it as success and clears the form. Any other status shows
            // nothing beyond hiding the loading dialog.
            if (returnValue.equals("0")) {
            	new com.galdedex.isi.AlertDialog(AnsarRegister.this, "error", "Warning", returnString);
            } else if (returnValue.equals("1")) {
            	new com.galdedex.isi.AlertDialog(AnsarRegister.this, "more", "Successful", returnString);
            	// The form is cleared only on success, so a warning leaves the entries for another
            	// try.
            	clearDetails();
            }	
		}
	}
	
	// AsyncTask for Uploading Image
	private class postData_ImageUpload extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			
			// Loading dialog for the upload; onPostExecute hides it.
			dialog.showpDialog();
			// Cleared so that a failed upload sends no earlier image's name to the OCR request.
			img_FileName = "";
			
			// create a new FileName Using DateTime
			Date date = new Date();
			String dateString = dateFormatImage.format(date);
			// Joins "ansarImg_", the login phone and the 14-digit timestamp; with no stored phone
			// the name is "ansarImg_" plus the timestamp.
			FileName = "ansarImg_" + userPhone + dateString + ".jpg";
		}

		@Override
		protected String doInBackground(String... params) {
			String Response = null;
			
			 try {

		            HttpClient client = new DefaultHttpClient();
		            HttpPost post = new HttpPost(urlUploadImage); 
		            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);		           
		            
	                ByteArrayBody mImg = new ByteArrayBody(bitmapdata, FileName);		                
		            // The JPEG bytes go in a single multipart part named "Content", with FileName
		            // as its file name.
		            entity.addPart("Content", mImg);

		            post.setEntity(entity);
		            HttpResponse httpresponse = client.execute(post);
		            
		            BufferedReader reader = new BufferedReader(
		                    new InputStreamReader(httpresponse.getEntity().getContent(), "UTF-8"));

		                StringBuilder sb = new  StringBuilder();
		                String line = null;
		                // The reply is read line by line and joined without line breaks before
		                // JSON parsing.
		                while ((line = reader.readLine()) != null) {
		                    sb.append(line);
		                }

		                JSONObject obj = new JSONObject(sb.toString());
		                // Read in order, so if LocalFilePath is missing the exception comes first
		                // and img_FileName stays empty from onPreExecute.
		                img_LocalFilePath = obj.getString("LocalFilePath");
		                img_FileName = obj.getString("FileName");		                
		                img_FileLength = obj.getString("FileLength");
		                
		                Log.d(TAG, "Response: " + sb);

		        } catch (Exception e) {
		            // Any failure, including a reply that is not JSON, leaves img_FileName empty, and
		            // onPostExecute reports it.
		            Log.e(e.getClass().getName(), e.getMessage());
		        }
		       
		       // Always null; the result travels through img_FileName.
		       return Response;
		}

		@Override
		protected void onPostExecute(String result) {	
			dialog.hidepDialog();
			
			// only fetch the OCR result when the upload returned a file name
			if(!img_FileName.equals("null") && !img_FileName.equals("")){
				// Starts the timed bar, which launches the OCR request at step 99.
				CreateProgressDialog();				
			}else{
				// Shown when the reply gave no file name, including the literal "null".
				Toast.makeText(AnsarRegister.this, "Upload failed. Please try again.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU toggles the sliding menu, and BACK closes the menu if it is open or otherwise
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slidingMenuMain.toggleMenu();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenuMain.menuShow()){
				slidingMenuMain.toggleMenu();
			}else{
				finish();
			}
			return true;
		} else {
			// Returning false leaves every other key to default handling.
			return false;
		}
	}
}
