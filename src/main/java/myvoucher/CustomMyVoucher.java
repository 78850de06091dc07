/*
 * Binds each myVoucherList in a shared list to one list row, showing its image, title, and the
 * first word of its purchase and expiry values. The list is held by reference, so the owner adds
 * items to it and then calls notifyDataSetChanged to have rows rebuilt. getView reads the item at
 * the requested position each time it builds a row.
 */
package myvoucher;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galdedex.isi.R;

import java.util.List;

import voucher1.AppController;

public class CustomMyVoucher extends BaseAdapter {
	
    private Activity activity;
    private LayoutInflater inflater;
    private List<myVoucherList> listItems;
    /**
     * Volley image loader from the app-wide controller. getView fetches it again if it is ever
     * null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
 
    public CustomMyVoucher(Activity activity, List<myVoucherList> listItems) {
        this.activity = activity;
        this.listItems = listItems;
    }
    
    @Override
    public int getCount() {
        return listItems.size();         //returns total of items in the list
    }
 
    @Override
    public Object getItem(int position) {
        return listItems.get(position);  //returns list item at the specified position
    }
 
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change when items shift.
        return position;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The inflater is fetched on the first row and reused for every later row.
		if(inflater == null){
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
			
		// A recycled row is reused as it is. Only a fresh row is inflated, with no parent
		// attached.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_myvoucher_item, null);
		}	
		if(imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		
        NetworkImageView myimage = (NetworkImageView) convertView.findViewById(R.id.my_image);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.my_title);
        TextView txtPur = (TextView) convertView.findViewById(R.id.my_PurchaseDate);
        TextView txtExp = (TextView) convertView.findViewById(R.id.my_ExpiryDate);
        
        //getting voucher data for the row
        myVoucherList m = listItems.get(position);
        
        // Splits on runs of whitespace and keeps the first piece, so a value such as "A B" shows
        // as "A" and a value with no whitespace shows whole.
        String[] separated = m.getPurchaseDate().split("\\s+");
        String[] separated2 = m.getPromoExpiry().split("\\s+");
        
        //thumbnail image
        myimage.setImageUrl(m.getJpegLink(),imageLoader);
        txtTitle.setText(m.getMyTitle());
        txtPur.setText(separated[0]);
        txtExp.setText(separated2[0]);
   
		return convertView;
	}
}
