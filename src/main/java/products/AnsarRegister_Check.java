/*
 * Shows the logged-in user's registration check history in a list. onCreate reads the stored phone
 * number from the "MyLogin" preferences, and getData_CheckHistory then requests a JSON array for
 * that phone through the shared Volley queue. Each element becomes an AnsarRegister_Check_List row
 * in listHistory, and Custom_AnsarRegister_Check_List displays that list. A loading dialog covers
 * the request, and the menu and back keys drive the sliding menu.
 */
package products;

import android.support.v7.app.AppCompatActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdedex.isi.AlertDialog;
import com.galdedex.isi.LoadingDialog;
import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

public class AnsarRegister_Check extends AppCompatActivity {

    private static final String TAG = AnsarRegister_Check.class.getSimpleName();
    /**
     * Base address; getData_CheckHistory appends the phone number to it for each request and then
     * restores this value.
     */
    private String urlCheckHistory = "https://api.reseller.example/shopapi/api/AnsarRegCheckHistory/";
    private List<AnsarRegister_Check_List> listHistory = new ArrayList<AnsarRegister_Check_List>();
    Custom_AnsarRegister_Check_List adapter;
    LoadingDialog dialog;
    ListView listView;
    SharedPreferences spLogin;
    SlidingMenuMain slidingMenuMain;
    private String userPhone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ansar_register__check);

        slidingMenuMain = new SlidingMenuMain(this, "checkHistory");
        spLogin = getSharedPreferences("MyLogin", MODE_PRIVATE);
        // Empty string when no phone is stored, in which case the request goes to the base address
        // alone.
        userPhone = spLogin.getString("spPhone", "");

        dialog = new LoadingDialog(this);
        listView = (ListView) findViewById(R.id.lv_registerCheck);
        getData_CheckHistory();
    }

    private void getData_CheckHistory(){
        dialog.showpDialog();
        // The phone is appended to the field itself, so only the reset at the end of this method
        // keeps a second call from building base+phone+phone.
        urlCheckHistory = urlCheckHistory+userPhone;
        // Emptied before the request; the adapter holds this same list instance, so its old rows
        // no longer back the view.
        listHistory.clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(urlCheckHistory,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // An empty array counts as no records: a warning dialog is shown, and any
                        // rows from an earlier load are cleared from the view.
                        if (response.length()<1){
                            new AlertDialog(AnsarRegister_Check.this,
                                    "error", "Warning", "Record not found.");
                            if (adapter!=null) {
                                listHistory.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            // Walks the array from the last element to the first, so the list
                            // comes out reversed: for three elements, indices 2, 1, 0 become rows
                            // 0, 1, 2.
                            for (int i=response.length()-1; i>-1; i--) {
                                // An object missing any of the six keys throws here and is
                                // skipped, and the other rows are still added.
                                try {
                                    JSONObject json = response.getJSONObject(i);
                                    AnsarRegister_Check_List checkList = new AnsarRegister_Check_List();
                                    checkList.setRegCheck_Date(json.getString("RegDate"));
                                    checkList.setRegCheck_SerialNo(json.getString("SIMSerial"));
                                    checkList.setRegCheck_PhoneNo(json.getString("SIMPhone"));
                                    checkList.setRegCheck_CustName(json.getString("FullName"));
                                    checkList.setRegCheck_Status(json.getString("RegStatus"));
                                    checkList.setRegCheck_Remarks(json.getString("Remarks"));
                                    listHistory.add(checkList);
                                    // A fresh adapter over the same list is set after each added
                                    // row; the last one set stays in the adapter field.
                                    adapter = new Custom_AnsarRegister_Check_List(AnsarRegister_Check.this, listHistory);
                                    listView.setAdapter(adapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // The dialog is hidden on both success paths, and the error listener below
                        // hides it as well.
                        dialog.hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the list keeps whatever it already held.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.hidepDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        // Restores the base address; the request built above keeps the full address it was given.
        urlCheckHistory = "https://api.reseller.example/shopapi/api/AnsarRegCheckHistory/";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the sliding menu, and back closes the menu if it is open and
        // otherwise finishes the activity. Any other key returns false, leaving it for default
        // handling.
        boolean result = true;
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU) slidingMenuMain.toggleMenu();
        else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (slidingMenuMain.menuShow()) slidingMenuMain.toggleMenu();
            else finish();
        } else result = false;
        return result;
    }
}
