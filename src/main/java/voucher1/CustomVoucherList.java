/*
 * Adapts a list of VoucherList items to rows of the custom_mvoucher1_item layout. getView reuses a
 * row when one is passed in. It fills the row's image, title, company, prices and bought count
 * from the item at that position, and loads the image through the ImageLoader taken from
 * AppController.
 */
package voucher1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galdedex.isi.R;

import java.util.List;

public class CustomVoucherList extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The list given to the constructor, held by reference; getCount, getItem and getView all read
     * it.
     */
    private List<VoucherList> listItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public CustomVoucherList(Activity activity, List<VoucherList> listItems) {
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
        // The row's position serves as its id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater and the image loader are fetched on first use and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is; its views are looked up again below and every one is
        // overwritten.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.custom_mvoucher1_item, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();


        NetworkImageView img = (NetworkImageView) convertView
                .findViewById(R.id.v1_image);
        TextView title = (TextView) convertView.findViewById(R.id.v1_title);
        TextView companyName = (TextView) convertView.findViewById(R.id.v1_companyName);
        TextView fullValue = (TextView) convertView.findViewById(R.id.v1_FullValue);
        TextView custPrice = (TextView) convertView.findViewById(R.id.v1_CustPrice);
        TextView boughtNo = (TextView) convertView.findViewById(R.id.v1_boughtNo);

        // getting voucher data for the row
        VoucherList m = listItems.get(position);

        // thumbnail image
        img.setImageUrl(m.getImageURL(), imageLoader);

        // title
        title.setText(m.getTitle());

        companyName.setText(m.getCompanyName());

        // A value of "50" shows as "RM 50"; custPrice below is shown without a prefix.
        fullValue.setText("RM " + m.getFullValue());
        // The OR keeps the other paint flags, and adding strike-through to a recycled row that
        // already has it changes nothing.
        fullValue.setPaintFlags(fullValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        custPrice.setText(m.getCustPrice());

        // A value of "12" shows as "12 Bought".
        boughtNo.setText(m.getBoughtNo() + " Bought");


        return convertView;
    }


}
