/*
 * Feeds a grid one network image per ImageList entry, loading each URL through the shared Volley
 * image loader and its bitmap cache. The list is held by reference, so the count and the rows
 * follow changes to it the next time the grid asks.
 */
package voucher2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galdedex.isi.R;

import java.util.List;

import voucher1.AppController;

/**
 * Shows each ImageList's image URL in a grid cell. The list is kept by reference, so entries
 * added after construction show when the grid next asks for its rows.
 */
public class ViewImageAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ImageList> listItems;
    /**
     * Read when the adapter is constructed, so AppController's onCreate must already have run.
     * Otherwise getInstance returns null and this line throws.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public ViewImageAdapter(Activity activity, List<ImageList> listItems) {
        this.activity = activity;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.custom_view_image, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView img = (NetworkImageView) convertView
                .findViewById(R.id.img_viewImage);

        // Setting a new URL on a recycled cell replaces the image request that the cell made for
        // its earlier position.
        img.setImageUrl(listItems.get(position).getImageJpeg(), imageLoader);

        return convertView;
    }
}
