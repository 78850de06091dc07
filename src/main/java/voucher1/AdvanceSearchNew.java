/*
 * Shows an advanced search screen: a category spinner filled from a web service and, for the
 * chosen category, one labelled spinner per search type, each filled by its own request. Control
 * runs from categoryJsonRequest to typeJsonRequest on every category selection, which builds the
 * type rows and sends one detailJsonRequest per row. countLength counts those replies down, and
 * the panels appear when it reaches zero. Each detail spinner's selection listener rebuilds the
 * shared position list and the resultString summary, which the Search button writes to two
 * SharedPreferences files before opening the next screen. Positions saved earlier are put back
 * onto the spinners when the same category position comes up again, and two inner ArrayAdapters
 * draw the rows with text and arrow sizes chosen from the screen density.
 */
package voucher1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdedex.isi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are state shared by the three request callbacks, the button listeners and the two
 * inner adapters, so changing an array's length or indexing scheme means updating every one of
 * those users together.
 */
public class AdvanceSearchNew extends ActionBarActivity {

    String TAG = AdvanceSearchNew.class.getSimpleName();

    // Imageview
    ImageView imgContent, imgTitle;
    //Button
    Button btnSearch, btnClear;
    // Textview
    TextView[] txtCatType;
    /**
     * These hold the views of the most recently built adapter row; each getView or getDropDownView
     * call overwrites them.
     */
    TextView txtCategory, txtSpinnerContent1, txtSpinnerContent2, txtSpinnerTitle1, txtSpinnerTitle2;
    // Spinner
    Spinner spinner_Category;
    /**
     * Holds one spinner per search type of the current category, indexed like txtCatType, item,
     * text and itemPosition. A type response replaces the array, and detailJsonRequest compares
     * references against it to spot stale replies.
     */
    Spinner[] spinner;
    // LinearLayout
    LinearLayout linearLayoutContent, linearLayout1, linearLayoutButton;

    ProgressBar progressBar;

    /**
     * catID is the server ID of the selected category and searchLength the number of types it has.
     * resultLength is the count of saved positions read at startup. posCategory and posLocation
     * are the saved category and first-type positions. countLength is the number of detail replies
     * still awaited, and spinner_CatID is the category spinner position at the last selection.
     */
    int catID, searchLength, resultLength, posCategory, posLocation, countLength, spinner_CatID;
    /**
     * Per type index, item holds the chosen entry and text holds the type label; both feed
     * resultString.
     */
    String[] item, text;
    /**
     * catType is only the type name of the current loop pass in the type response, and
     * resultString is the comma-joined summary the Search button saves.
     */
    String catType, resultString, inSearch;
    /**
     * Holds the selected position of each type's spinner; slots whose spinner has not reported a
     * selection stay 0.
     */
    int[] itemPosition;

    /**
     * urlCategory is used as is. urlCatType and urlCatTag are extended by concatenation for each
     * request and then reset to these same base strings further down, so the base text appears
     * twice and both copies must change together.
     */
    String urlCategory = "https://api.voucher.example/shopapi/api/GetSearchCategory/android";
    String urlCatType = "https://api.voucher.example/shopapi/api/GetSearchCategoryType/android/";
    String urlCatTag = "https://api.voucher.example/shopapi/api/GetSearchCategoryTag/android/";

    SharedPreferences spSearch, spHomeSearch;
    SharedPreferences.Editor editorSearch, editorHomeSearch;

    /**
     * These are parallel lists: entry n of categoryDes_List is the label shown at spinner position
     * n, and entry n of categoryID_List is that category's ID.
     */
    ArrayList<String> categoryDes_List = new ArrayList<String>();
    ArrayList<String> categoryID_List = new ArrayList<String>();
    /**
     * list holds one selected position per type, as strings, in type order; it is rebuilt on every
     * detail selection and read by the Search button. retrieveList holds the positions saved by an
     * earlier search.
     */
    ArrayList<String> list = new ArrayList<String>();
    ArrayList<String> retrieveList = new ArrayList<String>();
    
    /**
     * Used by every density ladder below. The first threshold the density meets picks the sizes; a
     * density under 0.75 matches no branch, so no size or padding is applied.
     */
    float screenDensity;

