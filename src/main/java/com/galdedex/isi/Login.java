/*
 * Drives sign-in and sign-out for an activity's slide menu, choosing by the label the menu button
 * currently shows. Sign-in runs a chain of four Volley GET requests, each queued from the success
 * callback of the one before: UserLogin, then CheckMVNO, then GetISIEmail, then isfirsttimelogin.
 * Server results are kept in fields that later callbacks read, saved to the "MyLogin" and
 * "MyPhone" preferences, and finally used to open ChangeSecurityPin or the screen chosen by the
 * login type. A progress dialog appears when the first request starts and is dismissed on each
 * failure path and at the end. Sign-out clears "MyLogin" and hides the logged-in menu items.
 */
package com.galdedex.isi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import products.AnsarRegister;
import products.AnsarRegister_Check;
import products.AnsarReload;
import products.IAT;
import products.IDD;
import products.IntanTV;
import products.Recruitment;
import products.SoftPins;
import products.TELCO;
import products.UtilityProviders;
import products.VAS;

import settingsfiles.ChangeSecurityPin;

import voucher1.AppController;

import voucher3.m_Voucher3;

public class Login {
    /**
     * Values returned by the server during sign-in, kept here so that later callbacks in the chain
     * can read and save them; apiSign and phoneSign are the MD5 signatures rebuilt on every Login
     * button click.
     */
    String logName, logRetString, logRetValue, logMVNOStatus, logMVNOStatusMsg, logIsi, logEmail,
            apiSign, phoneSign;
    private static String TAG = "Login";
    /**
     * MyLogin holds the session values written after a successful sign-in, and MyPhone keeps only
     * the last user ID; logout clears only MyLogin, so the ID still prefills the next login
     * dialog.
     */
    SharedPreferences spPhoneNo, spLogin;
    SharedPreferences.Editor editorPhone, editorLogin;
    /**
     * These static base URLs are extended with path segments just before a request is built and
     * then set back to these bases, so the next attempt does not append onto the old path.
     */
    private static String urlLogin = "https://api.shop.example/mapi/api/UserLogin/";
    private static String urlCheckMVNO = "https://api.shop.example/mapi/api/CheckMVNO/";
    private static String urlIsiEmail = "https://api.shop.example/mapi/api/GetISIEmail/";
    /**
     * Reassigned to its base and extended with the user ID on every first-time check, so it needs
     * no reset afterwards.
     */
    private static String urlCheckFirstTimeLogin;
    /**
     * apiUser is sent as the first path segment, and both values are hashed into every signature.
     */
    String apiUser = "android", apiPassword = "<API_PASSWORD>";
    ProgressDialog pDialog;
    Button btnSlideMenu1, btnSlideMenu3A, btnSlideMenu4, dialogButton, btnNewRegister, btnCheckRegsiter;
    ImageView img1, img3A, img4;
    EditText edtUserID, edtPassword;
    View view3A, view4;
    Dialog dialogLogin, dialogAnsarRegister;
    Activity activity;
    TextView txtGenerateTAC;
    /**
     * Decides where loginSuccessDialog sends the user after sign-in and, on logout, whether the
     * user is returned to MainActivity.
     */
    String loginType;
    InputMethodManager imm;
    /**
     * Receives RetValue, ISI and Email once the ISI/Email lookup succeeds.
     */
    LoginList loginList = new LoginList();
    /**
     * Expects the activity layout to contain the slide-menu views looked up below. The label on
     * btn_slideMenu1 picks the action: "Login" opens the sign-in dialog, "Logout" asks for
     * confirmation, and any other label does nothing.
     */
    public Login(Activity act, InputMethodManager im, String type) {
        activity = act;
        imm = im;
        loginType = type;
        spLogin = activity.getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
        editorLogin = spLogin.edit();
        spPhoneNo = activity.getSharedPreferences("MyPhone", Context.MODE_PRIVATE);
        editorPhone = spPhoneNo.edit();
        btnSlideMenu1 = (Button) activity.findViewById(R.id.btn_slideMenu1);
        btnSlideMenu3A = (Button)activity.findViewById(R.id.btn_slideMenu3A);
        btnSlideMenu4 = (Button)activity.findViewById(R.id.btn_slideMenu4);
        img1 = (ImageView) activity.findViewById(R.id.drawer_img1);
        img3A = (ImageView)activity.findViewById(R.id.drawer_img3A);
        img4 = (ImageView) activity.findViewById(R.id.drawer_img4);
        view3A = activity.findViewById(R.id.slide_View3A);
        view4 = activity.findViewById(R.id.slide_View4);
        //User Login
        if(btnSlideMenu1.getText().toString().equals("Login")) {
            dialogLogin = new Dialog(activity);
            dialogLogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogLogin.setContentView(R.layout.dialog_login);
            edtUserID = (EditText) dialogLogin.findViewById(R.id.edt_userID);
            edtPassword = (EditText) dialogLogin.findViewById(R.id.edt_password);
            txtGenerateTAC = (TextView) dialogLogin.findViewById(R.id.txt_GenerateTAC);
            //fill in the saved phone number
            if (spPhoneNo.contains("spMyPhone")) {
                // MyPhone is written only at the end of a fully successful sign-in, so this shows
                // the last ID that got through.
                edtUserID.setText(spPhoneNo.getString("spMyPhone", ""));
            }
            dialogLogin.show();
            // Enter on the user ID field moves focus to the PIN field. Returning true consumes the
            // key event, so it is not handled a second time.
            edtUserID.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        edtUserID.clearFocus();
                        edtPassword.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            // Enter on the PIN field only hides the keyboard; sign-in still needs the button.
            edtPassword.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
            dialogButton = (Button) dialogLogin.findViewById(R.id.btn_Login);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                    // Both signatures are uppercase MD5 hex of concatenated text. apiSign covers
                    // apiUser, apiPassword and the user ID, and phoneSign also appends the PIN, so
                    // the URL carries a hash in place of the PIN.
                    apiSign = md5(apiUser + apiPassword + edtUserID.getText().toString());
                    phoneSign = md5(apiUser + apiPassword + edtUserID.getText().toString() + edtPassword.getText().toString());
                    // Adds four path segments to the base. For example, user ID 0123 gives
                    // UserLogin/android/{apiSign}/0123/{phoneSign}. The URL is built even when a
                    // field is empty.
                    urlLogin = urlLogin + apiUser + "/" + apiSign + "/" + edtUserID.getText().toString() + "/" + phoneSign;
                    // The empty-ID check runs before the empty-PIN check, so only the first
                    // missing field is reported, and no request is sent in either case.
                    if (edtUserID.getText().toString().equals("")) {
                        alertDialog("warning", "Please enter your User ID.");
                    } else if (edtPassword.getText().toString().equals("")) {
                        alertDialog("warning", "Please enter your Security PIN.");
                    } else {
                        loginJsonObjectRequest();
                    }
                    // Runs after every click, whether or not a request was queued. The request was
                    // already built from the full URL string, so this reset leaves it unchanged.
                    urlLogin = "https://api.shop.example/mapi/api/UserLogin/";
                }
            });
        }
        else if(btnSlideMenu1.getText().toString().equals("Logout")){
            //Logout
            logoutDialog();

        }
    }
    /**
     * First link of the chain and the only method that creates pDialog, so it must run before any
     * hidepDialog call in the chain.
     */
    private void loginJsonObjectRequest(){
        loadingDialog();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlLogin, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    logName = response.getString("Name");
                    logRetString = response.getString("ResString");
                    logRetValue = response.getString("RetValue");
                    // A RetValue of 1 means the credentials were accepted and the chain continues.
                    // Any other value shows the server's ResString as a warning title and stops.
                    if (Integer.parseInt(logRetValue) == 1) {
                        // The MVNO check is keyed only by the user ID. The URL is extended, the
                        // request is built from it inside checkMVNOJsonObjectRequest, and then the
                        // base is restored.
                        urlCheckMVNO = urlCheckMVNO + edtUserID.getText().toString();
                        checkMVNOJsonObjectRequest();
                        urlCheckMVNO = "https://api.shop.example/mapi/api/CheckMVNO/";
                    } else {
                        alertDialog("warning", logRetString);
                        hidepDialog();
                    }
                } catch (JSONException e) {
                    // A missing key in the response ends the chain here, with the error text shown
                    // as a toast.
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(activity.getApplicationContext(), "Network Connection Error.", Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    //Check MVNO
    private void checkMVNOJsonObjectRequest(){
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlCheckMVNO, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Status and StatusMsg are only stored at this point. The chain goes on to the
                    // ISI/Email step whatever the status is, and the status is read later only for
                    // the AnsarRegister login type.
                    logMVNOStatus = response.getString("Status");
                    logMVNOStatusMsg = response.getString("StatusMsg");
                    // Signed with apiSign only, so this request does not depend on the PIN.
                    urlIsiEmail = urlIsiEmail + apiUser + "/" + apiSign + "/" + edtUserID.getText().toString();
                    isiEmailJsonObjectRequest();
                    urlIsiEmail = "https://api.shop.example/mapi/api/GetISIEmail/";
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(activity.getApplicationContext(), "Network Connection Error.", Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    //Check ISI & Email
    private void isiEmailJsonObjectRequest(){
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlIsiEmail, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If either key is missing, nothing below is saved, and the login dialog stays
                    // open for another try.
                    logIsi = response.getString("ISI");
                    logEmail = response.getString("Email");
                    // Saves every value gathered across the chain, together with the user ID, the
                    // PIN and both signatures. LoginCheck later reads spRetValue, spApiSign and
                    // spPhone from here to restore the session.
                    editorLogin.putString("spMvnoStatus", logMVNOStatus);
                    editorLogin.putString("spMVNOStatusMsg", logMVNOStatusMsg);
                    editorLogin.putString("spRetValue", logRetValue);
                    editorLogin.putString("spIsi", logIsi);
                    editorLogin.putString("spEmail", logEmail);
                    editorLogin.putString("spApiSign", apiSign);
                    editorLogin.putString("spPhoneSign", phoneSign);
                    editorLogin.putString("spPhone", edtUserID.getText().toString());
                    editorLogin.putString("spPin", edtPassword.getText().toString());
                    // commit writes synchronously, so the saved session exists before the menu
                    // switches to its logged-in state.
                    editorLogin.commit();
                    editorPhone.putString("spMyPhone", edtUserID.getText().toString());
                    editorPhone.commit();
                    loginList.setRetValue(logRetValue);
                    loginList.setIsi(logIsi);
                    loginList.setEmail(logEmail);
                    // Switches the slide menu to its logged-in look. The logout branch of
                    // alertDialog and LoginCheck undo this same set of views.
                    btnSlideMenu1.setText("Logout");
                    img1.setBackground(activity.getResources().getDrawable(R.drawable.ic_logout));
                    AppController.getInstance().setUpdate_Login(true);
                    btnSlideMenu3A.setVisibility(View.VISIBLE);
                    btnSlideMenu4.setVisibility(View.VISIBLE);
                    view3A.setVisibility(View.VISIBLE);
                    view4.setVisibility(View.VISIBLE);
                    img3A.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.VISIBLE);
                    // The login dialog closes only on this success path. A failure earlier in the
                    // chain leaves it open.
                    dialogLogin.dismiss();
                    //if first time login check
                    checkFirstTimeLogin_JsonObjectRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs after success and after a JSON error. The first-time check queued above
                // calls hidepDialog again later, which the isShowing guard tolerates.
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure at this step is only logged, with no toast, and the login
                // dialog remains open.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    //Check First Time Login
    private void checkFirstTimeLogin_JsonObjectRequest() {
        // The base is reassigned before the user ID is appended, so an earlier call's ID never
        // carries over.
        urlCheckFirstTimeLogin = "https://api.shop.example/mapi/api/isfirsttimelogin/";
        urlCheckFirstTimeLogin = urlCheckFirstTimeLogin + edtUserID.getText().toString();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlCheckFirstTimeLogin, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String serverResult = response.getString("Status");
                    // A Status of "1" sends the user to ChangeSecurityPin instead of the
                    // login-type destination. Any other value continues to loginSuccessDialog.
                    if (serverResult.equals("1")) {
                        Intent tran = new Intent(activity, ChangeSecurityPin.class);
                        activity.startActivity(tran);
                    } else {
                        loginSuccessDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Maps loginType to the activity opened after sign-in. A type not listed here, such as
     * "profile", opens nothing and leaves the user on the current screen with the menu now logged
     * in.
     */
    private void loginSuccessDialog() {
        if (loginType.equals("purchase")) {
            Intent tran = new Intent(activity, m_Voucher3.class);
            activity.startActivity(tran);
        }else if (loginType.equals("IntanTV")) {
            Intent tran = new Intent(activity, IntanTV.class);
            activity.startActivity(tran);
        }else if (loginType.equals("IAT")) {
            Intent tran = new Intent(activity, IAT.class);
            activity.startActivity(tran);
        }else if (loginType.equals("TELCO")) {
            Intent tran = new Intent(activity, TELCO.class);
            activity.startActivity(tran);
        }else if (loginType.equals("IDD")) {
            Intent tran = new Intent(activity, IDD.class);
            activity.startActivity(tran);
        }else if (loginType.equals("VAS")) {
            Intent tran = new Intent(activity, VAS.class);
            activity.startActivity(tran);
        }else if (loginType.equals("SoftPins")) {
            Intent tran = new Intent(activity, SoftPins.class);
            activity.startActivity(tran);
        }else if (loginType.equals("Utility")) {
            Intent tran = new Intent(activity, UtilityProviders.class);
            activity.startActivity(tran);
        }else if (loginType.equals("Recruitment")) {
            Intent tran = new Intent(activity, Recruitment.class);
            activity.startActivity(tran);
        }else if (loginType.equals("AnsarReload")) {
            Intent tran = new Intent(activity, AnsarReload.class);
            activity.startActivity(tran);
        }else if (loginType.equals("AnsarRegister")) {
            // AnsarRegister is the only type gated on the MVNO status saved earlier. "1" shows a
            // chooser between a new registration and the registration history; any other value
            // shows StatusMsg.
            if (logMVNOStatus.equals("1")) {
                dialogAnsarRegister = new Dialog(activity);
                dialogAnsarRegister.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Replaces the dialog window's default background with the transparent color
                // resource.
                dialogAnsarRegister.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
                dialogAnsarRegister.setContentView(R.layout.dialog_ansar_register);
                btnNewRegister = (Button) dialogAnsarRegister.findViewById(R.id.btn_ansar_newregister);
                btnCheckRegsiter = (Button) dialogAnsarRegister.findViewById(R.id.btn__ansar_registerhistory);
                dialogAnsarRegister.show();
                btnNewRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent tran = new Intent(activity, AnsarRegister.class);
                        activity.startActivity(tran);
                        // Each choice starts its activity and then closes the chooser.
                        dialogAnsarRegister.dismiss();
                    }
                });
                btnCheckRegsiter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent tran = new Intent(activity, AnsarRegister_Check.class);
                        activity.startActivity(tran);
                        dialogAnsarRegister.dismiss();
                    }
                });
            }else{
                // warning2 puts the text in the message body instead of the title, leaving room
                // for longer server text.
                alertDialog("warning2", logMVNOStatusMsg);
            }
        }
    }
    /**
     * Only the Yes button signs out, through the logout branch of alertDialog; No just closes the
     * dialog.
     */
    private void logoutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle("Logout")
                .setMessage("Confirm?")
                .setIcon(android.R.drawable.stat_sys_warning)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog("logout", "Logout Successful");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }
    /**
     * The type selects the action. "warning" puts the message in the title, "warning2" puts it in
     * the body, "logout" signs out and shows only a toast, and any other type does nothing.
     */
    public void alertDialog(String type, String message){
        if(type.equals("warning")){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(message)
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        } else if(type.equals("warning2")){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
            builder.setMessage(message)
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        } else if(type.equals("logout")){
            // Removes every MyLogin key, including spRetValue, so LoginCheck treats later screens
            // as logged out. The saved phone in MyPhone is kept.
            editorLogin.clear().commit();
            btnSlideMenu1.setText("Login");
            img1.setBackground(activity.getResources().getDrawable(R.drawable.ic_login));
            btnSlideMenu3A.setVisibility(View.GONE);
            btnSlideMenu4.setVisibility(View.GONE);
            view3A.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            img3A.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
            // For these login types the user is sent back to MainActivity. FLAG_ACTIVITY_CLEAR_TOP
            // drops any activities stacked above an existing MainActivity in the task.
            if(loginType.equals("profile")||loginType.equals("Report")||loginType.equals("myvouchers")||loginType.equals("others")
                    ||loginType.equals("changePin")||loginType.equals("checkHistory")){
                Intent tran = new Intent(activity, MainActivity.class);
                tran.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(tran);
            }
            Toast.makeText(activity, "Logout Successful", Toast.LENGTH_SHORT).show();
        }
    }
    //loading dialog
    private void loadingDialog(){
        // A new dialog is created on each sign-in attempt. Being non-cancelable, Back cannot close
        // it while requests are pending, and only hidepDialog dismisses it.
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }
    private void hidepDialog(){
        // The guard lets several callbacks in the chain call this without acting on a dialog that
        // is already dismissed.
        if (pDialog.isShowing()){
            pDialog.dismiss();
        }
    }
    /**
     * Returns the MD5 of s as 32 uppercase hex digits. It returns null for null input or when MD5
     * is unavailable.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            if (s == null) {
                return null;
            }
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes(), 0, s.length());
            // BigInteger(1, ...) reads the digest as positive, and %032X left-pads with zeros. For
            // example, a digest starting with byte 0x0A prints as "0A…" rather than dropping the
            // leading zero to give 31 digits.
            return String.format("%1$032X", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
