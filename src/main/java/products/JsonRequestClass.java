/*
 * Drives a product reload screen: it fills two spinners from a web API, checks what the user
 * typed, and runs a TAC, key, reload and result exchange against that API. The constructor binds
 * the views, starts the product load, and wires the listeners; the purchase button is the entry
 * point for a reload. On purchase, getKeyJsonObjectRequest fetches a key, the reload task posts
 * the order, and getReloadResultJsonObjectRequest asks for the outcome. A worker thread then fills
 * a progress bar for about ten seconds, and the handler calls Dialog when it reaches 100. Status
 * strings, URL fields, the progress counter and checkClickable are fields shared across these
 * callbacks. dispatchTouchEvent and onKeyDown act only on events a caller passes in.
 */
package products;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdedex.isi.AlertDialog;
import com.galdedex.isi.ForceLogout;
import com.galdedex.isi.LoadingDialog;
import com.galdedex.isi.MainActivity;
import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

/**
 * Holds one screen's views and the state of one purchase flow; a new instance is built per
 * activity and classType.
 */
public class JsonRequestClass {
    private static final String strAnsarReload = "AnsarReload";
    Activity activity;
    /**
     * Replaced with a ForceLogout built from the activity only when the user confirms the
     * force-logout dialog.
     */
    ForceLogout forceLogout = new ForceLogout();
    SlidingMenuMain slidingMenuMain;
    /**
     * Login store that supplies the sender phone and PIN; both default to empty strings when
     * absent.
     */
    SharedPreferences spLogin;
    InputMethodManager imm;
    LoadingDialog loadingDialog;
    ProgressBar pb_horizontal;
    /**
     * Worker thread that advances progress; progressBar_onStop interrupts it, so
     * progressBar_onStart must have run first.
     */
    ThreadProgress mThreadProgress;
    String TAG = JsonRequestClass.class.getSimpleName();
    /**
     * Base URLs; several are appended to per request and then reset to these literals, so they
     * hold the base value between calls.
     */
    String urlTac = "https://www.reload-shop.example/shopapi/api/OGetTAC/";
    String urlReloadResult = "https://www.reload-shop.example/shopapi/api/OReloadResult/";
    String urlReload = "https://www.reload-shop.example/shopapi/api/OReloadwithTAC";
    String urlGetKey = "https://www.reload-shop.example/shopapi/api/OGetKey/";
    String urlProduct = "https://www.reload-shop.example/shopapi/api/OGetProduct/";
    String urlAnsarProduct = "https://www.reload-shop.example/shopapi/api/GetAnsarDenom/android";
    String urlAmount = "https://www.reload-shop.example/shopapi/api/OGetProductAmountDisplay/";
    /**
     * Status and message pairs from each API call, read later by other callbacks; resultStatus
     * stays null until the result response arrives.
     */
    String tacStatus, tacStatusMsg, keyStatus, keyStatusMsg, reloadValue, reloadString, resultStatus, resultStatusMsg;
    /**
     * senderSign and userSign are MD5 hex strings built in the constructor; senderSignKey is
     * rebuilt from each fetched key.
     */
    String senderPhone, senderPin, senderSign, senderSignKey, userSign, percent;
    Spinner productSpinner, amountSpinner;
    Button btnPurchase, btnClear, btnMenu;
    EditText edtTAC, edtDestination, edtExtra;
    TextView txtGenerate, txtExtra, txtProductID, txt_horizontal_bar, txtFelxi_Colon;
    View view4;
    RelativeLayout relativeLayout2_1;
    ProgressBar progressBar;
    String userName = "android";
    String appPassword = "APP_PASSWORD_PLACEHOLDER";
    /**
     * Selects the flow: "AnsarReload" uses a fixed denomination list and no amount spinner, and
     * any other value is appended to the product URL.
     */
    String classType;
    /**
     * Parallel lists: index i of productDescList is the spinner label, and the same index of
     * productIDList is its ID, or its Denom in the AnsarReload flow.
     */
    ArrayList<String> productDescList = new ArrayList<>();
    ArrayList<String> productIDList = new ArrayList<>();
    ArrayList<String> amountList = new ArrayList<>();
    String productID;
    /**
     * Shared between ThreadProgress, which increments it, and the handler, which reads it, from
     * different threads.
     */
    int progress = 0;
    /**
     * Counts key responses whose message mentions an invalid security PIN; once it reaches 2, the
     * next key failure shows the force-logout dialog.
     */
    int invalidPinCount = 0;
    /**
     * False while a reload result is pending, which makes onKeyDown ignore the menu and back keys.
     */
    Boolean checkClickable = true;

