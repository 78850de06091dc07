/*
 * Maps each Tab2List in the caller's list to one row, with the row position as item id. For each
 * row, getView takes the recycled view or inflates custom_tab2_list, then fills six text views
 * with a label and the matching getter value, the balance last.
 */
package report;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdedex.isi.R;

import java.util.List;

/**
 * Transaction history rows, each with the balance after the entry. The list is kept by
 * reference, so changes show after notifyDataSetChanged().
 */
public class CustomTab2List extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Shared with the caller, who adds entries and then calls notifyDataSetChanged; a null list
     * fails in getCount.
     */
    private List<Tab2List> listItem;

    public CustomTab2List(Activity activity, List<Tab2List> listItem) {
        this.activity = activity;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    /**
     * Returns the Tab2List itself, so callers cast it back.
     */
    @Override
    public Object getItem(int location) {
        return listItem.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view came from this layout and already has all six text views.
        if (convertView == null) convertView = inflater.inflate(R.layout.custom_tab2_list, null);

        TextView txtDate = (TextView) convertView.findViewById(R.id.txt_trans_Date);
        TextView txtTransID = (TextView) convertView.findViewById(R.id.txt_trans_TransID);
        TextView txtItem = (TextView) convertView.findViewById(R.id.txt_trans_Item);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_trans_Desc);
        TextView txtAmount = (TextView) convertView.findViewById(R.id.txt_trans_Amount);
        TextView txtBalance = (TextView) convertView.findViewById(R.id.txt_trans_Balance);

        Tab2List tran = listItem.get(position);
        txtDate.setText("Date: " + tran.getTransDate());
        txtTransID.setText("Trans ID: " + tran.getTransTransID());
        txtItem.setText("Item: " + tran.getTransItem());
        txtDesc.setText("Description: " + tran.getTransDesc());
        // Amount and balance are shown as the stored strings, with no number formatting; a null
        // value reads as "null".
        txtAmount.setText("Amount: " + tran.getTransAmount());
        txtBalance.setText("Balance: " + tran.getTransBalance());

        return convertView;
    }
}