    // Image Size
    int titleArrowSizeXxhdpi = 33;
    /**
     * These arrow sizes are raw pixel values written straight into the image layout params, one
     * per density branch.
     */
    int titleArrowSizeXhdpi = 24;
    int titleArrowSizeHdpi = 18;
    int titleArrowSizeMdpi = 14;
    int titleArrowSizeLdpi = 10;
    int contentArrowSizeXxhdpi = 28;
    int contentArrowSizeXhdpi = 20;
    int contentArrowSizeHdpi = 16;
    int contentArrowSizeMdpi = 11;
    int contentArrowSizeLdpi = 9;
    /**
     * These are right-hand paddings in pixels for the arrow and label of the closed category
     * spinner.
     */
    int imgTitlePaddingRight = 20;
    int txtSpinnerTitle1PaddingRight = 15;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before any findViewById call; every lookup below returns a view
        // from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search_new);
        linearLayoutContent = (LinearLayout) findViewById(R.id.LinearLayout_Content);
        linearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
        linearLayoutButton = (LinearLayout) findViewById(R.id.search_LinearLayout2);
        spinner_Category = (Spinner) findViewById(R.id.sp_Category);
        btnClear = (Button) findViewById(R.id.btn_ClearNew);
        btnSearch = (Button) findViewById(R.id.btn_SearchNew);
        progressBar = (ProgressBar) findViewById(R.id.newSearch_progressBar);

        // setup textview
        txtCategory = (TextView) findViewById(R.id.txt_Category);
        
        // retrieve screen's density
        screenDensity = getResources().getDisplayMetrics().density;
        
        // display density in log
        Log.d(TAG, "Density==" + String.valueOf(screenDensity));

        // MySearch holds per-type positions, and MyHomeSearch holds the category and location
        // positions.
        spSearch = getSharedPreferences("MySearch", MODE_PRIVATE);
        spHomeSearch = getSharedPreferences("MyHomeSearch", MODE_PRIVATE);
        editorSearch = spSearch.edit();
        editorHomeSearch = spHomeSearch.edit();
        // Both panels and the buttons start hidden and are shown only once every detail response
        // has come in.
        linearLayoutContent.setVisibility(View.INVISIBLE);
        linearLayout1.setVisibility(View.INVISIBLE);
        linearLayoutButton.setVisibility(View.INVISIBLE);
        // Defaults of 0 apply when no search was saved. A resultLength of 0 leaves retrieveList
        // empty, which sends detailJsonRequest down its first-type-only restore path.
        posCategory = spHomeSearch.getInt("catPosition",0);
        posLocation = spHomeSearch.getInt("locPosition",0);
        inSearch = spSearch.getString("SearchOption", "");
        resultLength = spSearch.getInt("resultLength", 0);
        // For example, a saved resultLength of 3 reads the keys resultPosition0, resultPosition1
        // and resultPosition2, keeping their order as type indexes.
        for (int i = 0; i < resultLength; i++){
            retrieveList.add(spSearch.getString("resultPosition" + i, ""));
        }

        // Spinner Category
        categoryJsonRequest();

        // Search Button
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	// The advance-search flag is set on the app-wide controller before the preferences
            	// are written.
            	AppController.getInstance().setCheckAdvanceSearch(true);
            	
                // locPosition is taken from the first type's selected position, which is the value
                // detailJsonRequest restores into spinner 0 when no per-type list is saved.
                editorHomeSearch.putString("searchCondition", "searchAdvance");
                editorHomeSearch.putInt("catPosition", spinner_Category.getSelectedItemPosition());
                // list stores positions as strings, so entry 0 is parsed back to an int here; this
                // needs list to have been filled by a detail selection.
                editorHomeSearch.putInt("locPosition", Integer.parseInt(list.get(0)));
                editorHomeSearch.commit();

                // Save all content into SP
                editorSearch.putInt("resultLength", searchLength);
                // This writes one key per type index, from resultPosition0 up to resultPosition
                // followed by searchLength minus 1, matching the loop in onCreate that reads them
                // back.
                for (int i = 0; i < searchLength; i++) {
                    editorSearch.putString("resultPosition" + i, list.get(i));
                }
                editorSearch.putString("SearchOption", "searchAdvance");
                editorSearch.putInt("categoryID", catID);
                editorSearch.putString("ResultString", resultString);
                // commit() writes synchronously, so the values are stored before the next activity
                // is started below.
                editorSearch.commit();

