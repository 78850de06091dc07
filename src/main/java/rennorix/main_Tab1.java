/*
 * Builds the home tab: a grid of six service tiles, plus a location-search dialog whose category
 * and location spinners are filled either from lists cached in preferences by earlier runs or from
 * two JSON endpoints through the shared Volley queue. onCreateView restores the cached lists and
 * saved positions, wires the dialog and fetches whatever is missing. The two request methods
 * refill the lists, rewrite the cache and attach new adapters when responses arrive. The category
 * listener refetches locations through the mutable location URL, guarded by a flag held in
 * AppController, and the OK button saves the chosen search to preferences before opening the
 * voucher list.
 */
package rennorix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdedex.isi.AlertDialog;
import com.galdedex.isi.CustomMainGrid;
import com.galdedex.isi.Login;
import com.galdedex.isi.NetworkConnection;
import com.galdedex.isi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import products.AnsarRegister;
import products.AnsarRegister_Check;
import products.AnsarReload;
import products.IAT;
import products.IDD;
import products.Recruitment;
import products.TELCO;

import voucher1.AppController;
import voucher1.m_Voucher1;

public class main_Tab1 extends Fragment {
     /**
      * Arrow icon sizes in pixels, assigned straight to the arrow's layout params in getCustomView
      * and chosen by the same density thresholds as the text.
      */
     int categoryArrowSizeXxhdpi = 30;
     int categoryArrowSizeXhdpi = 20;
     int categoryArrowSizeHdpi = 20;
     int categoryArrowSizeMdpi = 12;
     int categoryArrowSizeLdpi = 10;

    /**
     * Row padding in pixels, passed to setPadding on all four sides; the ldpi and mdpi values are
     * equal, so screens of density 0.75 up to below 1.5 differ only in text size and arrow size.
     */
    int paddingXxhdpi = 25;
    int paddingXhdpi = 20;
    int paddingHdpi = 15;
    int paddingMdpi = 10;
    int paddingLdpi = 10;

    private static final int CAMERA_REQUEST = 100;
    NetworkConnection network;
    /**
     * MyMain caches the fetched lists, MySearch carries the chosen search to the voucher screen,
     * MyHomeSearch remembers this tab's last selection, MyLogin holds the login state read on each
     * tile tap, and MyAnsarRegister is cleared before registering.
     */
    SharedPreferences spLogin, spMain, spSearch, spAnsarRegister, spHomeSearch;
    SharedPreferences.Editor editorMain, editorSearch, editorHomeSearch;
    private com.galdedex.isi.RuntimePermission runtimePermission;
    private ArrayList<String> permissions = new ArrayList<>();

    Dialog dialogLocation, dialogAnsarRegister;
    /**
     * Backing lists for the two spinners; LocationList is replaced with a new list by each
     * location response, so an adapter made earlier keeps the old contents.
     */
    ArrayList<String> LocationList = new ArrayList<String>();
    ArrayList<String> categoryList = new ArrayList<String>();
    Spinner categorySpinner, locationSpinner;
    ImageView imgCategoryArrow;
    TextView txtCategory1, txtCategory2, txtdialogTitle;
    Button btnOK, btnNewRegister, btnCheckRegsiter;
    /**
     * Kept so the spinner adapter can pass it to getLayoutInflater when inflating rows.
     */
    Bundle savedInstanceState;
    /**
     * Last confirmed spinner rows from MyHomeSearch, reapplied whenever the lists are shown again.
     */
    int catPosition, locPosition;
    /**
     * Display density factor, e.g. 3.0 on an xxhdpi screen, which picks the text, padding and
     * arrow sizes in MySpinnerAdapter.
     */
    float screenDensity;

