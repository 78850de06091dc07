/*
 * Shows the detail page for one voucher offer. onCreate binds the views, hides the content behind
 * a progress bar and sends a Volley GET for the offer id passed in the "OfferId" extra. The
 * response handler fills the text fields, HTML sections, company arrays, review list and map, and
 * starts one background download per detail image. The page becomes visible when the last-indexed
 * image arrives, or at once when there are no images. The parsed fields and arrays are shared
 * state that the Purchase, Share, image, contact and review buttons read later, so those actions
 * carry real data only after a response has been handled.
 */
package voucher2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.galdedex.isi.AlertDialog;
import com.galdedex.isi.DateVerification;
import com.galdedex.isi.Login;
import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voucher1.AppController;

import voucher3.m_Voucher3;

/**
 * One offer's detail screen; every click listener and network callback here runs on the main
 * thread and shares the fields below.
 */
public class m_Voucher2 extends ActionBarActivity {
    private static String TAG = m_Voucher2.class.getSimpleName();
    private TextView txtTitle, txtCoName, txtDayCount, txtBought, txtDiscount, txtCurrency, txtFullValue, txtCustPrice;
    private NetworkImageView imageURL;

    /**
     * Raw strings from the last detail response; Purchase and Share read them, so until a response
     * is handled they are still null.
     */
    String jTitle, jImage, jHighlights, jFinePrint, jAboutDeal, jFullValue, jCustPrice, jCoName, jBought, jendDate;
    String promoExpiry, shareLink, percentOff;
    /**
     * Parallel arrays with one slot per entry in "Companies", holding the raw values including
     * empty strings; index i in each belongs to the same company and matches row i of the contact
     * dialog list.
     */
    String[] name, address, gps, phone, website, fb, email;
    String[] review_name, review_comment, review_date, review_star;
    TextView titleHighlight, titleFinePrint, titleContactUs, titleAboutDeal;
    Button btnPurchase, btnShare;
    Button btnMap, btnCall, btnWebsite, btnFacebook;
    Button btnUserReview;

    /**
     * After the company loop these hold only the last company, with empty values replaced by "Not
     * Available.".
     */
    String strName, strAddress, strPhone, strWebsite, strFb, strEmail, strGps;

    Dialog dialogContactUs;
    TextView txtContactUsTitle;
    ListView listView_ContactUs;
    Dialog dialogUserReview;
    TextView txtUserreview, txtEmpty;
    ListView lv_userReview;
    Button btnSlideMenu1;
    CustomUserReview userReviewAdapter;
    CustomContactList contactListAdapter;
    GoogleMap googleMap;
    Double latitude, longitude;

    ImageButton btnViewImage;
    ScrollView scrollView;
    ProgressBar progressBar;
    ListView listView_Image;
    ViewImageAdapter imageAdapter;
    LinearLayout linearLayout_Image;
    ImageView imageViewDetails;

    String fontRobotoThin, fontRobotoBold, fontRobotoRegular;
    Typeface tf_robotoThin, tf_robotoBold, tf_robotoRegular;
    int screenWidth; int screenHeight;
    /**
     * imageLength is the number of detail images and decides which image task reveals the page.
     */
    String dayRemains; int imageLength; double screenInches; int screenSize;

    /**
     * Base endpoint; onCreate appends the offer id once, so a later call to
     * voucherJsonObjectRequest reuses the completed address.
     */
    String urlID; private String url = "https://www.voucher-shop.example/api/api/GetSearchDetail/android/";
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private SlidingMenuMain slidingMenuMain; private Context mContext;
    InputMethodManager imm; SharedPreferences spLogin;
    /**
     * Editor for the "MyVoucher" preferences, rewritten on each Purchase click.
     */
    SharedPreferences spVoucher; SharedPreferences.Editor editorVoucher;

