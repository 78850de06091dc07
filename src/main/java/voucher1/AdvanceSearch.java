/*
 * Builds an advanced-search form of nine spinners whose choices come from the server, then saves
 * the user's picks and opens m_Voucher1. onCreate hides the form behind a progress bar and calls
 * searchJsonArrayRequest. That method fetches the search type names and sends one
 * tagJsonArrayRequest per name. Each tag response fills the matching list and spinner and then
 * calls checkEmpty, which reveals the form once all nine lists hold at least one entry. The Search
 * button writes each selection's text and position, plus a search mode, into the "MySearch"
 * preferences before starting m_Voucher1; Clear resets the stored values. A missing network brings
 * up a dialog whose retry restarts the activity.
 */
package voucher1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdedex.isi.DateVerification;
import com.galdedex.isi.LoadingDialog;
import com.galdedex.isi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdvanceSearch extends ActionBarActivity {

    /**
     * Log tag for the response and error messages below.
     */
    private static String TAG = AdvanceSearch.class.getSimpleName();
    ProgressBar progressBar;
    ScrollView scrollView;
    LinearLayout linearLayout2;


    /**
     * Returns the list of search type names. Each name is appended to urlTag to fetch that type's
     * choices. Only the nine names tested in tagJsonArrayRequest fill a spinner.
     */
    private String url = "https://www.voucher-shop.example/shopapi/api/GetSearchType/android";
    /**
     * Base address for tag requests. searchJsonArrayRequest appends a type name to it and sets it
     * back to this value after each request is queued.
     */
    private String urlTag = "https://www.voucher-shop.example/shopapi/api/GetSearchTag/android/";
    /**
     * Type name of the tag request currently being built. It is overwritten on each pass of the
     * loop in searchJsonArrayRequest, so each response takes its type from the copy passed to
     * tagJsonArrayRequest instead of from this field.
     */
    String urlID;



    /**
     * Backing lists for the spinners, one per search type. Each grows by one entry per tag
     * received and is never cleared here, so a fresh set of choices needs a new activity instance,
     * which is what the network dialog's retry creates.
     */
    ArrayList<String> Location = new ArrayList<String>();
    ArrayList<String> Budget = new ArrayList<String>();
    ArrayList<String> Preference = new ArrayList<String>();
    ArrayList<String> Styles = new ArrayList<String>();
    ArrayList<String> Cuisines = new ArrayList<String>();
    ArrayList<String> Ingredients = new ArrayList<String>();
    ArrayList<String> Drinks = new ArrayList<String>();
    ArrayList<String> Dessert = new ArrayList<String>();
    ArrayList<String> Dishes = new ArrayList<String>();
    /**
     * Type names from the first request, in server order; checkEmpty does not look at this list.
     */
    ArrayList<String> Types = new ArrayList<String>();


    Spinner spLocation;
    Spinner spBudget;
    Spinner spPrefer;
    Spinner spStyles;
    Spinner spDishes;
    Spinner spCuisines;
    Spinner spIngredients;
    Spinner spDrinks;
    Spinner spDessert;

    TextView txtLocation;

    Button btnSearch;
    Button btnClear;

    /**
     * Selected texts with spaces turned into %20; they are only set and read inside
     * editorPutString.
     */
    String strLocation;
    String strBudget;
    String strPrefer;
    String strStyles;
    String strCuisines;
    String strIngredients;
    String strDrinks;
    String strDessert;
    String strDishes;

    /**
     * Private preferences file "MySearch". It holds the posX integers, the strX strings and
     * SearchOption written by the buttons, and the positions are read back when the spinners are
     * filled.
     */
    SharedPreferences spSearch;
    /**
     * A single editor is shared by every writer. editorPutString and editorPutInt only stage
     * values; the commit in the Search listener or in clearEditorDetails saves them.
     */
    SharedPreferences.Editor editor;
    Intent intent;
    /**
     * Built during field setup with this activity, before onCreate runs; the retry button shows
     * and hides it around the network check.
     */
    LoadingDialog loadingDialog = new LoadingDialog(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);

        new DateVerification(this);
        // The result is ignored. With no active network a dialog appears, but the setup below
        // still runs and the search request is still queued.
        isNetworkConnected();

        spSearch = getSharedPreferences("MySearch", MODE_PRIVATE);
        editor = spSearch.edit();


        // Reused by the Search button and the back key, so both open m_Voucher1.
        intent = new Intent(this, m_Voucher1.class);


        // set all the spinner
        spLocation = (Spinner)findViewById(R.id.sp_Location);
        spBudget = (Spinner)findViewById(R.id.sp_Budget);
        spPrefer = (Spinner)findViewById(R.id.sp_Preference);
        spStyles = (Spinner)findViewById(R.id.sp_Styles);
        spCuisines = (Spinner)findViewById(R.id.sp_Cuisines);
        spIngredients = (Spinner)findViewById(R.id.sp_Ingredients);
        spDrinks = (Spinner)findViewById(R.id.sp_Drinks);
        spDessert = (Spinner)findViewById(R.id.sp_Dessert);
        spDishes = (Spinner)findViewById(R.id.sp_Dishes);
        txtLocation = (TextView)findViewById(R.id.txt_Location);

        //set the button
        btnSearch = (Button)findViewById(R.id.btn_Search);
        btnClear = (Button)findViewById(R.id.btn_Clear);
        progressBar = (ProgressBar)findViewById(R.id.search_progressBar);
        scrollView = (ScrollView)findViewById(R.id.search_scrollView);
        linearLayout2 = (LinearLayout)findViewById(R.id.search_LinearLayout2);
        // The form stays hidden and the progress bar stays visible until checkEmpty finds every
        // spinner list filled.
        scrollView.setVisibility(View.INVISIBLE);
        linearLayout2.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        searchJsonArrayRequest();




        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are staged first and then committed in one call before the next activity
                // starts. commit writes synchronously, so the saved values are in place by the
                // time startActivity runs.
                editorPutString();
                editorPutInt();
                // Marks which kind of search was stored; this screen always writes
                // "searchAdvance".
                editor.putString("SearchOption", "searchAdvance");
                editor.commit();
                startActivity(intent);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored values are reset and committed before the spinners move back to their
                // first entry.
                clearEditorDetails();
                spLocation.setSelection(0);
                spBudget.setSelection(0);
                spPrefer.setSelection(0);
                spStyles.setSelection(0);
                spCuisines.setSelection(0);
                spIngredients.setSelection(0);
                spDrinks.setSelection(0);
                spDessert.setSelection(0);
                spDishes.setSelection(0);
            }
        });

    }

    /**
     * Resets every stored position to 0 and every stored text to "ALL". It commits by itself,
     * unlike editorPutInt and editorPutString, which leave the commit to their caller.
     */
    private void clearEditorDetails() {
        editor.putInt("posLocation", 0);
        editor.putInt("posBudget", 0);
        editor.putInt("posPrefer", 0);
        editor.putInt("posStyles", 0);
        editor.putInt("posCuisines", 0);
        editor.putInt("posIngredients", 0);
        editor.putInt("posDrinks", 0);
        editor.putInt("posDessert", 0);
        editor.putInt("posDishes", 0);

        editor.putString("strLocation", "ALL");
        editor.putString("strBudget", "ALL");
        editor.putString("strPrefer", "ALL");
        editor.putString("strStyles", "ALL");
        editor.putString("strCuisines", "ALL");
        editor.putString("strIngredients", "ALL");
        editor.putString("strDrinks", "ALL");
        editor.putString("strDessert", "ALL");
        editor.putString("strDishes", "ALL");
        editor.commit();
    }

    /**
     * Positions are restored by index in tagJsonArrayRequest, so they only point at the same
     * choice if the server returns the tags in the same order.
     */
    private void editorPutInt(){
        // Each value is the index in the spinner's current adapter; for example, picking the third
        // Budget entry stores 2.
        editor.putInt("posLocation", spLocation.getSelectedItemPosition());
        editor.putInt("posBudget", spBudget.getSelectedItemPosition());
        editor.putInt("posPrefer", spPrefer.getSelectedItemPosition());
        editor.putInt("posStyles", spStyles.getSelectedItemPosition());
        editor.putInt("posCuisines", spCuisines.getSelectedItemPosition());
        editor.putInt("posIngredients", spIngredients.getSelectedItemPosition());
        editor.putInt("posDrinks", spDrinks.getSelectedItemPosition());
        editor.putInt("posDessert", spDessert.getSelectedItemPosition());
        editor.putInt("posDishes", spDishes.getSelectedItemPosition());
    }

    /**
     * Stores the text of each spinner's current item under the strX keys. Only spaces are
     * replaced, so "Fine Dining" is stored as "Fine%20Dining" while other characters stay as they
     * are. Nothing is committed here.
     */
    private void editorPutString() {
        strLocation = spLocation.getSelectedItem().toString().replace(" ", "%20");
        strBudget = spBudget.getSelectedItem().toString().replace(" ", "%20");
        strPrefer = spPrefer.getSelectedItem().toString().replace(" ", "%20");
        strStyles = spStyles.getSelectedItem().toString().replace(" ", "%20");
        strCuisines = spCuisines.getSelectedItem().toString().replace(" ", "%20");
        strIngredients = spIngredients.getSelectedItem().toString().replace(" ", "%20");
        strDrinks = spDrinks.getSelectedItem().toString().replace(" ", "%20");
        strDessert = spDessert.getSelectedItem().toString().replace(" ", "%20");
        strDishes = spDishes.getSelectedItem().toString().replace(" ", "%20");

        editor.putString("strLocation", strLocation);
        editor.putString("strBudget", strBudget);
        editor.putString("strPrefer", strPrefer);
        editor.putString("strStyles", strStyles);
        editor.putString("strCuisines", strCuisines);
        editor.putString("strIngredients", strIngredients);
        editor.putString("strDrinks", strDrinks);
        editor.putString("strDessert", strDessert);
        editor.putString("strDishes", strDishes);
    }

    /**
     * Fetches the list of type names from url, then queues one tag request per name through
     * AppController's request queue. The tag responses may arrive in any order.
     */
    private void searchJsonArrayRequest(){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        try {
                            int i;
                            for (i=0;i<response.length();i++){
                                String Item_Type;
                                // response.get returns an Object; the cast assumes each element is
                                // a JSON string.
                                Item_Type = (String) response.get(i);
                                Types.add(Item_Type);
                            }

                            // Queues one request per type, all of them before any answers.
                            for (i=0;i<Types.size();i++){
                                urlID = Types.get(i);
                                // For the type "Budget" this gives the base address followed by
                                // "Budget".
                                urlTag += urlID;
                                tagJsonArrayRequest(urlTag, urlID);
                                // Without this reset the next type would be appended to the
                                // previous one; the second pass would then request the base
                                // address followed by "BudgetLocation".
                                urlTag = "https://www.voucher-shop.example/shopapi/api/GetSearchTag/android/";
                            }

                        } catch (JSONException e) {
                            // A JSON error stops the loop. Names read before the error stay in
                            // Types, but no tag requests are sent.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no tag requests are sent, and the network dialog offers a retry.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                networkDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);


    }


    /**
     * Fetches the choices for one type and adds them, in server order, to the list whose name
     * equals urlid exactly, with case counting. A type name that matches none of the nine checks
     * is read, but its values are dropped.
     */
    private void tagJsonArrayRequest(String url, final String urlid){

        // Creating volley request obj
        JsonArrayRequest tagReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        int i;

                        try {
                            // The adapter is rebuilt and the saved position reapplied for every
                            // element, so only the last pass sees the full list. For example,
                            // three Budget tags with a saved posBudget of 2 give lists of sizes 1,
                            // 2 and 3, and the last pass selects index 2, the third tag.
                            for (i=0;i<response.length();i++){
                                String ID;
                                ID = (String) response.get(i);
                                if(urlid.equals("Location")){
                                    Location.add(ID);
                                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(AdvanceSearch.this
                                            ,android.R.layout.simple_spinner_dropdown_item, Location);
                                    spLocation.setAdapter(dataAdapter1);

                                    // spSearch is assigned in onCreate before any request is
                                    // queued. getInt falls back to 0, the first entry, when no
                                    // position has been saved.
                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posLocation", 0);
                                        spLocation.setSelection(strPosition);
                                    }
                                }

                                if(urlid.equals("Budget")){
                                    Budget.add(ID);
                                    ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(AdvanceSearch.this, android.R.layout.simple_spinner_dropdown_item, Budget);
                                    spBudget.setAdapter(dataAdapter2);

                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posBudget", 0);
                                        spBudget.setSelection(strPosition);
                                    }
                                }

                                if(urlid.equals("Preference")){
                                    Preference.add(ID);
                                    ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(AdvanceSearch.this, android.R.layout.simple_spinner_dropdown_item, Preference);
                                    spPrefer.setAdapter(dataAdapter3);

                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posPrefer", 0);
                                        spPrefer.setSelection(strPosition);
                                    }
                                }

                                if(urlid.equals("Styles")){
                                    Styles.add(ID);
                                    ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(AdvanceSearch.this, android.R.layout.simple_spinner_dropdown_item, Styles);
                                    spStyles.setAdapter(dataAdapter4);

                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posStyles", 0);
                                        spStyles.setSelection(strPosition);
                                    }
                                }

                                if(urlid.equals("Cuisines")){
                                    Cuisines.add(ID);
                                    ArrayAdapter<String> dataAdapter6 = new ArrayAdapter<String>(AdvanceSearch.this, android.R.layout.simple_spinner_dropdown_item, Cuisines);
                                    spCuisines.setAdapter(dataAdapter6);

                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posCuisines", 0);
                                        spCuisines.setSelection(strPosition);
                                    }
                                }

                                if(urlid.equals("Ingredients")){
                                    Ingredients.add(ID);
                                    ArrayAdapter<String> dataAdapter7 = new ArrayAdapter<String>(AdvanceSearch.this, android.R.layout.simple_spinner_dropdown_item, Ingredients);
                                    spIngredients.setAdapter(dataAdapter7);

                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posIngredients", 0);
                                        spIngredients.setSelection(strPosition);
                                    }
                                }

                                if(urlid.equals("Drinks")){
                                    Drinks.add(ID);
                                    ArrayAdapter<String> dataAdapter8 = new ArrayAdapter<String>(AdvanceSearch.this, android.R.layout.simple_spinner_dropdown_item, Drinks);
                                    spDrinks.setAdapter(dataAdapter8);

                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posDrinks", 0);
                                        spDrinks.setSelection(strPosition);
                                    }
                                }

                                if(urlid.equals("Dessert")){

                                    Dessert.add(ID);
                                    ArrayAdapter<String> dataAdapter9 = new ArrayAdapter<String>(AdvanceSearch.this, android.R.layout.simple_spinner_dropdown_item, Dessert);
                                    spDessert.setAdapter(dataAdapter9);

                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posDessert", 0);
                                        spDessert.setSelection(strPosition);
                                    }
                                }

                                // Same pattern as the blocks above, for the last of the nine
                                // types.
                                if(urlid.equals("Dishes")){
                                    Dishes.add(ID);
                                    ArrayAdapter<String> dataAdapter10 = new ArrayAdapter<String>(AdvanceSearch.this, android.R.layout.simple_spinner_dropdown_item, Dishes);
                                    spDishes.setAdapter(dataAdapter10);

                                    if(spSearch!=null) {
                                        int strPosition = spSearch.getInt("posDishes", 0);
                                        spDishes.setSelection(strPosition);
                                    }
                                }



                            }

                        } catch (JSONException e) {
                            // A bad element stops the loop but keeps the entries added before it;
                            // checkEmpty still runs after the catch.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Runs after every tag response, in whatever order they arrive. If any
                        // type comes back empty, the form is never shown; a failed request brings
                        // up the network dialog instead.
                        checkEmpty();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                networkDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(tagReq);
    }

    /**
     * Shows the form only once all nine lists have at least one entry. For example, while tags for
     * only eight types have arrived, each call leaves the progress bar showing. The response that
     * fills the ninth list reveals the form, and later calls just set the same visibility again.
     */
    private void checkEmpty() {

        if(!Location.isEmpty() && !Budget.isEmpty() && !Preference.isEmpty() && !Styles.isEmpty() && !Cuisines.isEmpty() && !Ingredients.isEmpty() && !Drinks.isEmpty() && !Dessert.isEmpty() && !Dishes.isEmpty()){
            scrollView.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false and shows the network dialog when getActiveNetworkInfo is null; otherwise
     * returns true.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo()== null) {
            networkDialog();
            return false;

        } else {
            return true;
        }

    }

    /**
     * The dialog can't be dismissed with back or an outside tap, so the user must pick RETRY or
     * CANCEL.
     */
    private void networkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(false).setMessage("Network Connection Error.")
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        loadingDialog.showpDialog();
                        if (!isNetworkConnected())
                        {
                            loadingDialog.hidepDialog();
                            networkDialog();
                        }
                        else
                        {
                            // Restarting with the same intent reruns onCreate with empty lists, so
                            // the whole request chain starts again.
                            finish();
                            startActivity(getIntent());
                            loadingDialog.hidepDialog();
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // CANCEL closes this screen without retrying.
                        finish();
                    }
                });
        builder.create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens m_Voucher1 instead of closing this screen, and this activity is not finished.
        // Any other key returns false without calling the superclass, so it is reported as
        // unhandled.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(intent);
            return true;
        }

        return false;
    }


}