    InputMethodManager imm;
    private String inSearch;
    String TAG = main_Tab1.class.getSimpleName();
    private String urlSearchCat = "https://shop.example/api/api/GetSearchCategory/android";
    /**
     * Base of the location endpoint; a one-based category number is appended, so after
     * onCreateView or a category change the field holds the full URL for the current category.
     */
    private String urlSearchCatTag = "https://shop.example/api/api/GetSearchCategoryTag/android/Location/";
    /**
     * Passed to the RuntimePermission helper built for grid position 2.
     */
    private static final String activityType = "ansarRegister";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.main_tab1, container,
                false);
        this.savedInstanceState = savedInstanceState;
        network = new NetworkConnection(getActivity());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Read once here; the adapter compares it with fixed thresholds on every row it draws.
        screenDensity = getResources().getDisplayMetrics().density;
        Log.d(TAG, "Screen density:" + String.valueOf(screenDensity));

        //shared preferences
        spMain = getActivity().getSharedPreferences("MyMain", Context.MODE_PRIVATE);
        spSearch = getActivity().getSharedPreferences("MySearch", Context.MODE_PRIVATE);
        spHomeSearch = getActivity().getSharedPreferences("MyHomeSearch", Context.MODE_PRIVATE);

        editorMain = spMain.edit();
        editorSearch = spSearch.edit();
        editorHomeSearch = spHomeSearch.edit();

        // size2 and size3 are the counts written by the location and category responses; zero
        // means nothing is cached yet, so the loops below add nothing.
        int size2 = spMain.getInt("size2", 0);
        int size3 = spMain.getInt("size3", 0);
        catPosition = spHomeSearch.getInt("catPosition", 0);
        locPosition = spHomeSearch.getInt("locPosition", 0);
        // searchCondition records how the last search was started; the value searchAdvance forces
        // a fresh location fetch below.
        inSearch = spHomeSearch.getString("searchCondition", "");

        // Cached entries are read by index up to the stored count, e.g. size3 = 3 reads
        // categoryList0, categoryList1 and categoryList2; keys past the count are ignored.
        for (int i = 0; i < size3; i++) {
            categoryList.add(spMain.getString("categoryList" + i, ""));
        }
        for (int i = 0; i < size2; i++) {
            LocationList.add(spMain.getString("val2" + i, ""));
        }

        //dialog location
        dialogLocation = new Dialog(getActivity());
        dialogLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLocation.setContentView(R.layout.dialog_location);
        dialogLocation.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        txtdialogTitle = (TextView)dialogLocation.findViewById(R.id.txt_dialogLocation);
        categorySpinner = (Spinner) dialogLocation.findViewById(R.id.spinner_Category);
        locationSpinner = (Spinner) dialogLocation.findViewById(R.id.spinner_Location);
        btnOK = (Button) dialogLocation.findViewById(R.id.btn_okLocation);
        btnOK.setClickable(false);

        Log.d(TAG, "categoryList.size = " + categoryList.size());
        // An empty cache triggers a fetch; the adapter and the saved position are then set in the
        // response handler.
        if (categoryList.size() > 0) {
            categorySpinner.setAdapter(new MySpinnerAdapter(getActivity(), R.layout.custom_categoryspinner_main, categoryList));
        } else {
            categoryJsonArrayRequest();
        }

        // With the cache this selects the saved row at once; after a fetch the adapter is not set
        // yet, so the response handler repeats this selection.
        categorySpinner.setSelection(catPosition);

        //location url for the selected category
        int categoryPos = catPosition + 1;
        urlSearchCatTag = urlSearchCatTag + categoryPos;

        //remain selection when change positions
        Log.d(TAG, "inSearch=" + inSearch);
        if (inSearch.equals("searchAdvance")) { //from search advance
            Log.d(TAG, "condition1");
            // This path ignores the location cache and always refetches, passing positionChanged
            // so the response reapplies locPosition.
            locationJsonArrayRequest("positionChanged");

        } else if (LocationList.size() > 0) {
            // Cached locations are shown directly and the saved row reselected, without any
            // request.
            Log.d(TAG, "condition2");
            locationSpinner.setAdapter(new MySpinnerAdapter(getActivity(), R.layout.custom_categoryspinner_main, LocationList));
            btnOK.setClickable(true);
            locationSpinner.setSelection(locPosition);
        } else {
            Log.d(TAG, "condition3");
            // The request is asynchronous, so locPosition is set again once the new adapter is.
            locationJsonArrayRequest("positionChanged");
            locationSpinner.setSelection(locPosition);
        }

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The shared flag makes the handler skip one selection event: while it is false
                // the call only sets it to true, so the selection the spinner reports when first
                // laid out or restored does not trigger a refetch. The OK button resets it to
                // false before leaving this screen.
                if (AppController.getInstance().getSelected_Category()) {
                    //refresh locationSpinner
                    urlSearchCatTag = "https://shop.example/api/api/GetSearchCategoryTag/android/Location/";
                    int categoryPosition = position + 1;
                    urlSearchCatTag = urlSearchCatTag + categoryPosition;

                    btnOK.setClickable(false);
                    // The empty status leaves the new list on its first row instead of applying
                    // locPosition, which was saved for the previous category.
                    locationJsonArrayRequest("");
                } else {
                    AppController.getInstance().setSelected_Category(true);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both lists must be non-empty, meaning the cache or both requests delivered data;
                // otherwise the dialog closes and an alert reports low connectivity.
                if (LocationList.size() > 0 && categoryList.size() > 0) {
                    dialogLocation.dismiss();
                    // Reset so that the first category selection event is skipped again the next
                    // time this fragment is built.
                    AppController.getInstance().setSelected_Category(false);

                    Intent intent = new Intent(getActivity(), m_Voucher1.class);
                    // Spaces are replaced with %20, the URL encoding of a space, e.g. New Town
                    // becomes New%20Town.
                    String SearchLocation = locationSpinner.getSelectedItem().toString().replace(" ", "%20");
                    // MySearch stores the encoded location, its row and the option searchLoc
                    // before m_Voucher1 is started.
                    editorSearch.putString("SeachLocation", SearchLocation);
                    editorSearch.putInt("posLocation", locationSpinner.getSelectedItemPosition());
                    editorSearch.putString("SearchOption", "searchLoc");
                    // commit writes synchronously, so these values are stored before the next
                    // activity is launched.
                    editorSearch.commit();

                    // MyHomeSearch records both rows so the next onCreateView restores them, and
                    // searchLoc avoids the forced refetch used for searchAdvance.
                    editorHomeSearch.putString("searchCondition", "searchLoc");
                    editorHomeSearch.putInt("catPosition", categorySpinner.getSelectedItemPosition());
                    editorHomeSearch.putInt("locPosition", locationSpinner.getSelectedItemPosition());
                    editorHomeSearch.commit();

                    startActivity(intent);

                } else {
                    dialogLocation.dismiss();
                    new AlertDialog(getActivity(), "reload", "", "Low Internet Connectivity");
                }
            }

        });

        // The search button only shows the dialog built above; its spinners keep their state
        // between openings.
        rootView.findViewById(R.id.btn_searchVoucher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLocation.show();
            }
        });

        // start main menu section here
        GridView gridView = (GridView) rootView.findViewById(R.id.main_gridView);
        gridView.setAdapter(new CustomMainGrid(getActivity()));

        //click on grid event listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each tile position maps to one screen. Every branch checks connectivity before
                // the login state, so an offline user sees the network error even when not logged
                // in. Position 2 goes through the permission check and ansarRegisterIntent
                // instead.
                if (position == 0) {

                    spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
                    // The stored value 1 marks a logged-in user, who goes straight to IAT; any
                    // other value opens the Login dialog with the string IAT passed to it.
                    String spRetValue = spLogin.getString("spRetValue", "");

                    if (!network.isNetworkConnected()) {
                        new AlertDialog(getActivity(), "error", "", "Network Connection Error");
                    } else {
                        if (spRetValue.equals("1")) {
                            Intent intent = new Intent(getActivity(), IAT.class);
                            startActivity(intent);
                        } else {
                            new Login(getActivity(), imm, "IAT");
                        }
                    }

                } else if (position == 1) {

                    spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
                    // Same network-then-login pattern as position 0, leading to AnsarReload.
                    String spRetValue = spLogin.getString("spRetValue", "");

                    if (!network.isNetworkConnected()) {
                        new AlertDialog(getActivity(), "error", "", "Network Connection Error");
                    } else {
                        if (spRetValue.equals("1")) {
                            Intent intent = new Intent(getActivity(), AnsarReload.class);
                            startActivity(intent);
                        } else {
                            new Login(getActivity(), imm, "AnsarReload");
                        }
                    }
                } else if (position == 2) {

                    // Below Android 6.0 permissions are granted at install time, so the flow runs
                    // directly; from 6.0 on it runs only when the helper's check returns true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        runtimePermission = new com.galdedex.isi.RuntimePermission(getActivity(), activityType);
                        if(runtimePermission.RuntimePermission()){
                            ansarRegisterIntent();
                        }
                    } else{
                        ansarRegisterIntent();
                    }


                } else if (position == 3) {

                    spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
                    // Same pattern again, leading to Recruitment.
                    String spRetValue = spLogin.getString("spRetValue", "");

                    if (!network.isNetworkConnected()) {
                        new AlertDialog(getActivity(), "error", "", "Network Connection Error");
                    } else {
                        if (spRetValue.equals("1")) {
                            Intent intent = new Intent(getActivity(), Recruitment.class);
                            startActivity(intent);
                        } else {
                            new Login(getActivity(), imm, "Recruitment");
                        }
                    }
                } else if (position == 4) {

                    spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
                    // Same pattern, leading to TELCO.
                    String spRetValue = spLogin.getString("spRetValue", "");

                    if (!network.isNetworkConnected()) {
                        new AlertDialog(getActivity(), "error", "", "Network Connection Error");
                    } else {
                        if (spRetValue.equals("1")) {
                            Intent intent = new Intent(getActivity(), TELCO.class);
                            startActivity(intent);
                        } else {
                            new Login(getActivity(), imm, "TELCO");
                        }
                    }
                } else if (position == 5) {

                    spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
                    // Same pattern, leading to IDD.
                    String spRetValue = spLogin.getString("spRetValue", "");

                    if (!network.isNetworkConnected()) {
                        new AlertDialog(getActivity(), "error", "", "Network Connection Error");
                    } else {
                        if (spRetValue.equals("1")) {
                            Intent intent = new Intent(getActivity(), IDD.class);
                            startActivity(intent);
                        } else {
                            new Login(getActivity(), imm, "IDD");
                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Opens the register menu for a logged-in user whose MVNO status is 1. The checks run in
     * order: network, then login, then MVNO status, and the first one that fails decides which
     * message or dialog appears.
     */
    private void ansarRegisterIntent() {
        spAnsarRegister = getActivity().getSharedPreferences("MyAnsarRegister", Context.MODE_PRIVATE);
        // The register preferences are wiped on every entry, even when a later check fails, so a
        // register screen opened from here starts without values saved by an earlier attempt.
        spAnsarRegister.edit().clear().commit();

        spLogin = getActivity().getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
        String spRetValue = spLogin.getString("spRetValue", "");
        String spMvnoStatus = spLogin.getString("spMvnoStatus", "");
        String spMVNOStatusMsg = spLogin.getString("spMVNOStatusMsg", "");

        if (!network.isNetworkConnected()) {
            new AlertDialog(getActivity(), "error", "", "Network Connection Error");
        } else {
            if (spRetValue.equals("1")) {
                if (spMvnoStatus.equals("1")) {
                    //            dialog ansar register
                    dialogAnsarRegister = new Dialog(getActivity());
                    dialogAnsarRegister.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogAnsarRegister.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                    dialogAnsarRegister.setContentView(R.layout.dialog_ansar_register);
                    btnNewRegister = (Button) dialogAnsarRegister.findViewById(R.id.btn_ansar_newregister);
                    btnCheckRegsiter = (Button) dialogAnsarRegister.findViewById(R.id.btn__ansar_registerhistory);
                    dialogAnsarRegister.show();

                    btnNewRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(getActivity(), AnsarRegister.class);
                            startActivity(intent);
                            // Dismissed after startActivity so the menu is no longer showing when
                            // the user returns to this tab.
                            dialogAnsarRegister.dismiss();
                        }
                    });

                    btnCheckRegsiter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(getActivity(), AnsarRegister_Check.class);
                            startActivity(intent);
                            // Same ordering as the new-register button, for the history screen.
                            dialogAnsarRegister.dismiss();
                        }
                    });

                } else{
                     // The text comes from spMVNOStatusMsg in MyLogin, so it is whatever was last
                     // written to that preference.
                     new AlertDialog(getActivity(), "error", "", spMVNOStatusMsg);
                }

            } else {
                new Login(getActivity(), imm, "AnsarRegister");
            }
        }
    }

    /**
     * Fetches the category names, appends each to categoryList, mirrors them into MyMain and then
     * attaches the adapter; it runs only when the cache was empty, so categoryList starts empty
     * and the list indices match the cache keys.
     */
    private void categoryJsonArrayRequest() {

        JsonArrayRequest req = new JsonArrayRequest(urlSearchCat,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        try {
                            // Parsing json array response
                            // loop through each json object
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);
                                // Each element must be an object with a CatDescription string; a
                                // missing key throws JSONException, which stops the loop and keeps
                                // the items read so far in the list and cache, but sets no
                                // adapter.
                                categoryList.add(obj.getString("CatDescription"));

                                editorMain.putString("categoryList" + i, categoryList.get(i));
                                // The count is rewritten after each item, so after a partial parse
                                // size3 still matches the entries actually stored, e.g. failing on
                                // the fourth item leaves size3 = 3.
                                editorMain.putInt("size3", categoryList.size());
                                editorMain.commit();
                            }

                            categorySpinner.setAdapter(new MySpinnerAdapter(getActivity(), R.layout.custom_categoryspinner_main, categoryList));
                            // the saved category, whose locations are the ones requested
                            categorySpinner.setSelection(catPosition);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "Error: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are only logged; the category spinner then has no
                // adapter until the fragment is created again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Fetches the locations for the category encoded in urlSearchCatTag, replaces LocationList,
     * caches it in MyMain and shows it; spinnerStatus positionChanged also reapplies locPosition.
     */
    private void locationJsonArrayRequest(final String spinnerStatus) {

        //hide location spinner
        locationSpinner.setVisibility(View.INVISIBLE);

        JsonArrayRequest arrayRequest = new JsonArrayRequest(urlSearchCatTag,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json
                        Log.d(TAG, response.toString());
                        // A fresh list is used so the adapter currently on screen keeps its own
                        // list until the new adapter replaces it.
                        LocationList = new ArrayList<String>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                // Elements are read as plain strings rather than objects, and each
                                // is stored as val2 plus its index.
                                LocationList.add((String) response.get(i));
                                editorMain.putString("val2" + i, LocationList.get(i));
                                // As with size3, the count tracks the entries stored so far; when
                                // the new list is shorter, old keys beyond size2 remain but are
                                // never read.
                                editorMain.putInt("size2", LocationList.size());
                                editorMain.commit();
                            }

                            locationSpinner.setAdapter(new MySpinnerAdapter(getActivity(), R.layout.custom_categoryspinner_main, LocationList));
                            // Only callers restoring saved state pass positionChanged; after a
                            // category change the spinner stays on row 0.
                            if (spinnerStatus.equals("positionChanged")) {
                                locationSpinner.setSelection(locPosition);
                            }
                            locationSpinner.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "Error: " + e.getMessage());
                        }
                        btnOK.setClickable(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the location spinner stays hidden.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(arrayRequest);
    }


    //custom spinner
    public class MySpinnerAdapter extends ArrayAdapter<String> {

        /**
         * Holds the list given to the constructor, which both row builders read; it is the same
         * object the fragment passed, not a copy.
         */
        ArrayList<String> arrayList = new ArrayList<String>();

        public MySpinnerAdapter(Context ctx, int txtViewResourceId, ArrayList objects) {
            super(ctx, txtViewResourceId, objects);
            arrayList = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows reuse convertView when the spinner offers one, so only the text,
            // colour, size and padding are set per row.
            if (convertView == null) {
                convertView = main_Tab1.this.getLayoutInflater(savedInstanceState).inflate(R.layout.custom_categoryspinner_content2, parent, false);
            }
            txtCategory1 = (TextView) convertView.findViewById(R.id.txt_spinnerContentDetail2);
            txtCategory1.setText(arrayList.get(position));
            txtCategory1.setTextColor(getResources().getColor(R.color.Black));

            // Thresholds are tested from highest down and the first match wins, e.g. density 2.625
            // takes the xhdpi branch with 20-pixel padding; below 0.75 no branch runs and the
            // layout's own sizes stay.
            if (screenDensity >= 3) {
                txtCategory1.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_xxhdpi));
                txtCategory1.setPadding(paddingXxhdpi, paddingXxhdpi, paddingXxhdpi, paddingXxhdpi);

            } else if (screenDensity >= 2) {
                txtCategory1.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_xhdpi));
                txtCategory1.setPadding(paddingXhdpi, paddingXhdpi, paddingXhdpi, paddingXhdpi);

            } else if (screenDensity >= 1.5) {
                txtCategory1.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_hdpi));
                txtCategory1.setPadding(paddingHdpi, paddingHdpi, paddingHdpi, paddingHdpi);

            } else if (screenDensity >= 1) {
                txtCategory1.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_mdpi));
                txtCategory1.setPadding(paddingMdpi, paddingMdpi, paddingMdpi, paddingMdpi);

            } else if (screenDensity >= 0.75) {
                txtCategory1.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_ldpi));
                txtCategory1.setPadding(paddingLdpi, paddingLdpi, paddingLdpi, paddingLdpi);

            }
            return convertView;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            // The closed spinner shows the selected item through getCustomView, which builds a
            // differently laid-out view with an arrow.
            return getCustomView(pos, convertView, parent);
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {

            // The closed view is inflated anew on every call, without using convertView.
            View mySpinner = main_Tab1.this.getLayoutInflater(savedInstanceState).inflate(R.layout.custom_categoryspinner_main, parent, false);
            txtCategory2 = (TextView) mySpinner.findViewById(R.id.txt_spinnerMain);
            txtCategory2.setText(arrayList.get(position));
            txtCategory2.setTextColor(getResources().getColor(R.color.Black));
            imgCategoryArrow = (ImageView) mySpinner.findViewById(R.id.img_spinnerMain);
            imgCategoryArrow.setBackgroundResource(R.drawable.ic_arrow_down_black);

            // Only the xxhdpi branch also resizes the OK button and the dialog title, so on such
            // screens those dialog views are resized each time a closed spinner is drawn.
            if (screenDensity >= 3) {
                txtCategory2.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_xxhdpi));
                txtCategory2.setPadding(paddingXxhdpi, paddingXxhdpi, paddingXxhdpi, paddingXxhdpi);

                // Layout param sizes are in pixels, so the arrow is 30 by 30 pixels here.
                imgCategoryArrow.getLayoutParams().height = categoryArrowSizeXxhdpi;
                imgCategoryArrow.getLayoutParams().width =  categoryArrowSizeXxhdpi;

                btnOK.setPadding(paddingXxhdpi, paddingXxhdpi, paddingXxhdpi, paddingXxhdpi);
                btnOK.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_xxhdpi));
                txtdialogTitle.setTextSize(30);

            } else if (screenDensity >= 2) {
                txtCategory2.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_xhdpi));
                txtCategory2.setPadding(paddingXhdpi, paddingXhdpi, paddingXhdpi, paddingXhdpi);

                imgCategoryArrow.getLayoutParams().height =  categoryArrowSizeXhdpi;
                imgCategoryArrow.getLayoutParams().width =  categoryArrowSizeXhdpi;

            } else if (screenDensity >= 1.5) {
                txtCategory2.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_hdpi));
                txtCategory2.setPadding(paddingHdpi, paddingHdpi, paddingHdpi, paddingHdpi);

                imgCategoryArrow.getLayoutParams().height =  categoryArrowSizeHdpi;
                imgCategoryArrow.getLayoutParams().width =  categoryArrowSizeHdpi;


            } else if (screenDensity >= 1) {
                txtCategory2.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_mdpi));
                txtCategory2.setPadding(paddingMdpi, paddingMdpi, paddingMdpi, paddingMdpi);

                imgCategoryArrow.getLayoutParams().height = categoryArrowSizeMdpi;
                imgCategoryArrow.getLayoutParams().width = categoryArrowSizeMdpi;


            } else if (screenDensity >= 0.75) {
                txtCategory2.setTextSize(getResources().getDimension(R.dimen.dialog_Cat_Loc_ldpi));
                txtCategory2.setPadding(paddingLdpi, paddingLdpi, paddingLdpi, paddingLdpi);

                imgCategoryArrow.getLayoutParams().height = categoryArrowSizeLdpi;
                imgCategoryArrow.getLayoutParams().width = categoryArrowSizeLdpi;

            }

            // Needed because the layout params were changed in place; requestLayout makes the new
            // arrow size take effect rather than waiting for some other layout pass.
            imgCategoryArrow.requestLayout();

            return mySpinner;
        }
    }

}