    /**
     * Binds every view from the activity's layout, so the activity must already have set a layout
     * with these IDs before construction.
     */
    public JsonRequestClass(final Activity activity, final String classType) {
        this.activity = activity;
        this.classType = classType;
        loadingDialog = new LoadingDialog(activity);
        // Keeps the soft keyboard hidden when the screen opens.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        slidingMenuMain = new SlidingMenuMain(activity, "others");
        spLogin = activity.getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
        senderPhone = spLogin.getString("spPhone", "");
        senderPin = spLogin.getString("spPin", "");
        btnPurchase = (Button) activity.findViewById(R.id.btnPurchase_Product);
        btnClear = (Button) activity.findViewById(R.id.btnClear_Product);
        btnMenu = (Button) activity.findViewById(R.id.btnMenu);
        productSpinner = (Spinner) activity.findViewById(R.id.sp_product);
        amountSpinner = (Spinner) activity.findViewById(R.id.sp_Amount);
        txtGenerate = (TextView) activity.findViewById(R.id.txt_GenerateProduct);
        txt_horizontal_bar = (TextView) activity.findViewById(R.id.txt_horizontal_bar);
        txtExtra = (TextView) activity.findViewById(R.id.txt_Extra);
        txtFelxi_Colon = (TextView) activity.findViewById(R.id.txt_Colon5);
        txtProductID = (TextView) activity.findViewById(R.id.txt_productID);
        edtTAC = (EditText) activity.findViewById(R.id.edt_tacProduct);
        edtDestination = (EditText) activity.findViewById(R.id.edt_dest_product);
        edtExtra = (EditText) activity.findViewById(R.id.edt_Extra);
        view4 = activity.findViewById(R.id.view4);
        relativeLayout2_1 = (RelativeLayout) activity
                .findViewById(R.id.RelativeLayout2_1);
        progressBar = (ProgressBar) activity.findViewById(R.id.products_ProgressBar);
        pb_horizontal = (ProgressBar) activity.findViewById(R.id.pb_horizontal);

        // The form stays hidden and its buttons disabled until a list response finishes loading;
        // the spinning progressBar being visible also makes the purchase and clear handlers do
        // nothing.
        relativeLayout2_1.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        btnMenu.setClickable(false);
        btnPurchase.setClickable(false);
        btnClear.setClickable(false);
        pb_horizontal.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_color));

        // The two signatures depend only on stored login data, so they are computed once here and
        // reused in every URL and body.
        userSign = md5(appPassword + senderPhone);
        senderSign = md5(senderPhone + senderPin);

        // Tapping the generate text requests a TAC, which the user later types into edtTAC.
        txtGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTACJsonObjectRequest();

            }
        });

        // The two loaders differ in URL and JSON fields; only the AnsarReload loader reveals the
        // form itself, while the other path relies on the amount load.
        if (classType.equals("AnsarReload")) {
            AnsarReload_productJsonArrayRequest();
        } else {
            productJsonArrayRequest();
        }

        // Setting the product adapter fires this listener for the first item, which chains the
        // amount load; in the AnsarReload flow it does nothing.
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (!classType.equals("AnsarReload")) {
                    productID = productIDList.get(position);
                    txtProductID.setText(productID);
                    // Appends the ID to the base URL; amountJsonArrayRequest builds its request
                    // from this value and then resets the field. For example, ID 7 yields the URL
                    // ending in OGetProductAmountDisplay/7.
                    urlAmount += productID;
                    amountJsonArrayRequest();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Shows the extra input row when the amount is "FLEXI" or the product is "Listrik Ring
        // Indo", and hides it otherwise; hidden views use GONE, so they take no space.
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (amountSpinner.getSelectedItem().toString().equals("FLEXI") || productSpinner.getSelectedItem().toString().equals("Listrik Ring Indo")) {
                    txtExtra.setVisibility(View.VISIBLE);
                    txtFelxi_Colon.setVisibility(View.VISIBLE);
                    edtExtra.setVisibility(View.VISIBLE);
                    view4.setVisibility(View.VISIBLE);
                } else {
                    txtExtra.setVisibility(View.GONE);
                    txtFelxi_Colon.setVisibility(View.GONE);
                    edtExtra.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts once loading has finished, which is marked by the spinning progressBar
                // being INVISIBLE.
                if (progressBar.getVisibility() == View.INVISIBLE) {
                    if (!classType.equals("AnsarReload")) {
                        // Flexi
                        if (amountSpinner.getSelectedItem().toString().equals("FLEXI") || productSpinner.getSelectedItem().toString().equals("Listrik Ring Indo")) {
                            edtExtra.setText("");
                        }
                        amountSpinner.setSelection(0);
                    }
                    edtDestination.setText("");
                    productSpinner.setSelection(0);
                    edtTAC.setText("");
                }
            }
        });

        // Rejects a whole inserted chunk if any character is not a letter or digit. Returning ""
        // drops the input, and returning null keeps it unchanged.
        InputFilter numberFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // isLetterOrDigit also accepts non-ASCII letters, so the purchase handler
                    // checks again with an ASCII-only pattern.
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        edtDestination.setFilters(new InputFilter[]{numberFilter});

        // Validates the form in a fixed order, showing one error dialog at a time; only when every
        // check passes does it start the key request.
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar.getVisibility() == View.INVISIBLE) {
                    // An empty destination gets a message that depends on classType: "UTIL" asks
                    // for a bill account number.
                    if (edtDestination.getText().toString()
                            .equals("")) {
                        if (classType.equals("UTIL")) {
                            Dialog("", "Error Message", "Please fill in Bill Account number.");
                        } else {
                            Dialog("", "Error Message",
                                    "Invalid destination number.");
                        }
                    } else if (edtDestination.getText().toString()
                            .matches("[0-9a-zA-Z]+") && !edtDestination.getText().toString().contains(" ")) {
                        // "Listrik Ring Indo" additionally requires the meter number in edtExtra
                        // before the TAC check.
                        if (productSpinner.getSelectedItem().toString()
                                .equals("Listrik Ring Indo")) {
                            if (edtExtra
                                    .getText().toString().equals("")) {
                                Dialog("", "Error Message", "Please fill in Meter number.");
                            } else if (edtTAC.getText().toString()
                                    .equals("")) {
                                Dialog("", "Error Message", "Please fill in TAC number.");
                            } else if (classType
                                    .equals("AnsarReload")) {
                                // The AnsarReload flow skips the FLEXI check because it has no
                                // amount list.
                                getKeyJsonObjectRequest();
                            } else if (amountSpinner
                                    .getSelectedItem().toString().equals("FLEXI") && edtExtra
                                    .getText().toString().equals("")) {
                                // A FLEXI amount takes its value from edtExtra, so that field must
                                // not be empty.
                                Dialog("", "Error Message", "Please fill in Flexi amount.");
                            } else {
                                getKeyJsonObjectRequest();
                            }
                        } else {

                            if (edtTAC.getText().toString()
                                    .equals("")) {
                                Dialog("", "Error Message", "Please fill in TAC number.");
                            } else if (classType
                                    .equals("AnsarReload")) {
                                getKeyJsonObjectRequest();
                            } else if (amountSpinner
                                    .getSelectedItem().toString().equals("FLEXI") && edtExtra
                                    .getText().toString().equals("")) {
                                Dialog("", "Error Message", "Please fill in Flexi amount.");
                            } else {
                                getKeyJsonObjectRequest();
                            }

                        }
                    } else {
                        // Reached when the destination contains characters outside ASCII letters
                        // and digits, for example an accented letter that the input filter
                        // allowed.
                        Dialog("", "Error Message", "Please do NOT key in space or symbol. It only available for number and alphabet only.");
                    }
                }
            }
        });
    }

    /**
     * Loads the product list for classType; each element must carry "ProductDesc" and "ProductID".
     */
    private void productJsonArrayRequest() {
        // The request captures the appended URL when it is constructed, so the reset below does
        // not affect it.
        urlProduct += classType;
        JsonArrayRequest productJsonArrayRequest = new JsonArrayRequest(urlProduct,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject jsonObject;
                        productDescList.clear();
                        productIDList.clear();

                        // An empty array shows the connectivity alert and leaves both lists empty,
                        // so the form stays hidden.
                        if (response.length() < 1) {
                            new AlertDialog(activity, "reload",
                                    "",
                                    "Low Internet Connectivity");
                        }

                        // An element missing a field is logged and skipped, so the two lists still
                        // stay aligned by index.
                        for (int a = 0; a < response.length(); a++) {
                            try {
                                jsonObject = response.getJSONObject(a);
                                productDescList.add(jsonObject
                                        .getString("ProductDesc"));
                                productIDList.add(jsonObject.getString("ProductID"));
                                // The adapter is rebuilt on every pass, so by the last element it
                                // holds the whole list; this also triggers the product selection
                                // listener.
                                productSpinner.setAdapter(new ArrayAdapter<String>(activity, R.layout.spinner_item_product, productDescList));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        new AlertDialog(activity, "reload", "", "Low Internet Connectivity");
                    }
                });
        urlProduct = "https://www.reload-shop.example/shopapi/api/OGetProduct/";
        AppController.getInstance().addToRequestQueue(productJsonArrayRequest);
    }

    /**
     * Loads the fixed AnsarReload denomination list, using "Display" as the label and "Denom" as
     * the value, from a URL that is never appended to.
     */
    private void AnsarReload_productJsonArrayRequest() {
        JsonArrayRequest productJsonArrayRequest = new JsonArrayRequest(urlAnsarProduct,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject jsonObject;
                        productDescList.clear();
                        productIDList.clear();

                        // Unlike the other loaders, an empty response here skips the loop
                        // entirely.
                        if (response.length() < 1) {
                            new AlertDialog(activity, "reload",
                                    "",
                                    "Low Internet Connectivity");
                        } else {
                            for (int a = 0; a < response.length(); a++) {
                                try {
                                    jsonObject = response.getJSONObject(a);
                                    productDescList.add(jsonObject
                                            .getString("Display"));
                                    productIDList.add(jsonObject.getString("Denom"));
                                    productSpinner.setAdapter(new ArrayAdapter<String>(activity, R.layout.spinner_item_product, productDescList));

                                    // The form is revealed only when the last element parses; if
                                    // the last element throws, the form stays hidden.
                                    if (a == response.length() - 1) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        relativeLayout2_1.setVisibility(View.VISIBLE);
                                        btnMenu.setClickable(true);
                                        btnPurchase.setClickable(true);
                                        btnClear.setClickable(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        new AlertDialog(activity, "reload", "", "Low Internet Connectivity");
                    }
                });

        AppController.getInstance().addToRequestQueue(productJsonArrayRequest);
    }

    /**
     * Loads amount labels for the product ID already appended to urlAmount; the elements must be
     * JSON strings.
     */
    private void amountJsonArrayRequest() {

        JsonArrayRequest amountJsonArrayRequest = new JsonArrayRequest(urlAmount, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                amountList.clear();

                // An empty array shows the alert and leaves the previous amount adapter in place,
                // because setAdapter is never reached.
                if (jsonArray.length() < 1) {
                    new AlertDialog(activity, "reload",
                            "",
                            "Low Internet Connectivity");
                }

                for (int a = 0; a < jsonArray.length(); a++) {
                    try {
                        amountList.add((String) jsonArray.get(a));
                        ArrayAdapter<String> amt = new ArrayAdapter<String>(activity, R.layout.spinner_item_product, amountList);
                        amountSpinner.setAdapter(amt);
                        // For non-AnsarReload screens, this is where the form and buttons become
                        // usable.
                        if (a == jsonArray.length() - 1) {
                            progressBar.setVisibility(View.INVISIBLE);
                            relativeLayout2_1.setVisibility(View.VISIBLE);
                            btnMenu.setClickable(true);
                            btnPurchase.setClickable(true);
                            btnClear.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error" + error.getMessage());
                new AlertDialog(activity, "reload", "", "Low Internet Connectivity");
            }
        });
        // Resets the URL so the next product selection appends to the base again.
        urlAmount = "https://www.reload-shop.example/shopapi/api/OGetProductAmountDisplay/";
        AppController.getInstance().addToRequestQueue(amountJsonArrayRequest);
    }

    /**
     * Requests a TAC through a GET whose path carries the user name, both signatures, the phone
     * and a literal 1.
     */
    public void getTACJsonObjectRequest() {
        urlTac += userName + "/" + userSign + "/" + senderPhone + "/"
                + senderSign + "/" + "1";
        // The loading dialog is hidden on every outcome: success, error status, JSON failure and
        // network error.
        loadingDialog.showpDialog();
        final JsonObjectRequest tacJsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, urlTac, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            tacStatus = response.getString("Status");
                            tacStatusMsg = response.getString("StatusMsg");

                            // Status "1" means the TAC request succeeded; any other value shows
                            // the server message as an error.
                            if (tacStatus.equals("1")) {
                                Dialog("success", "TAC Code Request", tacStatusMsg);
                                loadingDialog.hidepDialog();
                            } else {
                                Dialog("", "TAC Code Error", tacStatusMsg);
                                loadingDialog.hidepDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.hidepDialog();
                            Dialog("", "Error", "Please try again.");
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error" + error.getMessage());
                        loadingDialog.hidepDialog();
                        Dialog("", "Error", "Please try again.");
                    }
                });
        AppController.getInstance().addToRequestQueue(tacJsonObjectRequest);
        // Reset after enqueueing, because the request has already copied the full URL.
        urlTac = "https://www.reload-shop.example/shopapi/api/OGetTAC/";
    }

    /**
     * Fetches a one-time key for this purchase; on success the key is hashed and the reload task
     * starts.
     */
    public void getKeyJsonObjectRequest() {
        loadingDialog.showpDialog();
        // Hides the keyboard so the dialogs that follow are not covered.
        imm.hideSoftInputFromWindow(edtTAC.getWindowToken(), 0);
        urlGetKey += userName + "/" + userSign + "/" + senderPhone
                + "/" + senderSign;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, urlGetKey, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            keyStatus = response.getString("Status");
                            keyStatusMsg = response.getString("StatusMsg");

                            // On success, StatusMsg carries the key itself, which the reload body
                            // and result URL reuse as keyStatusMsg.
                            if (keyStatus.equals("1")) {
                                // Binds the key to this sender: MD5 of phone, then key, then PIN,
                                // as uppercase hex.
                                senderSignKey = md5(senderPhone + keyStatusMsg
                                        + senderPin);
                                // The loading dialog stays open here; the reload task hides it in
                                // onPostExecute.
                                new reload().execute();
                                // Key success and get status and message -> reload
                            } else {
                                // Key Error and get status and message -> no reload
                                if (invalidPinCount == 2) {
                                    Dialog("forceLogout", "", forceLogout.forceLogoutMsg());
                                } else {

                                    // Only messages containing all three words, "invalid",
                                    // "security" and "pin" in the accepted cases, count toward the
                                    // limit. Trace: the first such failure raises the count 0 to
                                    // 1, the second 1 to 2, and the third failure of any kind
                                    // shows the force-logout dialog.
                                    if (keyStatusMsg.matches(".*[iI]nvalid.*") && keyStatusMsg.matches(".*[sS]ecurity.*") && keyStatusMsg.matches(".*([pP]in|PIN).*")) {
                                        invalidPinCount++;
                                        Dialog("", "Error", keyStatusMsg);
                                    } else {
                                        Dialog("", "Error", keyStatusMsg);
                                    }
                                }

                                loadingDialog.hidepDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error" + error.getMessage());
                        loadingDialog.hidepDialog();
                        Dialog("", "Error", "Please try again.");
                    }
                });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        urlGetKey = "https://www.reload-shop.example/shopapi/api/OGetKey/";
    }

    /**
     * Posts the reload order off the UI thread; onPreExecute reads the views on the UI thread, and
     * doInBackground uses only those copies and the fields.
     */
    private class reload extends AsyncTask<String, String, String> {
        /**
         * Snapshots of the form taken before the background work starts; this productID shadows
         * the outer field.
         */
        String Destination, productID, amount, product, extra, tac;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Destination = edtDestination.getText().toString();
            productID = txtProductID.getText().toString();
            // In the AnsarReload flow, the amount sent is the Denom at the selected spinner
            // position, not the visible label.
            if (classType.equals("AnsarReload")) {
                amount = productIDList.get(productSpinner.getSelectedItemPosition());
            } else {
                amount = amountSpinner.getSelectedItem().toString();
            }
            product = productSpinner.getSelectedItem().toString();
            extra = edtExtra.getText().toString();
            tac = edtTAC.getText().toString();
            // Cleared so a result from an earlier run cannot be mistaken for this one.
            reloadValue = null;

        }

        @Override
        protected String doInBackground(String... args0) {
            JSONObject jsonobject = new JSONObject();
            try {

                jsonobject.put("UserName", userName);
                jsonobject.put("UserSign", userSign);
                jsonobject.put("Sender", senderPhone);
                jsonobject.put("SenderSign", senderSignKey);
                jsonobject.put("Key", keyStatusMsg);
                // For "Listrik Ring Indo", the meter number is folded into the destination. For
                // example, extra "123" and destination "456" become "PLN123_456".
                if (product
                        .equals("Listrik Ring Indo")) {
                    jsonobject.put("Destination", "PLN" + extra + "_"
                            + Destination);
                } else {
                    jsonobject.put("Destination", Destination);
                }

                // AnsarReload always sends the fixed product ID literal; other flows send the ID
                // shown in txtProductID.
                if (classType.equals("AnsarReload")) {
                    jsonobject.put("ProductID", "153");
                } else {
                    jsonobject.put("ProductID", productID);
                }
                // A FLEXI amount is replaced by the user-entered value from edtExtra.
                if (amount
                        .equals("FLEXI")) {
                    jsonobject.put("ProductAmountDisplay", extra);
                } else {
                    jsonobject.put("ProductAmountDisplay", amount);
                }
                jsonobject.put("TAC", tac);

                // The JSON body is sent as a string entity marked as UTF-8 JSON.
                StringEntity stringEntity = new StringEntity(jsonobject.toString());

                stringEntity.setContentType("application/json;charset=UTF-8");
                stringEntity
                        .setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));

                HttpPost httpPost = new HttpPost(urlReload);
                httpPost.setEntity(stringEntity);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);
                String response = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(response);
                // Status and message are stored in fields for onPostExecute; any exception leaves
                // reloadValue null.
                reloadValue = jsonObject.getString("Status");
                reloadString = jsonObject.getString("StatusMsg");

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result is carried in fields, so the return value is always null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.hidepDialog();

            // A null or empty status covers network, protocol and parse failures and is reported
            // as a network error.
            if (reloadValue == null || reloadValue.equals("")) {
                new AlertDialog(activity, "error", "Network Error", "Please try again.");
            } else {
                // Status "2" is a rejected reload; any other status moves on to the result query.
                if (reloadValue.equals("2")) {
                    Dialog("", "Reload Error", reloadString);
                } else {
                    getReloadResultJsonObjectRequest();
                }
            }
        }
    }

    /**
     * Asks for the reload outcome while animating progress; the dialog is shown by the handler
     * when progress reaches 100, not by this response.
     */
    public void getReloadResultJsonObjectRequest() {
        progressBar_onStart();
        txtGenerate.setClickable(false);
        btnPurchase.setClickable(false);
        btnClear.setClickable(false);
        btnMenu.setClickable(false);
        // Locks the screen: buttons and the menu and back keys stay disabled until Dialog handles
        // "reloadSuccess" or "reloadFail".
        checkClickable = false;
        // Cleared so the handler can tell whether this response arrived before the bar filled.
        resultStatus = resultStatusMsg = null;

        // The path repeats the key and keyed signature from the key step, so the result refers to
        // that purchase.
        urlReloadResult += userName + "/" + userSign + "/" + senderPhone
                + "/" + senderSignKey + "/" + keyStatusMsg;
        JsonObjectRequest resultJsonObjRequest = new JsonObjectRequest(
                Request.Method.GET, urlReloadResult, null,
                new Response.Listener<JSONObject>() {

                    // Only stores the values; if they arrive after progress reaches 100, no dialog
                    // reads them.
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            resultStatus = response.getString("Status");
                            resultStatusMsg = response.getString("StatusMsg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    // On a network error resultStatus stays null, so at 100 the handler reports
                    // the transaction as still in progress.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error" + error.getMessage());
                        loadingDialog.hidepDialog();
                        Dialog("", "Error", "Please try again.");
                    }
                });
        AppController.getInstance().addToRequestQueue(resultJsonObjRequest);
        // Reset after enqueueing, because the request holds its own copy of the URL.
        urlReloadResult = "https://www.reload-shop.example/shopapi/api/OReloadResult/";
    }

    /**
     * Builds a dark dialog whose icon and side effects depend on event: "success", "reloadSuccess"
     * or "reloadFail", "forceLogout", or anything else as an error.
     */
    public void Dialog(String event, String title, String message) {
        android.app.AlertDialog.Builder reloadVsDialog = new android.app.AlertDialog.Builder(
                activity, android.app.AlertDialog.THEME_HOLO_DARK);

        if (event.equals("success")) {
            reloadVsDialog.setTitle(title).setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else if (event.equals("reloadSuccess") || event.equals("reloadFail")) {
            // Both result events stop the progress thread, unlock the buttons and clear the form,
            // so the next purchase starts fresh.
            progressBar_onStop();
            txtGenerate.setClickable(true);
            btnPurchase.setClickable(true);
            btnClear.setClickable(true);
            btnMenu.setClickable(true);

            // Clears the extra field only when it was in use for FLEXI or "Listrik Ring Indo".
            if (!classType.equals("AnsarReload")) {
                // FLEXI
                if (amountSpinner
                        .getSelectedItem().toString().equals("FLEXI") || productSpinner.getSelectedItem().toString().equals("Listrik Ring Indo")) {
                    edtExtra.setText("");
                }
            }
            edtDestination.setText("");
            productSpinner.setSelection(0);
            amountSpinner.setSelection(0);

            edtTAC.setText("");

            // Not cancelable, so the user must press OK to dismiss the result.
            reloadVsDialog.setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // Re-enables the menu and back keys handled in onKeyDown.
            checkClickable = true;
        } else if (event.equals("forceLogout")) {
            // On OK, a ForceLogout is built with the activity; this dialog has no title.
            reloadVsDialog.setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            forceLogout = new ForceLogout(activity);
                        }
                    });
        } else {
            reloadVsDialog.setTitle(title).setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        // Every branch reaches this line, so each call shows exactly one dialog.
        reloadVsDialog.create().show();
    }

    // use to get MD5 sign.
    public static String md5(final String s) {
        // Returns null for null input, or if the platform lacks MD5; otherwise returns 32
        // uppercase hex characters.
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            if (s == null)
                return null;
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // Hashes the platform-default encoding of s, taking s.length() bytes from offset 0.
            digest.update(s.getBytes(), 0, s.length());
            // The positive BigInteger together with the %032X width keeps leading zero bytes. For
            // example, a digest starting 0x0A formats as "0A…", not "A…".
            String hash = String.format("%1$032X", new BigInteger(1, digest.digest()));
            return hash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resets the bar to 0 and starts a new counting thread; progressBar_onStop must later
     * interrupt it.
     */
    public void progressBar_onStart() {
        progress = 0;
        pb_horizontal.setProgress(progress);
        mThreadProgress = new ThreadProgress();
        mThreadProgress.start();
    }

    /**
     * Increments progress once every 100 ms up to 100, so the bar fills in about ten seconds and
     * sends one message per step.
     */
    public class ThreadProgress extends java.lang.Thread implements Runnable {
        @Override
        public void run() {
            // The loop checks the shared mThreadProgress field, so it stops once
            // progressBar_onStop interrupts that thread.
            while (progress < 100 && !mThreadProgress.isInterrupted()) {
                try {
                    progress++;
                    Message message = new Message();
                    message.arg1 = progress;
                    handler.sendMessage(message);
                    // An interrupt during sleep throws here, and the break ends the loop.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Receives each progress step and applies it on the UI thread; at step 100 it shows the result
     * dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb_horizontal.setProgress(msg.arg1);
                    // The text percentage is read from the shared counter, while the bar uses the
                    // message's own value.
                    percent = String.valueOf(progress);
                    txt_horizontal_bar.setText("Processing " + percent + "%");

                    // Fires only at exactly 100, and the loop stops after reaching 100, so the
                    // dialog appears at most once per run.
                    if (percent.equals("100")) {
                        // A result that arrived with status "2" is reported as a failure; any
                        // other non-empty status is shown as the result.
                        if (resultStatus != null && !resultStatus.equals("")) {
                            if (resultStatus.equals("2")) {
                                Dialog("reloadFail", "Reload Fail", resultStatusMsg);
                            } else {
                                Dialog("reloadSuccess", "Reload Result", resultStatusMsg);
                            }
                        } else {
                            // No result yet still uses the "reloadSuccess" event, so the form
                            // unlocks and resets.
                            Dialog("reloadSuccess", "Reload Result", "Transaction is in progress, please check later.");
                        }
                    }
                }
            });
            // Returning false signals that this callback did not fully consume the message.
            return false;
        }
    });

    /**
     * Stops the counting thread and restores the bar and its label to the idle state.
     */
    public void progressBar_onStop() {
        mThreadProgress.interrupt();
        progress = 0;
        pb_horizontal.setProgress(progress);
        txt_horizontal_bar.setText("Purchase Details");
    }

    // Hides the soft keyboard when touching outside the focused EditText.
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only when an EditText has focus; the event is passed in by the caller.
        if (activity.getCurrentFocus() instanceof EditText) {
            int[] location = new int[2];
            View singleEditText = activity.getCurrentFocus();
            singleEditText.getLocationOnScreen(location);
            // Converts raw screen coordinates into the EditText's parent coordinates. For example,
            // if left is 20, the view sits at screen x 50, and rawX is 40, then x is 10, which is
            // left of 20 and so outside the field.
            float x = ev.getRawX() + singleEditText.getLeft() - location[0];
            float y = ev.getRawY() + singleEditText.getTop() - location[1];
            // Hides the keyboard only on finger lift outside the field's bounds.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < singleEditText.getLeft()
                    || x >= singleEditText.getRight()
                    || y < singleEditText.getTop() || y > singleEditText
                    .getBottom())) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow()
                        .getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Always reports the event as handled.
        return true;
    }

    /**
     * Handles the menu and back keys only while no reload result is pending.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (checkClickable) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                slidingMenuMain.toggleMenu();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes an open sliding menu first; otherwise it returns to MainActivity.
                if (slidingMenuMain.menuShow())
                    slidingMenuMain.toggleMenu();
                else {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP returns to an existing MainActivity and closes the activities
                    // above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                return true;
            }
        }

        // Other keys, and every key while checkClickable is false, are left to the caller's
        // default handling.
        return false;
    }
}
