/*
 * Restores the slide menu's login state from the "MyLogin" preferences written by Login, with all
 * of the work done in the constructor. When the saved spRetValue is "1", the menu shows its
 * logged-in items and one GetISIEmail request is queued to refresh the saved ISI and Email. Any
 * other value, including a missing key read as empty, clears the preferences, hides those items
 * and can send the user back to MainActivity.
 */
package com.galdedex.isi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

public class LoginCheck {
    /**
     * Extended only in the constructor and reset straight after its request is queued.
     */
    private static String urlIsiEmail = "https://api.shop.example/mapi/api/GetISIEmail/";
    /**
     * apiUser is the same value that Login hashed into the saved spApiSign.
     */
    String retValue, apiSign, phone, isi, email, loginType, apiUser = "android", TAG = LoginCheck.class.getSimpleName();
    Button btnSlideMenu1, btnSlideMenu3A, btnSlideMenu4;
    ImageView img1, img3A, img4;
    View view3A, view4;
    Activity activity;
    SharedPreferences spLogin;
    SharedPreferences.Editor editor;
    public LoginCheck(Activity act, String type) {
        activity = act;
        loginType = type;
        spLogin = activity.getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
        editor = spLogin.edit();
        // Missing keys read as empty strings, so a device that never completed a sign-in takes the
        // logged-out branch.
        retValue = spLogin.getString("spRetValue", "");
        apiSign = spLogin.getString("spApiSign", "");
        phone = spLogin.getString("spPhone", "");
        btnSlideMenu1 = (Button) activity.findViewById(R.id.btn_slideMenu1);
        btnSlideMenu3A = (Button)activity.findViewById(R.id.btn_slideMenu3A);
        btnSlideMenu4 = (Button)activity.findViewById(R.id.btn_slideMenu4);
        img1 = (ImageView) activity.findViewById(R.id.drawer_img1);
        img3A = (ImageView)activity.findViewById(R.id.drawer_img3A);
        img4 = (ImageView) activity.findViewById(R.id.drawer_img4);
        view3A = activity.findViewById(R.id.slide_View3A);
        view4 = activity.findViewById(R.id.slide_View4);
        if (spLogin != null) {
            if (retValue.equals("1")) {
                // Rebuilds the path Login used, for example
                // GetISIEmail/android/{spApiSign}/{spPhone} after the base.
                urlIsiEmail = urlIsiEmail + apiUser + "/" + apiSign + "/" + phone;
                btnSlideMenu1.setText("Logout");
                img1.setBackground(activity.getResources().getDrawable(R.drawable.ic_logout));
                btnSlideMenu3A.setVisibility(View.VISIBLE);
                btnSlideMenu4.setVisibility(View.VISIBLE);
                view3A.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
                img3A.setVisibility(View.VISIBLE);
                img4.setVisibility(View.VISIBLE);
                // Only ISI and Email are refreshed. RetValue and the other keys stay as Login
                // saved them, and a failed request changes nothing apart from showing a toast.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        urlIsiEmail, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            isi = response.getString("ISI");
                            email = response.getString("Email");
                            editor.putString("spIsi", isi);
                            editor.putString("spEmail", email);
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(activity.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity.getApplicationContext(), "Network Connection Error.", Toast.LENGTH_SHORT).show();
                    }
                });
                AppController.getInstance().addToRequestQueue(jsonObjReq);
                // The request already holds the full URL, so resetting the base here stops the
                // next LoginCheck from appending onto this path.
                urlIsiEmail = "https://api.shop.example/mapi/api/GetISIEmail/";
            } else {
                // Matches the logout branch of Login.alertDialog: every MyLogin key is removed and
                // the logged-in menu items are hidden.
                editor.clear().commit();
                btnSlideMenu1.setText("Login");
                img1.setBackground(activity.getResources().getDrawable(R.drawable.ic_login));
                btnSlideMenu3A.setVisibility(View.GONE);
                btnSlideMenu4.setVisibility(View.GONE);
                view3A.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                img3A.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                // These login types are returned to MainActivity with CLEAR_TOP, as on logout.
                if(loginType.equals("profile")||loginType.equals("Report")||loginType.equals("myvouchers")||loginType.equals("others")
                        ||loginType.equals("changePin")||loginType.equals("checkHistory")){
                    Intent tran = new Intent(activity, MainActivity.class);
                    tran.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(tran);
                }
            }
        }
    }
}