    /**
     * These lists are only ever appended to in this class, so each handled response adds its
     * entries after any earlier ones.
     */
    ArrayList<ReviewList> reviewList = new ArrayList<ReviewList>();
    ArrayList<String> gpsList = new ArrayList<String>();
    ArrayList<ContactUsList> contactUsLists = new ArrayList<ContactUsList>();
    List<ImageList> imageList = new ArrayList<ImageList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this; setContentView(R.layout.activity_m_voucher2);
        // DateVerification is built with this activity and the object is not kept.
        new DateVerification(m_Voucher2.this);

        // The connectivity result is not used here: when offline a dialog opens, but the detail
        // request below is still sent. A missing extra leaves urlID null, which the string
        // concatenation below turns into "null".
        isNetworkConnected(); urlID = getIntent().getStringExtra("OfferId");
        slidingMenuMain = new SlidingMenuMain(this, "vouchers");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        spVoucher = getSharedPreferences("MyVoucher", MODE_PRIVATE);
        editorVoucher = spVoucher.edit();

        // Example: an OfferId of "123" yields the base address ending in "/android/123".
        url = url + urlID;

        // Masks screenLayout down to its size bits, giving one of the
        // Configuration.SCREENLAYOUT_SIZE_* values.
        screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        linearLayout_Image = (LinearLayout) findViewById(R.id.linearLayout_image);
        imageURL = (NetworkImageView) findViewById(R.id.v2_image);
        txtTitle = (TextView) findViewById(R.id.v2_title);
        txtCoName = (TextView) findViewById(R.id.v2_companyName);
        txtDayCount = (TextView) findViewById(R.id.v2_dayCount);
        txtBought = (TextView) findViewById(R.id.v2_boughtNo);
        txtDiscount = (TextView) findViewById(R.id.v2_discountRate);
        txtFullValue = (TextView) findViewById(R.id.v2_FullValue);
        txtCustPrice = (TextView) findViewById(R.id.v2_CustPrice);
        txtCurrency = (TextView) findViewById(R.id.v2_Currency);

        titleHighlight = (TextView) findViewById(R.id.txt_Highlight);
        titleFinePrint = (TextView) findViewById(R.id.txt_FinePrint);
        titleContactUs = (TextView) findViewById(R.id.txt_ContactUs);
        titleAboutDeal = (TextView) findViewById(R.id.txt_AboutDeal);
        btnPurchase = (Button) findViewById(R.id.btn_Purchase);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnMap = (Button) findViewById(R.id.btn_contactUs_Address);
        btnCall = (Button) findViewById(R.id.btn_contactUs_Call);
        btnWebsite = (Button) findViewById(R.id.btn_contactUs_website);
        btnFacebook = (Button) findViewById(R.id.btn_contactUs_facebook);
        btnUserReview = (Button) findViewById(R.id.btn_UserReview);
        btnSlideMenu1 = (Button) findViewById(R.id.btn_slideMenu1);
        btnViewImage = (ImageButton) findViewById(R.id.btnViewImage);
        scrollView = (ScrollView) findViewById(R.id.v2_parentScollView);
        progressBar = (ProgressBar) findViewById(R.id.v2_progressBar);
        listView_Image = (ListView) findViewById(R.id.image_listView);

        // The content stays hidden behind the progress bar until the last detail image is done,
        // or the detail response has none.
        btnPurchase.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        fontRobotoThin = "fonts/Roboto-Thin.ttf";
        fontRobotoBold = "fonts/Roboto-Bold.ttf";
        fontRobotoRegular = "fonts/Roboto-Regular.ttf";

        tf_robotoThin = Typeface.createFromAsset(getAssets(), fontRobotoThin);
        tf_robotoBold = Typeface.createFromAsset(getAssets(), fontRobotoBold);
        tf_robotoRegular = Typeface.createFromAsset(getAssets(), fontRobotoRegular);

        titleHighlight.setTypeface(tf_robotoThin);
        titleFinePrint.setTypeface(tf_robotoThin);
        titleContactUs.setTypeface(tf_robotoThin);
        titleAboutDeal.setTypeface(tf_robotoThin);
        btnUserReview.setTypeface(tf_robotoThin);

