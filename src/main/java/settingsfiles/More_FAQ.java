/*
 * Shows two bundled FAQ pages in a WebView and cycles between them with Next and Previous buttons.
 * The index i selects the page, changePage loads that page and sets its title, and a loading
 * dialog shown at each load is hidden by the WebViewClient's onPageFinished.
 */
package settingsfiles;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.galdedex.isi.LoadingDialog;
import com.galdedex.isi.R;

public class More_FAQ extends ActionBarActivity implements View.OnClickListener {

    TextView txt_Title;
    ZoomControls zoom;
    Button btnext, btprevious;
    /**
     * Current page index, which onClick keeps in the range 0..1.
     */
    public int i = 0;
    LoadingDialog loadingDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_faq);

        loadingDialog =new LoadingDialog(this);

        WebView webview = (WebView) findViewById(R.id.webview1);
        webview.loadUrl("file:///android_asset/faq1.htm");

        btnext = (Button) findViewById(R.id.btn_Next);
        btprevious = (Button) findViewById(R.id.btn_Previous);
        txt_Title = (TextView) findViewById(R.id.txt_TitleFaq);

        // The dialog is shown before loading completes, and the client set below hides it when the
        // first page finishes.
        loadingDialog.showpDialog();
        webview.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url){
               loadingDialog.hidepDialog();
            }
        });
        btnext.setOnClickListener(this);
        btprevious.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Next:
                // Next wraps round: 0 becomes 1, and 1 becomes 2 and is reset to 0.
                i += 1;

                if (i == 2)

                    i = 0;

                changePage();

                break;
            case R.id.btn_Previous:
                // Previous wraps round: 0 becomes -1 and is reset to 1, and 1 becomes 0.
                i -= 1;

                if (i == -1)

                    i = 1;

                changePage();

                break;
        }
    }

    public void changePage() {
       WebView webview = (WebView) findViewById(R.id.webview1);
        Log.d("FAQ", String.valueOf(i));
        switch (i) {
            case 0:
                webview.loadUrl("file:///android_asset/faq1.htm");
                txt_Title.setText("FAQ Page1");
                loadingDialog.showpDialog();
                break;
            case 1:
                webview.loadUrl("file:///android_asset/faq2.htm");
                txt_Title.setText("FAQ Page2");
                loadingDialog.showpDialog();
                break;

        }

        // A new client is installed on every page change, so the dialog shown above is hidden when
        // this page finishes.
        webview.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url){
                loadingDialog.hidepDialog();
            }
        });
    }
}
