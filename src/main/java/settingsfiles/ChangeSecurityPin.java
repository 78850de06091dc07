/*
 * Lets a user change their security PIN in two network round trips. Tapping Change reads the phone
 * and PIN saved in the "MyLogin" preferences and checks the three input fields locally. It then
 * sends a Volley GET that returns a key, and that key feeds the MD5 signatures that an AsyncTask
 * posts as JSON through Apache HttpClient. Results pass through activity fields rather than return
 * values, and every outcome ends in an AlertDialog built by Dialog(). After two key-request
 * replies report an invalid security PIN, the next tap offers a forced logout instead of sending a
 * request.
 */
package settingsfiles;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdedex.isi.DateVerification;
import com.galdedex.isi.ForceLogout;
import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

public class ChangeSecurityPin extends ActionBarActivity {

    EditText edt_currentPass ,edt_confirmPass ,edt_newPass ;
    Button btnChange ,btnClear ;
    /**
     * State shared by the click handler, the Volley callback and the background task: Key holds
     * the server's StatusMsg, and passValue and passString carry the POST result to onPostExecute.
     */
    String Key ,userSign, senderPhone ,senderSignKey ,senderSignPin,senderPin ,oldPinSign ,newPinSign
            ,PIN ,passValue , passString ,dialogMsg;
    /**
     * urlGetKey gets path segments appended for each request and is then set back, so between taps
     * it must hold only the base path.
     */
    String  urlGetKey =  "https://www.shop.example/shopapi/api/OGetKey/" ,
            urlChangePin = "https://www.shop.example/shopapi/api/OChangeSecurityPIN",
            userName="android", appPassword="YOUR_APP_PASSWORD";
    SharedPreferences spLogin;
    SharedPreferences.Editor editorLogin ;
    ProgressDialog pDialog;
    String TAG = ChangeSecurityPin.class.getSimpleName();
    SlidingMenuMain slidingMenuMain ;
    /**
     * Counts key-request replies whose message mentions an invalid security PIN; nothing here
     * resets it, so once it reaches 2 every Change tap shows the force-logout dialog instead of
     * sending a request.
     */
    int invalidPinCount = 0 ;
    ForceLogout forceLogout = new ForceLogout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        new DateVerification(this);

        slidingMenuMain = new SlidingMenuMain(this,"changePin");

        spLogin = getSharedPreferences("MyLogin", MODE_PRIVATE);
        editorLogin = spLogin.edit();

        // PIN is read only once, so the current-PIN check compares against the value saved when
        // the screen opened, while senderPin is re-read on each tap.
        PIN = spLogin.getString("spPin","");