        // Diagonal in inches from pixel size over densityDpi; for example 1080x1920 at 480 gives
        // 2.25 and 4.0 inches and sqrt(5.0625 + 16) ≈ 4.59. densityDpi is a density bucket, so
        // this is an estimate.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        double wi = (double) w / (double) dm.densityDpi;
        double hi = (double) h / (double) dm.densityDpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        screenInches = Math.sqrt(x + y);

        // screenWidth picks the detail image padding and screenHeight sets the detail image
        // height.
        screenWidth = w; screenHeight = h;

        // Called after all views are bound because the response handler writes straight into them.
        voucherJsonObjectRequest();

        // Purchase button
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click so that a login completed since the last click is picked up.
                spLogin = getSharedPreferences("MyLogin", MODE_PRIVATE);
                String spResult = spLogin.getString("spRetValue","");

                // Clearing first drops any keys left from an earlier voucher before the five new
                // values are committed.
                editorVoucher.clear().commit();
                editorVoucher.putString("vTitle", jTitle);
                editorVoucher.putString("vImage", jImage);
                editorVoucher.putString("vCustPrice", jCustPrice);
                editorVoucher.putString("vOfferId", urlID);
                editorVoucher.putString("vPromoExpiry", promoExpiry);
                editorVoucher.commit();

