/*
 * Shows each Tab3List from the caller's list as one row of nine labelled fields, with the position
 * as item id. getView obtains the inflater once and reuses the recycled row or inflates
 * custom_tab3_list. It then looks up the nine text views and writes each as a fixed label followed
 * by the getter value of the entry at that position.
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
 * Successful transaction rows. The list is kept by reference, so changes show after
 * notifyDataSetChanged().
 */
public class CustomTab3List extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Read live on every call, not copied, so entries the caller adds appear after
     * notifyDataSetChanged; a null list fails in getCount.
     */
    private List<Tab3List> listItem;

    public CustomTab3List(Activity activity, List<Tab3List> listItem) {
        this.activity = activity;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int location) {
        // Hands back the Tab3List object itself, the same one getView reads for that position.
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
        // Only a null convertView is inflated; a recycled one already holds the nine text views
        // looked up below.
        if (convertView == null) convertView = inflater.inflate(R.layout.custom_tab3_list, null);

        TextView txtDate = (TextView) convertView.findViewById(R.id.txt_success_Date);
        TextView txtProduct = (TextView) convertView.findViewById(R.id.txt_success_Product);
        TextView txtAmount = (TextView) convertView.findViewById(R.id.txt_success_Amount);
        TextView txtReceiver = (TextView) convertView.findViewById(R.id.txt_success_Receiver);
        TextView txtStatus = (TextView) convertView.findViewById(R.id.txt_success_Status);
        TextView txtContactNo = (TextView) convertView.findViewById(R.id.txt_success_ContactNo);
        TextView txtDetails = (TextView) convertView.findViewById(R.id.txt_success_Details);
        TextView txtMethod = (TextView) convertView.findViewById(R.id.txt_success_Method);
        TextView txtTransID = (TextView) convertView.findViewById(R.id.txt_success_TransID);

        Tab3List successTrans = listItem.get(position);
        txtDate.setText("Date: " + successTrans.getSuccessTrans_Date());
        txtProduct.setText("Product: " + successTrans.getSuccessTrans_Product());
        // Values are printed as the stored strings, with no formatting; a null one appears as
        // "null", e.g. "Receiver: null".
        txtAmount.setText("Amount: " + successTrans.getSuccessTrans_Amount());
        txtReceiver.setText("Receiver: " + successTrans.getSuccessTrans_Receiver());
        txtStatus.setText("Status: " + successTrans.getSuccessTrans_Status());
        txtContactNo.setText("Contact No: " + successTrans.getSuccessTrans_ContactNo());
        txtDetails.setText("Details: " + successTrans.getSuccessTrans_Details());
        txtMethod.setText("Method: " + successTrans.getSuccessTrans_Method());
        txtTransID.setText("Trans ID: " + successTrans.getSuccessTrans_TransID());

        return convertView;
    }
}
