/*
 * Full-screen grid of images passed in by the starting screen. Each string in the "imageList"
 * extra becomes one ImageList shown through ViewImageAdapter, and the close button ends the
 * screen.
 */
package voucher2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.galdedex.isi.DateVerification;
import com.galdedex.isi.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewImage extends ActionBarActivity {

    private static String TAG = "GridViewImage";

    GridView gridView;
    private List<ImageList> imageLists = new ArrayList<ImageList>();
    private ViewImageAdapter adapter;
    private String url = "https://www.voucher.example/shopapi/api/GetSearchDetail/android/";
    ArrayList<String> list = new ArrayList<String>();
    String urlID;
    Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The title bar is removed and the full-screen flag is set before setContentView, because
        // window features have to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_view_image);

        new DateVerification(GridViewImage.this);

        //Get image list
        Intent intent_getList = getIntent();
        urlID = intent_getList.getStringExtra("offerID");
        // The "imageList" extra must be present. A missing one leaves list null, and list.size()
        // below then throws.
        list = intent_getList.getStringArrayListExtra("imageList");

        gridView = (GridView)findViewById(R.id.image_gridView);
        adapter = new ViewImageAdapter(GridViewImage.this, imageLists);
        gridView.setAdapter(adapter);

        // Strings are wrapped in their input order, after the list has been handed to the adapter.
        for(int img_count = 0; img_count < list.size(); img_count++){
            ImageList imgList = new ImageList();
            imgList.setImageJpeg(list.get(img_count));
            imageLists.add(imgList);
        }

        btnClose = (Button)findViewById(R.id.btn_Close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to the screen that opened this grid.
                GridViewImage.this.finish();
            }
        });
    }

}
