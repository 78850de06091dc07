/*
 * Shows one Tab1List per row of a list view, with the position as item id. getView reuses the
 * recycled row or inflates custom_tab1_list, then writes five labelled fields from the entry at
 * that position into its text views.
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
 * Trail log rows. The list is kept by reference, so changes show after notifyDataSetChanged().
 */
public class CustomTab1List extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Not copied: the caller's list is read on every getCount and getView call, so it must not be
     * null.
     */
    private List<Tab1List> listItem;

    public CustomTab1List(Activity activity, List<Tab1List> listItem) {
        this.activity = activity;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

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

        // The inflater is looked up once, when the first row is drawn.
        if (inflater == null) inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) convertView = inflater.inflate(R.layout.custom_tab1_list, null);

        TextView txtDate = (TextView) convertView.findViewById(R.id.txt_log_Date);
        TextView txtDetails = (TextView) convertView.findViewById(R.id.txt_log_Details);
        TextView txtStatus = (TextView) convertView.findViewById(R.id.txt_log_Status);
        TextView txtTransID = (TextView) convertView.findViewById(R.id.txt_log_TransID);
        TextView txtWebService = (TextView) convertView.findViewById(R.id.txt_log_WebService);

        Tab1List log = listItem.get(position);
        // String concatenation turns a null field into the text "null", e.g. "Date: null".
        txtDate.setText("Date: " + log.getLogDate());
        txtDetails.setText("Details: " + log.getLogDetails());
        txtStatus.setText("Status: " + log.getLogStatus());
        txtTransID.setText("Trans ID: " + log.getLogTransID());
        txtWebService.setText("Service: " + log.getLogWebService());

        return convertView;
    }
}