                // Only the exact string "1" counts as logged in; a missing key reads as "" and
                // leads to Login with the "purchase" tag. When the else branch is reached, its
                // test is always true.
                if (!spResult.equals("1")) {
                    new Login(m_Voucher2.this, imm, "purchase");

                } else if (spResult.equals("1")) {
                    Intent intent3 = new Intent(m_Voucher2.this, m_Voucher3.class);
                    m_Voucher2.this.startActivity(intent3);
                }
            }
        });

        // Sharing
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Built from whatever the last response stored; the price is always labelled RM.
                String shareBody = "SHOP_VOUCHER\n\nI would like to share a good deal with you - " + jTitle + "\nValid at - " + jCoName +
                        "\nOnly RM" + jCustPrice + "\n\n" + shareLink;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        btnViewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes GridViewImage the same escaped URLs the detail tasks download, in
                // response order.
                ArrayList<String> images = new ArrayList<String>();
                for (ImageList image : imageList) {
                    images.add(image.getImageJpeg());
                }
                Intent intentImage = new Intent(m_Voucher2.this, GridViewImage.class);
                intentImage.putExtra("offerID", urlID);
                intentImage.putStringArrayListExtra("imageList", images);
                startActivity(intentImage);
            }
        });


        // Dialog
        dialogContactUs = new Dialog(this);
        dialogContactUs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogContactUs.setContentView(R.layout.dialog_contactlist);
        txtContactUsTitle = (TextView) dialogContactUs.findViewById(R.id.txt_ContactUs_Title);
        listView_ContactUs = (ListView) dialogContactUs.findViewById(R.id.listview_ContactUs);

        // Contact Us
        // Address
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtContactUsTitle.setText("Select a location:");
                contactListAdapter = new CustomContactList(m_Voucher2.this, contactUsLists, "map");
                listView_ContactUs.setAdapter(contactListAdapter);
                dialogContactUs.show();
                listView_ContactUs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // View Google Maps
                        Intent intentMap = new Intent(m_Voucher2.this, GoogleMaps.class);
                        // "subMap" carries the chosen company's GPS, while a tap on the embedded
                        // map sends "mainMap" with the first company's.
                        intentMap.putExtra("type", "subMap");
                        intentMap.putExtra("gpsPos", gps[position]);
                        intentMap.putExtra("gps", gps);
                        intentMap.putExtra("name", name);
                        intentMap.putExtra("address", address);
                        intentMap.putExtra("phone", phone);
                        intentMap.putExtra("email", email);
                        startActivity(intentMap);
                    }
                });
            }
        });

        // Call
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtContactUsTitle.setText("Pick a call:");
                contactListAdapter = new CustomContactList(m_Voucher2.this, contactUsLists, "phone");
                listView_ContactUs.setAdapter(contactListAdapter);
                dialogContactUs.show();
                listView_ContactUs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Call merchant
                        Intent intentCall = new Intent(Intent.ACTION_DIAL);
                        intentCall.setData(Uri.parse("tel:" + phone[position]));
                        startActivity(intentCall);
                    }
                });
            }
        });
        // Website
        btnWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtContactUsTitle.setText("Choose a website:");
                contactListAdapter = new CustomContactList(m_Voucher2.this, contactUsLists, "website");
                listView_ContactUs.setAdapter(contactListAdapter);
                dialogContactUs.show();
                listView_ContactUs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // View website
                        try {
                            Intent intentWebsite =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(website[position]));
                            startActivity(intentWebsite);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // Facebook
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtContactUsTitle.setText("Choose a facebook:");
                contactListAdapter = new CustomContactList(m_Voucher2.this, contactUsLists, "fb");
                listView_ContactUs.setAdapter(contactListAdapter);
                dialogContactUs.show();
                listView_ContactUs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // View fb
                        try {
                            Intent intentWebsite =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(fb[position]));
                            startActivity(intentWebsite);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Not Available.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        // Built once and reused; each click only refreshes its title and list.
        dialogUserReview = new Dialog(this);
        dialogUserReview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUserReview.setContentView(R.layout.dialog_user_review);
        txtUserreview = (TextView) dialogUserReview.findViewById(R.id.txt_UserReview_Title);
        lv_userReview = (ListView) dialogUserReview.findViewById(R.id.listview_UserReview);
        txtEmpty = (TextView) dialogUserReview.findViewById(R.id.empty);

        // User Review
        btnUserReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reviews the empty-state text is shown instead of a list; otherwise a new
                // adapter over reviewList is set on every click.
                if (reviewList.size() < 1) {
                    txtUserreview.setText("User Review");
                    lv_userReview.setEmptyView(findViewById(R.id.empty));
                    txtEmpty.setVisibility(View.VISIBLE);
                } else {
                    userReviewAdapter = new CustomUserReview(m_Voucher2.this, reviewList);
                    txtUserreview.setText("User Review");
                    lv_userReview.setAdapter(userReviewAdapter);
                }
                dialogUserReview.show();
            }
        });
    }

    /**
     * Sends the detail GET through the shared Volley queue, and Volley delivers the response on
     * the main thread. A missing key or wrong type throws JSONException, which stops parsing at
     * that point, shows a toast and leaves the page hidden.
     */
    private void voucherJsonObjectRequest() {
        JsonObjectRequest voucherRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                try {
                    // The alert opens, but parsing continues with the empty values.
                    if (response.getString("Title").equals("")) {
                        new AlertDialog(m_Voucher2.this, "reload","","Low Internet Connectivity");
                    }
                    // Spaces become %20, so "deal photo.jpg" becomes "deal%20photo.jpg"; no other
                    // characters are escaped.
                    jImage = response.getString("Link").replace(" ","%20");
                    jTitle = response.getString("Title");
                    jCoName = response.getString("Location");
                    jendDate = response.getString("FeatureEnd");
                    jBought = response.getString("Bought");
                    jFullValue = response.getString("FullValue");
                    jCustPrice = response.getString("CustPrice");
                    shareLink = response.getString("ShareLink");
                    jHighlights = response.getString("Highlights");
                    jFinePrint = response.getString("FinePrint");
                    jAboutDeal = response.getString("AboutDeal");
                    // Read as an int, so a non-numeric value throws JSONException.
                    final int daysRemain = response.getInt("DaysRemain");
                    percentOff = response.getString("PercentOff");
                    promoExpiry = response.getString("PromoExpiry");

                    // CONTACT US
                    JSONArray jCoInfo = response.getJSONArray("Companies");

                    // All seven arrays are replaced with new ones sized to the current company
                    // count, so an empty "Companies" array leaves them at length zero.
                    name = new String[jCoInfo.length()];
                    address = new String[jCoInfo.length()];
                    gps = new String[jCoInfo.length()];
                    phone = new String[jCoInfo.length()];
                    website= new String[jCoInfo.length()];
                    fb = new String[jCoInfo.length()];
                    email = new String[jCoInfo.length()];
                    for (int i = 0; i < jCoInfo.length(); i++) {
                        JSONObject jsonObject = jCoInfo.getJSONObject(i);

                        // Save in array for list contact us
                        name[i] = jsonObject.getString("CoName");
                        address[i] = jsonObject.getString("CoAddress");
                        phone[i] = jsonObject.getString("CoPhone");
                        email[i] = jsonObject.getString("CoEmail");
                        website[i] = jsonObject.getString("CoWebsite");
                        fb[i] = jsonObject.getString("CoFacebook");
                        gps[i] = jsonObject.getString("CoGPS");

                        // Save in variable for actual contact us
                        strName = jsonObject.getString("CoName");
                        strAddress = jsonObject.getString("CoAddress");
                        strPhone = jsonObject.getString("CoPhone");
                        strEmail = jsonObject.getString("CoEmail");
                        strWebsite = jsonObject.getString("CoWebsite");
                        strFb = jsonObject.getString("CoFacebook");
                        strGps = jsonObject.getString("CoGPS");

                        // Each row shows "Not Available." for an empty field, while the arrays
                        // above keep the raw empty value. Email and GPS are not set on the row.
                        ContactUsList cul = new ContactUsList();
                        gpsList.add(jsonObject.getString("CoGPS"));
                        if (strName.equals("")) {
                            strName = "Not Available.";
                            cul.setContact_title(strName);
                        } else {
                            cul.setContact_title(strName);
                        }
                        if (strAddress.equals("")) {
                            strAddress = "Not Available.";
                            cul.setContact_address(strAddress);
                        } else {
                            cul.setContact_address(strAddress);
                        }
                        if (strPhone.equals("")) {
                            strPhone = "Not Available.";
                            cul.setContact_phone(strPhone);
                        } else {
                            cul.setContact_phone(strPhone);
                        }
                        if (strWebsite.equals("")) {
                            strWebsite = "Not Available.";
                            cul.setContact_website(strWebsite);
                        } else {
                            cul.setContact_website(strWebsite);
                        }
                        if (strFb.equals("")) {
                            strFb = "Not Available.";
                            cul.setContact_fb(strFb);
                        } else {
                            cul.setContact_fb(strFb);
                        }
                        contactUsLists.add(cul);
                    }

                    // REVIEW
                    JSONArray jReview = response.getJSONArray("UserReviews");

                    // These arrays mirror reviewList, which is what the review dialog reads.
                    review_name = new String[jReview.length()];
                    review_comment = new String[jReview.length()];
                    review_date = new String[jReview.length()];
                    review_star = new String[jReview.length()];
                    for (int i = 0; i < jReview.length(); i++) {
                        JSONObject jsonObject = jReview.getJSONObject(i);

                        ReviewList rl = new ReviewList();
                        rl.setReview_Name(jsonObject.getString("Nickname"));
                        rl.setReview_Comment(jsonObject.getString("Comment"));
                        rl.setReview_Date(jsonObject.getString("ReviewDate"));
                        rl.setReview_Star(jsonObject.getString("Star"));
                        reviewList.add(rl);

                        review_name[i] = jsonObject.getString("Nickname");
                        review_date[i] = jsonObject.getString("ReviewDate");
                        review_comment[i] = jsonObject.getString("Comment");
                        review_star[i] = jsonObject.getString("Star");
                    }

                    // MAPS
                    try {
                        // Example: "3.1,101.6" splits into 3.1 and 101.6. parseDouble ignores
                        // surrounding spaces, so "3.1, 101.6" works too. Only the first company is
                        // placed on the map.
                        String[] latLong = gps[0].split(",");
                        latitude = Double.parseDouble(latLong[0]);
                        longitude = Double.parseDouble(latLong[1]);
                        createMapView();
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        // No company, or a first GPS value that is not "lat,lng": the map gets no
                        // marker and the rest of the page still shows.
                    }

                    // DETAILS
                    if (imageLoader == null) {
                        imageLoader = AppController.getInstance().getImageLoader();
                    }
                    imageURL.setImageUrl(jImage, imageLoader);
                    txtTitle.setText(jTitle);
                    txtCoName.setText(jCoName);
                    txtDiscount.setText(percentOff + "%");
                    dayRemains = String.valueOf(daysRemain);
                    // The plural appears only above one, so 1, 0 and negatives all read "day"; for
                    // example 0 gives "Left: 0 day".
                    if (daysRemain > 1) {
                        txtDayCount.setText("Left: " + dayRemains + " days");
                    } else {
                        txtDayCount.setText("Left: " + dayRemains + " day");
                    }
                    txtBought.setText(jBought + " Bought");
                    txtFullValue.setText("RM " + jFullValue);
                    // ORs in the strike-through flag so the other paint flags are kept.
                    txtFullValue.setPaintFlags(txtFullValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    txtCurrency.setText("RM ");
                    txtCustPrice.setText(jCustPrice);
                    WebView wvHighlight = (WebView) findViewById(R.id.webView_highlight);
                    // The HTML strings from the response are shown as they are in each WebView.
                    wvHighlight.loadData(jHighlights, "text/html", "UTF-8");

                    WebView wvFinePrint = (WebView) findViewById(R.id.webView_finePrint);
                    wvFinePrint.loadData(jFinePrint, "text/html", "UTF-8");

                    WebView wvAbout = (WebView) findViewById(R.id.webView_aboutUs);
                    wvAbout.loadData(jAboutDeal, "text/html", "UTF-8");

                    // Each entry of "AboutDealJPEG" is read as a String URL.
                    JSONArray image = response.getJSONArray("AboutDealJPEG");
                    // Set before any task starts, so every onPostExecute compares against the
                    // final count.
                    imageLength = image.length();
                    for (int i = 0; i < image.length(); i++) {
                        String links = ((String) image.get(i)).replace(" ","%20");

                        ImageList imageList1 = new ImageList();
                        imageList1.setImageJpeg(links);
                        imageList.add(imageList1);

                        imageViewDetails = new ImageView(m_Voucher2.this);
                        // The loop index becomes the view id so the image task can tell which
                        // image is the last one.
                        imageViewDetails.setId(i);
                        imageViewDetails.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Padding is in pixels: screens under 400 px wide get 10/5, others 20/10.
                        if (screenWidth < 400) {
                            imageViewDetails.setPadding(10, 5, 10, 5);
                        } else {
                            imageViewDetails.setPadding(20, 10, 20, 10);
                        }
                        // One AsyncTask per image. Each view is added to the layout when its task
                        // finishes, so the on-screen order follows completion order, not array
                        // order.
                        new convertImageTask(imageViewDetails).execute(links);
                    }

                    imageAdapter = new ViewImageAdapter(m_Voucher2.this, imageList);
                    // With no detail images there is nothing to wait for.
                    if (imageLength == 0) {
                        btnPurchase.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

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
                // Only the log and the alert follow; the page stays behind the progress bar.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A screen already closed by Back has no window left for the alert.
                if (!isFinishing()) {
                    new AlertDialog(m_Voucher2.this, "reload", "", "Network Connection Error");
                }
            }
        });

        AppController.getInstance().addToRequestQueue(voucherRequest);
    }


    /**
     * Places the first company's marker only when googleMap is still null, so a later response
     * adds no marker. A missing fragment, or a null from getMap(), fails with NullPointerException
     * at its first use and lands in the catch below.
     */
    private void createMapView() {
        /**
         * Catch the null pointer exception that
         * may be thrown when using the map
         */
        LatLng latLng = new LatLng(latitude, longitude);

        try {
            if (null == googleMap) {
                googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapView)).getMap();
                googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(name[0]).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pointer))
                ).showInfoWindow();

                // Jumps straight to zoom 15 on the marker, then runs a 500 ms zoom animation to
                // that same level.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 500, null);

                // A tap anywhere opens the full map centred on the first company, with all
                // companies passed along.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng arg0) {
                        // Intent View Google Maps
                        Intent intent = new Intent(m_Voucher2.this, GoogleMaps.class);
                        intent.putExtra("type", "mainMap");
                        intent.putExtra("gpsPos", gps[0]);
                        intent.putExtra("gps", gps);
                        intent.putExtra("name", name);
                        intent.putExtra("address", address);
                        intent.putExtra("phone", phone);
                        intent.putExtra("email", email);
                        startActivity(intent);
                    }
                });

                // If the map is still null, show an error to the user
                if (null == googleMap){
                    Toast.makeText(getApplicationContext(),"Error creating map",Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NullPointerException exception){
            Log.e("mapApp", exception.toString());
            Toast.makeText(getApplicationContext(),"Error creating map",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads one image in the background, then attaches it to its ImageView on the main thread.
     */
    private class convertImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageViewConvert;
        public convertImageTask(ImageView imageViewIn) {
            imageViewConvert = imageViewIn;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            String url = urls[0];
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imageViewConvert.setImageBitmap(result);

            // The view is added even when the bitmap is null.
            linearLayout_Image.addView(imageViewConvert);
            // Height is set after addView because a new view has no layout params until it is
            // added. Example: screenHeight 1920 gives 1920 / 2.55 ≈ 752.9, truncated to 752 px.
            imageViewConvert.getLayoutParams().height = (int) (screenHeight / 2.55);
            imageViewConvert.requestLayout();

            // The page is shown when the image whose id equals imageLength - 1 (the last index,
            // set from the loop counter) finishes. setImageBitmap wraps even a null bitmap in a
            // drawable, so a failed last image shows it too. Tasks can finish in any order, so
            // earlier images may still be loading when this happens. An empty AboutDealJPEG shows
            // the page in the detail response handler instead.
            if ((imageViewConvert.getId() == imageLength-1) && (imageViewConvert.getDrawable() != null)) {
                btnPurchase.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks only whether an active network exists; when there is none, the blocking dialog opens
     * and false is returned.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            networkDialog(); return false;
        } else {
            return true;
        }
    }

    private void networkDialog() {
        // Not cancelable, so the user must choose RETRY or CANCEL.
        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(m_Voucher2.this, android.app.AlertDialog.THEME_HOLO_DARK);
        alertDialogBuilder.setCancelable(false)
                .setMessage("Network Connection Error")
                .setPositiveButton("RETRY",
                        new DialogInterface.OnClickListener() {
                            // Pressing a button dismisses this dialog by default, whatever the
                            // retry check finds.
                            public void onClick(DialogInterface dialog, int id) {
                                // Retry checks again. While still offline the check opens a fresh
                                // dialog; once connected it resends the detail request.
                                if(isNetworkConnected()) {
                                    alertDialogBuilder.create().hide();
                                    voucherJsonObjectRequest();
                                }
                            }
                        })
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            // Cancel closes the whole detail screen.
                            public void onClick(DialogInterface dialog, int id) {
                                m_Voucher2.this.finish();
                            }
                        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // SlideMenu
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if(keyCode == KeyEvent.KEYCODE_MENU)   {
            slidingMenuMain.toggleMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenuMain.menuShow()) { slidingMenuMain.toggleMenu(); }
            else { finish(); }
            return true;
        }
        return false;
    }
}
