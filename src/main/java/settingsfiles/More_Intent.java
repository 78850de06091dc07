/*
 * Shows one of four information screens, chosen by the "more_status" string extra of the launching
 * intent. "aboutus" uses a static layout, "contactus" places a More_ContactUs fragment in
 * container_wrapper, and "TnC" and "pivacy_policy" load bundled HTML assets into a WebView.
 */
package settingsfiles;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

import com.galdedex.isi.LoadingDialog;
import com.galdedex.isi.R;

public class More_Intent extends ActionBarActivity{
    LoadingDialog loadingDialog ;
    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new LoadingDialog(this);

        // Only the four values compared below set a content view; any other value leaves the
        // activity without a layout.
        status = getIntent().getStringExtra("more_status");

        if (status.equals("aboutus")) {

            setContentView(R.layout.more_about_us);

        } else if (status.equals("contactus")) {

            setContentView(R.layout.container_wrapper);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out any fragment already in container_wrapper for a new
            // More_ContactUs, and commit schedules the change.
            fragmentTransaction.replace(R.id.container_wrapper, new More_ContactUs());
            fragmentTransaction.commit();

        } else if (status.equals("TnC")) {

            // The loading dialog is shown and then hidden within onCreate, around setting the
            // layout and starting the asset load.
            loadingDialog.showpDialog();

            setContentView(R.layout.more_terms_conditions);

            WebView webView = (WebView) findViewById(R.id.webView_termsConditions);
            webView.loadUrl("file:///android_asset/terms.html");

            loadingDialog.hidepDialog();

        } else if (status.equals("pivacy_policy")) {

            loadingDialog.showpDialog();

            setContentView(R.layout.more_privacypolicy);

            WebView webView = (WebView) findViewById(R.id.webView_PrivacyPolicy);
            webView.loadUrl("file:///android_asset/privacy.html");

            loadingDialog.hidepDialog();
        }
    }
}
