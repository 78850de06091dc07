/*
 * Shows a list of vouchers loaded from the server according to search choices saved in shared
 * preferences by other screens. A location search uses a Volley GET request
 * (searchJsonArrayRequest), and an advance search posts a JSON body from an AsyncTask
 * (advanceSearch). Both paths fill voucherLists, which the adapter displays, and fill offerIds in
 * the same order, then call checkAvailable to set the status button and progress bar and refresh
 * the list. Tapping a row opens m_Voucher2 with that row's offer ID. The status button and back
 * key either retry, open the advance search screen or leave, depending on the current state.
 */
package voucher1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdedex.isi.DateVerification;
import com.galdedex.isi.LoadingDialog;
import com.galdedex.isi.LoginCheck;
import com.galdedex.isi.MainActivity;
import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import voucher2.m_Voucher2;

public class m_Voucher1 extends ActionBarActivity {

    private static final String TAG = m_Voucher1.class.getSimpleName();
    private SlidingMenuMain slidingMenuMain;
    private ListView listView;
    private CustomVoucherList adapter;
    /**
     * Backing list owned by the adapter; rows are only added to it, never removed, and the adapter
     * is told through notifyDataSetChanged.
     */
    private List<VoucherList> voucherLists= new ArrayList<VoucherList>();
    Button btnSearch, txtStatus;
    ProgressBar progressBar;
    /**
     * Parallel to voucherLists: entry n holds the offer ID of list row n, and it is replaced by
     * each new response.
     */
    String[] offerIds;
    String getOfferID;
    LoadingDialog loadingDialog = new LoadingDialog(m_Voucher1.this);
    InputMethodManager imm;
    /**
     * True once vouchers have been shown; onKeyDown reads it to choose between going home and
     * retrying a wider search.
     */
    Boolean voucherStatus = true;
    int categoryID;
    String inSearch,inLocation,longString;
    SharedPreferences spSearch, spHomeSearch;
    /**
     * Joined as base + location + "/" + categoryID, so location "ALL" with a saved position of 2
     * gives ".../android/ALL/3".
     */
    String urlSearchOffer ="https://www.voucher-host.example/mapi/api/GetSearchCategoryOfferByTag/android/";
    String url;
    String urlAdvanceSearch ="https://www.voucher-host.example/mapi/api/GetSearchAdvanceCategory";
    String apiUser = "android";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_voucher1);
        new DateVerification(this);
        slidingMenuMain = new SlidingMenuMain(m_Voucher1.this, "vouchers");

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //====== Set ProgressBar, status button and ListView =======\\

        progressBar = (ProgressBar)findViewById(R.id.v1_progressBar);
        txtStatus = (Button)findViewById(R.id.v1_status);
        listView = (ListView)findViewById(R.id.v1_listView);
        // Only updates the views here; the saved search below is still sent whatever the result.
        isNetworkConnected();

        //======= Read saved search options and send request to server =======//

        spSearch = getSharedPreferences("MySearch", MODE_PRIVATE);
        inSearch = spSearch.getString("SearchOption", "");
        inLocation = spSearch.getString("SeachLocation", "");

        spHomeSearch = getSharedPreferences("MyHomeSearch", MODE_PRIVATE);
        categoryID = spHomeSearch.getInt("catPosition", 0);
        // The saved position is shifted up by one before use, so a missing value (0) becomes
        // category 1.
        categoryID= categoryID + 1;
        btnSearch = (Button) findViewById(R.id.v1_btnSearch);

        Log.d(TAG, "inSearch=" + inSearch);

        // If SearchOption is neither value, for example the empty default, no request is sent and
        // the list stays empty.
        if (spSearch != null) {
            if (inSearch.equals("searchLoc")) {
                url = urlSearchOffer + inLocation + "/" + categoryID;
                searchJsonArrayRequest();
            }else if (inSearch.equals("searchAdvance")){
                longString = spSearch.getString("ResultString","");
                // An advance search uses the category saved with it in MySearch, replacing the
                // home-screen value, with 0 when none was stored.
                categoryID = spSearch.getInt("categoryID",0);
                new advanceSearch().execute();
            }
        }

        // Both request paths report back through main-thread callbacks that run only after
        // onCreate returns, so the adapter exists before checkAvailable calls
        // notifyDataSetChanged.
        adapter = new CustomVoucherList(m_Voucher1.this, voucherLists);
        listView.setAdapter(adapter);


        //==== Button Clicked selectedItem - Directing to m_Voucher2 =====\\
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the flag that onKeyDown checks, so the back key here no longer sends the
                // user to the advance search screen.
                AppController.getInstance().setCheckAdvanceSearch(false);
                // Shows the loading dialog and hides it again once the empty background step
                // completes.
                new ListViewClicked().execute();
                parent.getItemAtPosition(position);
                // offerIds is filled by list position, so a list position gives the matching
                // offer ID.
                getOfferID = offerIds[position];
                Intent intent = new Intent(m_Voucher1.this, m_Voucher2.class);
                intent.putExtra("OfferId", getOfferID);
                startActivity(intent);
            }
        });


        btnSearch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_Voucher1.this, AdvanceSearchNew.class);
                startActivity(intent);

            }}
        );

        txtStatus.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the network error texts contain "Refresh"; the "Search Again" text from
                // checkAvailable falls to the else branch.
                if (txtStatus.getText().toString().contains("Refresh")) {
                    txtStatus.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Finishing and starting the same intent runs onCreate again, which re-reads
                    // the saved search and resends the request.
                    finish(); //finishing activity
                    startActivity(getIntent());
                } else {
                    Intent intent = new Intent(m_Voucher1.this, AdvanceSearchNew.class);
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * Requests offers for the current url, appends them to the list and records their offer IDs by
     * list position.
     */
    private void searchJsonArrayRequest() {
        // A GET request for url; Volley parses the body as a JSON array and calls the listener on
        // the main thread.
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, String.valueOf(response.length()));
                        offerIds = new String[response.length()];
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObj = response.getJSONObject(i);
                                VoucherList voucher = new VoucherList();
                                // Spaces in the image link are escaped, so "a b.jpg" becomes
                                // "a%20b.jpg".
                                String linked = jsonObj.getString("Link").replace(" ", "%20");
                                voucher.setTitle(jsonObj.getString("Title"));
                                voucher.setCompanyName(jsonObj.getString("CoName"));
                                voucher.setImageURL(linked);
                                voucher.setCustPrice(jsonObj.getString("CustPrice"));
                                voucher.setFullValue(jsonObj.getString("FullValue"));
                                voucher.setBoughtNo(jsonObj.getString("Bought"));
                                // The ID is stored at the current list size before the row is
                                // added, so ID and row stay aligned even when an element is
                                // skipped. With three elements and the second missing "Bought",
                                // the list holds two rows and offerIds is [id0, id2, null].
                                offerIds[voucherLists.size()] = jsonObj.getString("OfferID");
                                voucherLists.add(voucher);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Availability is judged on the raw response length, not on how many rows
                        // parsed.
                        checkAvailable(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // The text contains "Refresh", so a tap on the status button restarts the
                // activity.
                txtStatus.setText("Network Connection Error. \n\nTap to Refresh");
                progressBar.setVisibility(View.INVISIBLE);
                txtStatus.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
        // The queued request keeps the address it was built with; url is set again before the next
        // call, as in onKeyDown.
        url = "https://www.voucher-host.example/mapi/api/GetSearchAdvance/android/";
    }

    /**
     * With a null or empty response, shows a "Search Again" message and hides the list; otherwise
     * only the progress bar is hidden. It also records the outcome in voucherStatus.
     */
    private void checkAvailable(JSONArray response) {
        if (response == null || response.length() < 1) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString str1 = new SpannableString("No M-Voucher Available.\n\nTap to ");
            // The 0 to 32 span covers the whole first string, which is exactly 32 characters long.
            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 32, 0);
            builder.append(str1);
            SpannableString str2 = new SpannableString("Search");
            str2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 6, 0);
            builder.append(str2);
            SpannableString str3 = new SpannableString(" Again");
            str3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 6, 0);
            builder.append(str3);

            txtStatus.setText(builder, TextView.BufferType.SPANNABLE);
            progressBar.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            // False makes the next back press retry with location "ALL" instead of leaving.
            voucherStatus = false;
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            voucherStatus = true;
        }
        // Runs in both branches, so rows added just before are drawn.
        adapter.notifyDataSetChanged();
    }

    /**
     * The background step returns at once, so the dialog appears only briefly while m_Voucher2 is
     * being started.
     */
    private class ListViewClicked extends AsyncTask<String ,Void ,String>{

        @Override
        protected void onPreExecute() {
            loadingDialog.showpDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            loadingDialog.hidepDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        //=======Check for a login update when the activity restarts=====\\
        if (AppController.getInstance().getUpdate_Login() != null && AppController.getInstance().getUpdate_Login()) {
            new LoginCheck(m_Voucher1.this, "vouchers");
            AppController.getInstance().setUpdate_Login(false);
        }
    }

    /**
     * Returns whether any active network exists; when there is none, shows a "Tap to Refresh"
     * message and hides the list.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString str1= new SpannableString("Network Connection Error. \n\nTap to ");
            // The 0 to 35 span covers the whole first string, which is 35 characters long.
            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 35, 0);
            builder.append(str1);
            SpannableString str2 = new SpannableString("Refresh");
            str2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 7, 0);
            builder.append(str2);

            txtStatus.setText(builder, TextView.BufferType.SPANNABLE);
            progressBar.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);

            // There are no active networks.
            return false;
        } else {
            listView.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Posts the advance-search values as JSON and parses the reply off the main thread. Parsed
     * rows gather in found and reach voucherLists only in onPostExecute.
     */
    private class advanceSearch extends AsyncTask<String, String, String>{
        JSONArray response;
        /**
         * Holds rows until onPostExecute, because the adapter's list is changed only on the main
         * thread.
         */
        List<VoucherList> found = new ArrayList<VoucherList>();
        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonAdvance=new JSONObject();
            try{
                jsonAdvance.put("apiUser", apiUser);
                jsonAdvance.put("catID", categoryID);
                // The body carries three keys: apiUser, catID from categoryID and longString, the
                // saved result string.
                jsonAdvance.put("longString", longString);

                Log.d(TAG, "Long String=" + longString);
                StringEntity entity = new StringEntity(jsonAdvance.toString());
                entity.setContentType("application/json;charset=UTF-8");
                entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));

                HttpPost httppost = new HttpPost(urlAdvanceSearch);
                httppost.setEntity(entity);
                org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = httpclient.execute(httppost);
                BufferedReader reader = new BufferedReader
                        (new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
                // Only the first line is read, so the JSON array must be on one line.
                String json = reader.readLine();
                reader.close();
                httpclient.getConnectionManager().shutdown();

                JSONTokener tokener = new JSONTokener(json);
                response = new JSONArray(tokener);

                // Unlike the Volley path, IDs are indexed by i. Any failure ends the whole loop,
                // so the entries in found always line up with offerIds.
                offerIds = new String[response.length()];
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObj = response.getJSONObject(i);
                    VoucherList voucher = new VoucherList();
                    String linked = jsonObj.getString("Link").replace(" ", "%20");
                    voucher.setTitle(jsonObj.getString("Title"));
                    voucher.setCompanyName(jsonObj.getString("CoName"));
                    voucher.setImageURL(linked);
                    voucher.setCustPrice(jsonObj.getString("CustPrice"));
                    voucher.setFullValue(jsonObj.getString("FullValue"));
                    voucher.setBoughtNo(jsonObj.getString("Bought"));
                    offerIds[i] = jsonObj.getString("OfferID");
                    found.add(voucher);

                    Log.d(TAG,jsonObj.getString("Title"));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The list's own data changes only here, on the main thread.
            voucherLists.addAll(found);
            // If a JSON error stopped the loop partway, response is non-null, so the rows parsed
            // before it are shown as available.
            checkAvailable(response);
        }
    }

    /**
     * The menu key toggles the sliding menu. Back closes an open menu, else returns to advance
     * search if its flag is set, else goes home when vouchers were shown, else retries the search
     * for every location in the same category.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // if clicked menu button, then toggle the sliding menu
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            slidingMenuMain.toggleMenu();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenuMain.menuShow()) {
                slidingMenuMain.toggleMenu();
            } else {
                Boolean checkAdvanceSearch = AppController.getInstance().getCheckAdvanceSearch();

                if (checkAdvanceSearch != null && checkAdvanceSearch) {
                    AppController.getInstance().setCheckAdvanceSearch(false);

                    Intent intent = new Intent(this, AdvanceSearchNew.class);
                    // With CLEAR_TOP, an existing AdvanceSearchNew in the task comes back to the
                    // top instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (voucherStatus) {

                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // The retry keeps categoryID and widens the location to "ALL"; the status text
                    // is hidden and the progress bar shown until checkAvailable runs.
                    url = urlSearchOffer + "ALL" + "/" + categoryID;
                    searchJsonArrayRequest();
                    txtStatus.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);

                }
            }
            // Back is always consumed here, so the default back handling never finishes this
            // activity.
            return true;
        }

        // Returning false lets the system handle every other key.
        return false;
    }

}