                    // The search itself is left to the started activity; this screen only records
                    // the choices.
                    Intent intent = new Intent(AdvanceSearchNew.this, m_Voucher1.class);
                    startActivity(intent);
                
            }
        });

        // Clear Button
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Before any type response arrives, searchLength is 0, so this loop does nothing
                // while spinner is still null. Resetting to position 0 fires each spinner's
                // selection listener, which rebuilds list and resultString.
                for (int i = 0; i < searchLength; i++) {
                    spinner[i].setSelection(0);
                }
            }
        });
    }

    /**
     * Loads the category list once and wires the category spinner. typeJsonRequest is reached only
     * through the selection listener set here.
     */
    private void categoryJsonRequest() {
        JsonArrayRequest categoryArrayReq = new JsonArrayRequest(urlCategory, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray categoryResponse) {
                try {
                    // Each element must be an object with CatDescription and CatID. A missing key
                    // throws JSONException, which shows a toast and leaves the entries added
                    // before it in place.
                    for (int i = 0; i < categoryResponse.length(); i++) {
                        JSONObject category = categoryResponse.getJSONObject(i);

                        categoryDes_List.add(category.getString("CatDescription"));
                        categoryID_List.add(category.getString("CatID"));
                    }
                    // The adapter gets categoryDes_List, and MyAdapterTitle also reads that same
                    // field directly by position.
                    spinner_Category.setAdapter(new MyAdapterTitle(AdvanceSearchNew.this, R.layout.custom_categoryspinner_title2, categoryDes_List));

                    // The saved category position from the last search is reselected. An
                    // out-of-range value would not match any entry in categoryDes_List.
                    spinner_Category.setSelection(posCategory);

                    spinner_Category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // The position arg2 is mapped to its server ID through the parallel
                            // list, e.g. position 2 takes categoryID_List.get(2).
                            catID = Integer.parseInt(categoryID_List.get(arg2));
                            // Old type rows are removed before the new request, so rows from two
                            // categories never stack up.
                            linearLayoutContent.removeAllViews();
                            spinner_CatID = spinner_Category.getSelectedItemPosition();

                            // Request Data
                            progressBar.setVisibility(View.VISIBLE);
                            // The content and buttons stay hidden, with the progress bar showing,
                            // until countLength in detailJsonRequest reaches zero.
                            linearLayoutContent.setVisibility(View.INVISIBLE);
                            linearLayoutButton.setVisibility(View.INVISIBLE);

                            typeJsonRequest(catID);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged: the category spinner stays empty and the panels set hidden in
                // onCreate stay hidden.
                VolleyLog.d(TAG, "Error; " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(categoryArrayReq);
    }

    /**
     * Fetches the list of type names for one category, then builds a label and spinner per type
     * and starts a detail request for each. getCatID is kept final so the reply can be checked
     * against the category selected at the time it arrives.
     */
    private void typeJsonRequest(final int getCatID){

        // For example, with catID 7 the request URL is the base type URL followed by 7.
        urlCatType += getCatID;

        JsonArrayRequest typeArrayReq = new JsonArrayRequest(urlCatType, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray typeResponse) {
                Log.d(TAG, typeResponse.toString());
                // A reply for a category no longer selected is dropped.
                if (getCatID != catID) {
                    return;
                }

                int i=0;
                // countLength starts equal to the type count and is counted down by each detail
                // reply. An empty array sends no detail request, so the panels are not shown for
                // that category.
                searchLength = typeResponse.length();
                countLength = searchLength;
                // Fresh arrays are created per response; replacing the spinner reference is what
                // marks older detail requests as stale.
                item = new String[searchLength];
                text = new String[searchLength];
                itemPosition = new int[searchLength];
                txtCatType = new TextView[searchLength];
                spinner = new Spinner[searchLength];
                // A single params object is shared by every spinner in this response.
                RelativeLayout.LayoutParams spinnerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                try {
                    while (i < searchLength) {
                        // Each element is read as a plain string, the type name, which is used
                        // both as the label and as a path segment of the tag URL.
                        catType = typeResponse.getString(i);

                        // TextView
                        txtCatType[i] = new TextView(AdvanceSearchNew.this);
                        txtCatType[i].setTextColor(Color.parseColor("#000000"));
                        txtCatType[i].setText(catType);
                        // Each label and spinner gets its loop index as its view ID, and
                        // detailJsonRequest's loops rely on getId() equalling that index.
                        txtCatType[i].setId(i);

                        // Text Size/Padding
                        if (screenDensity >= 3.0) {
                            // Density ladder: a density of 2.625 fails the 3.0 test and takes the
                            // 2.0 branch. The category spinner and title get the same values on
                            // every pass, so only the per-type label changes per pass.
                            spinner_Category.setPadding(10, 20, 40, 20);
                            txtCategory.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_xxhdpi));
                            txtCatType[i].setTextSize(getResources().getDimension(R.dimen.adSearch_content_xxhdpi));
                            txtCatType[i].setPadding(15, 20, 0, 5);
                        }else if (screenDensity >= 2.0) {
                            spinner_Category.setPadding(10, 20, 30, 20);
                            txtCategory.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_xhdpi));
                            txtCatType[i].setTextSize(getResources().getDimension(R.dimen.adSearch_content_xhdpi));
                            txtCatType[i].setPadding(14, 20, 0, 5);
                        }else if (screenDensity >= 1.5) {
                            spinner_Category.setPadding(10, 15, 20, 15);
                            txtCategory.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_hdpi));
                            txtCatType[i].setTextSize(getResources().getDimension(R.dimen.adSearch_content_hdpi));
                            txtCatType[i].setPadding(20, 20, 0, 5);
                        }else if (screenDensity >= 1.0) {
                            spinner_Category.setPadding(10, 10, 20, 10);
                            txtCategory.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_mdpi));
                            txtCatType[i].setTextSize(getResources().getDimension(R.dimen.adSearch_content_mdpi));
                            txtCatType[i].setPadding(8, 10, 0, 3);
                        }else if (screenDensity >= 0.75) {
                            spinner_Category.setPadding(10, 10, 10, 10);
                            txtCategory.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_ldpi));
                            txtCatType[i].setTextSize(getResources().getDimension(R.dimen.adSearch_content_ldpi));
                            txtCatType[i].setPadding(8, 10, 0, 3);
                        }

                        // Spinner
                        spinner[i] = new Spinner(AdvanceSearchNew.this);
                        // The spinner ID is the same index as its label, so the id equals loopNo
                        // in detailJsonRequest.
                        spinner[i].setId(i);
                        spinner[i].setBackgroundResource(R.drawable.round_search);
                        // The tag URL ends in the type name, a slash and the category ID, e.g. a
                        // type named Area in category 7 ends with Area/7.
                        urlCatTag += (catType + "/" + getCatID);

                        // The detail request runs asynchronously, so its reply may come after the
                        // rows below are added and in any order relative to the other types.
                        detailJsonRequest(urlCatTag, i);

                        // Layout Position
                        spinnerParam.addRule(RelativeLayout.BELOW, txtCatType[i].getId());
                        // The BELOW rule is added to the shared params object on each pass, so
                        // every spinner carries the same params.
                        spinner[i].setLayoutParams(spinnerParam);
                        linearLayoutContent.addView(txtCatType[i]);
                        linearLayoutContent.addView(spinner[i]);

                        i++;

                        // This resets to the base so the next type's segment is not appended onto
                        // this one's.
                        urlCatTag  = "https://api.voucher.example/shopapi/api/GetSearchCategoryTag/android/";

                    }

                } catch (JSONException e) {
                    // Rows built before the failing element stay on screen, and a toast reports
                    // the parse error.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(typeArrayReq);
        // The queued request already holds the concatenated URL string, so resetting the field
        // here only prepares the base for the next category.
        urlCatType = "https://api.voucher.example/shopapi/api/GetSearchCategoryType/android/";
    }

    /**
     * Fills one type's spinner, loopNo being its index, restores a saved selection if one applies,
     * and installs the listener that rebuilds the search summary. Each reply counts countLength
     * down by one.
     */
    private void detailJsonRequest(String urlDetail, final int loopNo){
        // The spinners of the category this request is for. Another category's type response
        // replaces them, and a reply that comes after that is dropped.
        final Spinner[] spinners = spinner;
        JsonArrayRequest detailArrayReq = new JsonArrayRequest(urlDetail, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray detailResponse) {
                Log.d(TAG, detailResponse.toString());
                if (spinners != spinner) {
                    return;
                }

                try {
                    ArrayList<String> listSpinnerDetail = new ArrayList<String>();

                    // Each element is read as a string entry for the spinner, in server order.
                    for (int j = 0 ; j < detailResponse.length(); j++) {
                        listSpinnerDetail.add(detailResponse.getString(j));
                    }

                    // loopNo indexes the spinner array captured at request time; the stale check
                    // above ensures that the field still refers to that array.
                    spinner[loopNo].setAdapter(new AdvanceSearchNew.MyAdapterContent(AdvanceSearchNew.this, R.layout.custom_categoryspinner_content1, listSpinnerDetail));

                    // Saved positions are restored only when the category currently shown sits at
                    // the same position as the saved one, so another category's spinners keep
                    // their defaults.
                    if (retrieveList.size() > 0){

                        if (posCategory == spinner_CatID){
                            // Because the id equals loopNo, only i equal to loopNo matches, e.g.
                            // spinner 2 takes retrieveList.get(2). The saved list needs at least
                            // loopNo plus 1 entries.
                            for (int i = 0; i < searchLength; i++) {

                                if (spinner[loopNo].getId() == i) {
                                    spinner[loopNo].setSelection(Integer.parseInt(retrieveList.get(i)));
                                }
                            }

                        }

                    }else {
                        // With no per-type list saved, only the first spinner is restored, from
                        // the locPosition saved with the category.
                        if (loopNo == 0 &&
                                spinner[loopNo].getId() == 0 &&
                                posCategory == spinner_CatID){
                            spinner[loopNo].setSelection(posLocation);
                        }
                    }

                    spinner[loopNo].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                            // Every selection rebuilds list and resultString from scratch over all
                            // types, not just the one that changed.
                            resultString = "";
                            list.clear();

                            for (int i = 0 ; i < searchLength; i++) {

                                // Only the slot whose index equals this spinner's id is refreshed;
                                // the other slots keep what their own spinners last stored.
                                if (spinner[loopNo].getId() == i) {
                                    item[i] = spinner[loopNo].getSelectedItem().toString();
                                    text[i] = txtCatType[loopNo].getText().toString();
                                    itemPosition[i] = spinner[loopNo].getSelectedItemPosition();
                                }

                                // list ends up with exactly searchLength entries, one per type in
                                // index order, as the Search button expects.
                                list.add(String.valueOf(itemPosition[i]));

                                if (i == 0){
                                    // For types A and B with chosen entries x and y, the result is
                                    // A.x,B.y. A slot whose spinner has not fired yet still holds
                                    // null in item and text, which concatenation renders as the
                                    // word null.
                                    resultString += text[i] + "." + item[i];
                                }else {
                                    resultString += "," + text[i] + "." + item[i];
                                }

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                // This decrement runs after a successful fill and after a parse error alike. The
                // stale early return and the error listener both skip it.
                countLength--;

                // The panels are shown when the count reaches 0. With 4 types the count goes 3, 2,
                // 1, 0, so they appear after the fourth response arrives.
                if (countLength == 0){

                    progressBar.setVisibility(View.INVISIBLE);
                    linearLayoutContent.setVisibility(View.VISIBLE);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayoutButton.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a failed detail request only the progress bar is hidden; countLength is not
                // decremented, so the panels stay hidden.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),
                        "Error: " + error.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(detailArrayReq);

    }

    /**
     * Draws the category spinner: a white drop-down row and a closed view with a label and a white
     * arrow, both sized by density.
     */
    public class MyAdapterTitle extends ArrayAdapter<String> {

        public MyAdapterTitle(Context context, int textViewResourceId, ArrayList list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Drop-down rows are reused when Android passes one back and inflated only when
            // convertView is null.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.custom_categoryspinner_title2, parent, false);
            }

            // Setup TextView Value & Style
            txtSpinnerTitle2 = (TextView) convertView.findViewById(R.id.txt_spinnerTitle2);
            // The text comes from the outer categoryDes_List rather than from the adapter's own
            // list; the two are the same list object passed in at construction.
            txtSpinnerTitle2.setText(categoryDes_List.get(position));
            txtSpinnerTitle2.setTextColor(getResources().getColor(R.color.White));
            txtSpinnerTitle2.setPadding(10,10,10,10);

            // Padding and TextSize
            if (screenDensity >= 3.0) {
                txtSpinnerTitle2.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_xxhdpi));

            }else if (screenDensity >= 2.0) {
                txtSpinnerTitle2.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_xhdpi));

            }else if (screenDensity >= 1.5) {
                txtSpinnerTitle2.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_hdpi));

            }else if (screenDensity >= 1.0) {
                txtSpinnerTitle2.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_mdpi));

            }else if (screenDensity >= 0.75) {
                txtSpinnerTitle2.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_ldpi));

            }

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner view always inflates a fresh row and ignores convertView.
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // Inflate the layout for the selected item
            View row = getLayoutInflater().inflate(
                    R.layout.custom_categoryspinner_title1, parent, false);


            imgTitle = (ImageView) row.findViewById(R.id.img_spinnerTitle);
            imgTitle.setPadding(0, 0, imgTitlePaddingRight, 0);
            imgTitle.setBackgroundResource(R.drawable.ic_arrow_down_white);

            // set the data into spinner widget
            txtSpinnerTitle1 = (TextView) row.findViewById(R.id.txt_spinnerTitle1);
            txtSpinnerTitle1.setText(categoryDes_List.get(position));
            txtSpinnerTitle1.setPadding(0,0,txtSpinnerTitle1PaddingRight,0);

            // Padding and TextSize
            if (screenDensity >= 3.0) {
                txtSpinnerTitle1.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_xxhdpi));
                // Width and height are set in raw pixels from the fields above, e.g. 24 by 24 at a
                // density of 2.0.
                imgTitle.getLayoutParams().width = titleArrowSizeXxhdpi;
                imgTitle.getLayoutParams().height = titleArrowSizeXxhdpi;
            }else if (screenDensity >= 2.0) {
                txtSpinnerTitle1.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_xhdpi));
                imgTitle.getLayoutParams().width = titleArrowSizeXhdpi;
                imgTitle.getLayoutParams().height = titleArrowSizeXhdpi;
            }else if (screenDensity >= 1.5) {
                txtSpinnerTitle1.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_hdpi));
                imgTitle.getLayoutParams().width = titleArrowSizeHdpi;
                imgTitle.getLayoutParams().height = titleArrowSizeHdpi;
            }else if (screenDensity >= 1.0) {
                txtSpinnerTitle1.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_mdpi));
                imgTitle.getLayoutParams().width = titleArrowSizeMdpi;
                imgTitle.getLayoutParams().height = titleArrowSizeMdpi;
            }else if (screenDensity >= 0.75) {
                txtSpinnerTitle1.setTextSize(getResources().getDimension(R.dimen.adSearch_textSize_ldpi));
                imgTitle.getLayoutParams().width = titleArrowSizeLdpi;
                imgTitle.getLayoutParams().height = titleArrowSizeLdpi;
            }

            // requestLayout makes the changed width and height take effect on the inflated row.
            imgTitle.requestLayout();

            return row;
        }

    }

    /**
     * Draws a detail spinner: a black drop-down row and a closed view with a label and a black
     * arrow, sized by density.
     */
    public class MyAdapterContent extends ArrayAdapter<String> {

        ArrayList<String> arrayList = new ArrayList<String>();

        public MyAdapterContent(Context context, int textViewResourceId, ArrayList arrayList) {
            super(context, textViewResourceId, arrayList);
            // The field is replaced by the list passed in, so the rows read the same entries the
            // superclass was given.
            this.arrayList = arrayList;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            // As with the title adapter, a recycled drop-down row is reused and a new one is
            // inflated only when convertView is null.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.custom_categoryspinner_content2, parent, false);
            }

            txtSpinnerContent2 = (TextView) convertView.findViewById(R.id.txt_spinnerContentDetail2);
            txtSpinnerContent2.setText(arrayList.get(position));
            txtSpinnerContent2.setTextColor(getResources().getColor(R.color.Black));

            // Padding and TextSize
            if (screenDensity >= 3.0) {
                txtSpinnerContent2.setTextSize(getResources().getDimension(R.dimen.adSearch_content_xxhdpi));
                txtSpinnerContent2.setPadding(20, 20, 20, 20);
            }else if (screenDensity >= 2.0) {
                txtSpinnerContent2.setTextSize(getResources().getDimension(R.dimen.adSearch_content_xhdpi));
                txtSpinnerContent2.setPadding(20, 20, 20, 20);
            }else if (screenDensity >= 1.5) {
                txtSpinnerContent2.setTextSize(getResources().getDimension(R.dimen.adSearch_content_hdpi));
                txtSpinnerContent2.setPadding(20, 20, 20, 20);
            }else if (screenDensity >= 1.0) {
                txtSpinnerContent2.setTextSize(getResources().getDimension(R.dimen.adSearch_content_mdpi));
                txtSpinnerContent2.setPadding(10, 10, 10, 10);
            }else if (screenDensity >= 0.75) {
                txtSpinnerContent2.setTextSize(getResources().getDimension(R.dimen.adSearch_content_ldpi));
                txtSpinnerContent2.setPadding(10, 10, 10, 10);
            }

            return convertView;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * A new row is inflated on each call; convertView is not reused.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent) {

            // Inflate the row layout
            View row = getLayoutInflater().inflate(R.layout.custom_categoryspinner_content1, parent, false);

            // Get view from row defined in XML
            txtSpinnerContent1 = (TextView) row.findViewById(R.id.txt_spinnerContentDetail1);
            txtSpinnerContent1.setText(arrayList.get(position));
            txtSpinnerContent1.setTextColor(getResources().getColor(R.color.Black));

            imgContent = (ImageView) row.findViewById(R.id.img_spinnerContent);
            imgContent.setBackgroundResource(R.drawable.ic_arrow_down_black);

            // Padding and TextSize
            if (screenDensity >= 3.0) {
                txtSpinnerContent1.setTextSize(getResources().getDimension(R.dimen.adSearch_content_xxhdpi));
                txtSpinnerContent1.setPadding(10, 10, 10, 10);
                // Arrow sizes are raw pixels, e.g. 28 by 28 at a density of 3.0 or above.
                imgContent.getLayoutParams().height = contentArrowSizeXxhdpi;
                imgContent.getLayoutParams().width = contentArrowSizeXxhdpi;
            }else if (screenDensity >= 2.0) {
                txtSpinnerContent1.setTextSize(getResources().getDimension(R.dimen.adSearch_content_xhdpi));
                txtSpinnerContent1.setPadding(10, 10, 10, 10);
                imgContent.getLayoutParams().height = contentArrowSizeXhdpi;
                imgContent.getLayoutParams().width = contentArrowSizeXhdpi;
            }else if (screenDensity >= 1.5) {
                txtSpinnerContent1.setTextSize(getResources().getDimension(R.dimen.adSearch_content_hdpi));
                txtSpinnerContent1.setPadding(10, 10, 10, 10);
                imgContent.getLayoutParams().height = contentArrowSizeHdpi;
                imgContent.getLayoutParams().width = contentArrowSizeHdpi;
            }else if (screenDensity >= 1.0) {
                txtSpinnerContent1.setTextSize(getResources().getDimension(R.dimen.adSearch_content_mdpi));
                txtSpinnerContent1.setPadding(5, 5, 5, 5);
                imgContent.getLayoutParams().height = contentArrowSizeMdpi;
                imgContent.getLayoutParams().width = contentArrowSizeMdpi;
            }else if (screenDensity >= 0.75) {
                txtSpinnerContent1.setTextSize(getResources().getDimension(R.dimen.adSearch_content_ldpi));
                txtSpinnerContent1.setPadding(5, 5, 5, 5);
                imgContent.getLayoutParams().height = contentArrowSizeLdpi;
                imgContent.getLayoutParams().width = contentArrowSizeLdpi;
            }

            // This is needed so the layout param changes above take effect on the row.
            imgContent.requestLayout();

            return row;

        }
    }

}