        edt_currentPass = (EditText)findViewById(R.id.edt_currentPass);
        edt_newPass = (EditText)findViewById(R.id.edt_newPass);
        edt_confirmPass = (EditText)findViewById(R.id.edt_confirmPass);
        btnChange = (Button)findViewById(R.id.btnChangePass);
        btnClear = (Button)findViewById(R.id.btnClearPass);

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edt_currentPass.setText("");
                edt_newPass.setText("");
                edt_confirmPass.setText("");
            }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spLogin = getSharedPreferences("MyLogin", MODE_PRIVATE);
                senderPhone = spLogin.getString("spPhone", "");
                senderPin = spLogin.getString("spPin", "");

                // Both signatures are built before validation so getKeyJsonObjectRequest can place
                // them in the URL path.
                userSign = md5(appPassword + senderPhone);
                senderSignKey = md5(senderPhone+senderPin);

                // Each validation branch below hides this dialog straight away; only the request
                // path leaves it up until a network callback dismisses it.
                showpDialog();

                 // Checks run in this order and the first failure wins; e.g. an empty current PIN
                 // with both new fields also empty reports only the current-PIN message.
                 if (invalidPinCount == 2 ) {
                    dialogMsg = forceLogout.forceLogoutMsg() ;
                    Dialog("invalidPinCount");
                    hidepDialog();
                }else if (edt_currentPass
                        .getText()
                        .toString()
                        .equals("")){
                    dialogMsg = "Please key in your Current Security PIN." ;
                    Dialog("");
                    hidepDialog();
                }else if (edt_newPass
                        .getText()
                        .toString()
                        .equals("") && edt_confirmPass
                        .getText()
                        .toString()
                        .equals("")){
                    // Both new fields empty gets one combined message, and this branch has to come
                    // before the two single-field checks, which would otherwise report only the
                    // new-PIN field.
                    dialogMsg = "Please key in your New Security PIN and Confirm New Security PIN." ;
                    Dialog("longMsg");
                    hidepDialog();
                } else if (edt_newPass
                        .getText()
                        .toString()
                        .equals("")){
                    dialogMsg = "Please key in your New Security PIN." ;
                    Dialog("");
                    hidepDialog();
                }else if (edt_confirmPass
                        .getText()
                        .toString()
                        .equals("")){
                    dialogMsg = "Please key in Confirm New Security PIN." ;
                    Dialog("");
                    hidepDialog();
                }else if (!edt_currentPass
                        .getText()
                        .toString()
                        .equals(PIN)) {
                    dialogMsg = "Invalid Current Security PIN." ;
                    Dialog("longMsg");
                    hidepDialog();
                } else if (!edt_newPass
                        .getText()
                        .toString()
                        .equals(edt_confirmPass
                                .getText()
                                .toString())){
                    dialogMsg = "New Security PIN and Confirm New Security PIN are not the same. Please try again." ;
                    Dialog("longMsg");
                    hidepDialog();
                } else {

                    // All local checks passed; the change continues asynchronously from the key
                    // response.
                    getKeyJsonObjectRequest();

                }
            }
        });

    }

    private void getKeyJsonObjectRequest() {

        // Appends four segments, giving base + "android/" + userSign + "/" + senderPhone + "/" +
        // senderSignKey.
        urlGetKey +=  userName + "/" + userSign + "/" + senderPhone + "/" + senderSignKey;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlGetKey, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws JSONException when Status or StatusMsg is absent,
                            // and the catch below then only hides the progress dialog, with no
                            // message.
                            String status = response.getString("Status");

                            // With Status "1", StatusMsg carries the key used in every later
                            // signature; otherwise it carries the error text shown to the user.
                            Key = response.getString("StatusMsg");

                            if (status.equals("1")){

                                // The signatures mix the key with the stored PIN, the typed
                                // current PIN, and the new PIN followed by the current PIN, in
                                // exactly these concatenation orders.
                                senderSignPin = md5(senderPhone + Key + senderPin);
                                oldPinSign = md5(edt_currentPass.getText().toString()+Key);
                                newPinSign = md5(edt_newPass.getText().toString()+Key+edt_currentPass.getText().toString());

                                // The POST runs off the UI thread, and the progress dialog stays
                                // up until onPostExecute.
                                new changePassword().execute() ;

                            } else {
                                
                                // matches needs a whole-string match, so the .* wrappers make each
                                // pattern a contains test; e.g. "Invalid Security PIN." passes all
                                // three and raises the counter from 0 to 1.
                                if (Key.matches(".*[iI]nvalid.*") && Key.matches(".*[sS]ecurity.*") && (Key.matches(".*([pP]in|PIN).*")) ){

                                   invalidPinCount ++ ;
                                }
                                
                                dialogMsg = Key ;
                                Dialog("longMsg");
                                hidepDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hidepDialog();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show Volley's error message as a toast and end the
                // attempt.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // Restores the base URL so the next tap appends to it afresh; without this a second
        // request would carry two sets of path segments.
        urlGetKey = "https://www.shop.example/shopapi/api/OGetKey/";
    }

    /**
     * Returns the MD5 of s as 32 uppercase hex digits, or null for null input or when MD5 is
     * unavailable.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        if (s == null) {
            return null;
        }
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes(), 0, s.length());
            // BigInteger drops leading zero bytes, so %032X pads the result back to 32 digits; a
            // digest starting with byte 0x0A still yields a string starting "0A".
            String md5 = String.format("%1$032X", new BigInteger(1, digest.digest()));
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the change request on a background thread; it takes no parameters and returns null, so
     * the outcome reaches onPostExecute only through passValue and passString.
     */
    private class changePassword extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            JSONObject jsonObject = new JSONObject();
            // With these defaults, any exception below leaves passValue null, so onPostExecute
            // shows "Network Connection Error." as a failure.
            passValue = null;
            passString = "Network Connection Error.";

            try {
                jsonObject.put("UserName", userName);
                jsonObject.put("UserSign", userSign);
                jsonObject.put("Sender", senderPhone);
                jsonObject.put("SenderSign", senderSignPin);
                jsonObject.put("Key", Key);
                jsonObject.put("OldPINSign", oldPinSign);
                jsonObject.put("NewPIN", edt_newPass.getText().toString());
                jsonObject.put("NewPINSign", newPinSign);


                StringEntity se = new StringEntity(jsonObject.toString());
                se.setContentType("application/json;charset=UTF-8");
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));

                HttpPost httpPost = new HttpPost(urlChangePin);
                httpPost.setEntity(se);

                DefaultHttpClient httpClient = new DefaultHttpClient();

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                String jsonResult = EntityUtils.toString(httpEntity);
                // The body is read into a string before the connection manager shuts down, since
                // the entity cannot be read afterwards.
                httpClient.getConnectionManager().shutdown();

                JSONObject jSonObject = new JSONObject(jsonResult);

                passValue = jSonObject.getString("Status");
                passString = jSonObject.getString("StatusMsg");

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread; only Status "1" counts as success, and "1".equals also handles
         * the null left by a failed request.
         */
        protected void onPostExecute(String result) {

            if ("1".equals(passValue)) {
                edt_currentPass.setText("");
                edt_newPass.setText("");
                edt_confirmPass.setText("");

                dialogMsg = passString;

                // As in the invalid-count case, OK on this dialog constructs a ForceLogout for
                // this activity.
                Dialog("success");
            } else {
                dialogMsg = passString;
                Dialog("longMsg");
            }

            hidepDialog();

        }

    }
    /**
     * Shows dialogMsg in an alert. The type decides whether the text is the title or the message,
     * which icon appears, and whether OK constructs a ForceLogout ("success", "invalidPinCount")
     * or just closes.
     */
    private void Dialog(String dialogType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                ChangeSecurityPin.this, AlertDialog.THEME_HOLO_DARK);

         if (dialogType.equals("success")) {

            builder.setTitle(dialogMsg)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {

                                    forceLogout = new ForceLogout(ChangeSecurityPin.this);
                                }
                            });
        }  else if (dialogType.equals("longMsg")) {
            // Puts the text in the message body rather than the title.
            builder.setMessage(dialogMsg)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {

                                }
                            });
        } else if (dialogType.equals("invalidPinCount")) {

            builder.setMessage(dialogMsg)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {

                                    forceLogout = new ForceLogout(ChangeSecurityPin.this);
                                }
                            });
        } else {
            builder.setTitle(dialogMsg)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                }
                            });
        }

        builder.create().show();

    }

    /**
     * Assumes showpDialog has already created pDialog, and dismisses only while it is showing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void showpDialog() {

        // Creates a new dialog on every call; it is non-cancelable, so Back cannot dismiss it
        // while a request is pending.
        pDialog = new ProgressDialog(ChangeSecurityPin.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Menu toggles the sliding menu, and Back closes that menu if it is open or otherwise finishes
     * the activity; both keys are consumed, and any other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        if (keyCode ==KeyEvent.KEYCODE_MENU){
            slidingMenuMain.toggleMenu();
            return true;
        }
        else if (keyCode==KeyEvent.KEYCODE_BACK){

            if(slidingMenuMain.menuShow()){
                slidingMenuMain.toggleMenu();
            }
            else {

                finish();
            }
            return true;
        }
        return false;
    }
}
